/* Stand-in for the parent mod's particle gravity field: recorded as a "gravityField" entry. */
package data.scripts.utils.AL.visual.particles;

import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;

public class ParticleGravityField {
    public final Vector2f center;
    public final float radius;
    public final List<ParticleData> onlyAffect = new ArrayList<>();

    /**
     * Strength and duration are dropped; the centre is copied.
     */
    public ParticleGravityField(Vector2f center, float radius, float strength, float duration) {
        this.center = new Vector2f(center);
        this.radius = radius;
    }

    public ParticleGravityField setOnlyAffectTheseParticles(List<ParticleData> particles) {
        onlyAffect.addAll(particles);
        return this;
    }

    /**
     * Only recorded: no particle is pulled.
     */
    public static void addGravityField(ParticleGravityField field) {
        VisualLog.record("gravityField", field.center, "radius", field.radius, "particles", field.onlyAffect.size());
    }
}
