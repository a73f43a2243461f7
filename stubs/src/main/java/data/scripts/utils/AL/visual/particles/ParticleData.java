/* Stand-in for the parent mod's particle: the values it was made with (nothing is drawn). */
package data.scripts.utils.AL.visual.particles;

import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class ParticleData {
    public final ParticleSystems system;
    public final Vector2f loc, vel, size;
    public final float alpha, duration;
    public final Color color;
    public final boolean flicker;
    public ParticleGlow glow;
    public BindingLocTracker tracker;

    ParticleData(ParticleSystems system, Vector2f loc, Vector2f vel, Vector2f size, float alpha, float duration,
                 Color color, boolean flicker) {
        this.system = system;
        this.loc = new Vector2f(loc);
        this.vel = new Vector2f(vel);
        this.size = new Vector2f(size);
        this.alpha = alpha;
        this.duration = duration;
        this.color = color;
        this.flicker = flicker;
    }

    public ParticleData setGlow(ParticleGlow glow) {
        this.glow = glow;
        return this;
    }

    public ParticleData bindLoc(BindingLocTracker tracker) {
        this.tracker = tracker;
        return this;
    }
}
