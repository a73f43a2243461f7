/* Stand-in for the shared Magic library's sprite renderer: records each request in host.VisualLog. */
package data.scripts.util;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class MagicRender {
    public static void battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth,
                                   float angle, float spin, Color color, boolean additive,
                                   float fadein, float full, float fadeout) {
        VisualLog.record("sprite", loc, "size=" + size.x + "x" + size.y, "angle=" + angle,
                "time=" + (fadein + full + fadeout));
    }

    public static void objectspace(SpriteAPI sprite, CombatEntityAPI anchor, Vector2f offset, Vector2f vel,
                                   Vector2f size, Vector2f growth, float angle, float spin, boolean parent,
                                   Color color, boolean additive, float fadein, float full, float fadeout,
                                   boolean fadeOnDeath) {
        // The position is read from the anchor only once here, while the library keeps the sprite
        // following the anchor for as long as it shows.
        VisualLog.record("sprite", Vector2f.add(anchor.getLocation(), offset, null), "size=" + size.x + "x" + size.y,
                "angle=" + angle, "time=" + (fadein + full + fadeout), "anchored");
    }
}
