/* Stand-in for the parent mod's particle (nothing is drawn; its values are recorded where it is made). */
package data.scripts.utils.AL.visual.particles;

public class ParticleData {
    public ParticleData setGlow(ParticleGlow glow) {
        return this;
    }

    public ParticleData bindLoc(BindingLocTracker tracker) {
        return this;
    }
}
