/* Stand-in for the parent mod's lens flares: each flare is recorded as a "flare" entry. */
package data.scripts.utils.AL.visual;

import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class LensFlare {
    public static LensFlare addAnamorphicFlare(Vector2f loc, float thickness, float length, float angle, Color core,
                                               Color fringe) {
        return addAnamorphicFlare(loc, thickness, length, angle, core, fringe, 0.5f);
    }

    public static LensFlare addAnamorphicFlare(Vector2f loc, float thickness, float length, float angle, Color core,
                                               Color fringe, float duration) {
        // Nothing is drawn; thickness, angle and colours are ignored.
        VisualLog.record("flare", loc, "anamorphic", "length", length, "duration", duration);
        return new LensFlare();
    }

    /**
     * Changes nothing here.
     */
    public LensFlare setSingleFlickerMode() {
        return this;
    }
}
