/* Stand-in for the parent mod's lens flares: each flare is recorded as a "flare" entry. */
package data.scripts.utils.AL.visual;

import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class LensFlare {
    public final Vector2f loc;
    public final float thickness, length, angle, duration;
    public final Color core, fringe;
    public boolean singleFlicker;

    private LensFlare(Vector2f loc, float thickness, float length, float angle, Color core, Color fringe, float duration) {
        this.loc = new Vector2f(loc);
        this.thickness = thickness;
        this.length = length;
        this.angle = angle;
        this.core = core;
        this.fringe = fringe;
        this.duration = duration;
    }

    public static LensFlare addAnamorphicFlare(Vector2f loc, float thickness, float length, float angle, Color core,
                                               Color fringe) {
        return addAnamorphicFlare(loc, thickness, length, angle, core, fringe, 0.5f);
    }

    public static LensFlare addAnamorphicFlare(Vector2f loc, float thickness, float length, float angle, Color core,
                                               Color fringe, float duration) {
        VisualLog.record("flare", loc, "anamorphic", "length", length, "duration", duration);
        return new LensFlare(loc, thickness, length, angle, core, fringe, duration);
    }

    public LensFlare setSingleFlickerMode() {
        singleFlicker = true;
        return this;
    }
}
