/* Stand-in for the parent mod's particle systems: each particle is recorded as a "particle" entry. */
package data.scripts.utils.AL.visual.particles;

import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public enum ParticleSystems {
    SMOOTH_SQ, LIGHTNING_SPARK, RING1;

    public ParticleData addParticle(Vector2f loc, Vector2f vel, float size, float growth, float alpha,
                                    float fadeIn, float full, float fadeOut, Color color, boolean additive) {
        return addParticle(loc, vel, size, growth, 0f, 0f, alpha, fadeIn, full, fadeOut, color, additive);
    }

    public ParticleData addParticle(Vector2f loc, Vector2f vel, float size, float growth, float angle, float angularVel,
                                    float alpha, float fadeIn, float full, float fadeOut, Color color, boolean additive) {
        // Growth, angle, spin and additive are dropped; the recorded duration is fadeIn + full +
        // fadeOut, so 0.1, 0.2, 0.3 give 0.6.
        return add(loc, vel, new Vector2f(size, size), alpha, fadeIn + full + fadeOut, color, false);
    }

    public ParticleData addFlickerParticle(Vector2f loc, Vector2f vel, float size, float growth, float angle,
                                           float angularVel, float alpha, float duration, Color color, boolean additive) {
        return add(loc, vel, new Vector2f(size, size), alpha, duration, color, true);
    }

    public ParticleData addFlickerParticle(Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth, float angle,
                                           float angularVel, float alpha, float duration, Color color, boolean additive) {
        return add(loc, vel, size, alpha, duration, color, true);
    }

    private ParticleData add(Vector2f loc, Vector2f vel, Vector2f size, float alpha, float duration, Color color,
                             boolean flicker) {
        // Of a Vector2f size only x is recorded.
        VisualLog.record("particle", loc, name(), flicker ? "flicker" : "plain", "size", size.x, "duration", duration);
        return new ParticleData();
    }
}
