/* Stand-in for the parent mod's particle glow kinds. */
package data.scripts.utils.AL.visual.particles;

public enum ParticleGlow {
    DEFAULT, LARGER
}
