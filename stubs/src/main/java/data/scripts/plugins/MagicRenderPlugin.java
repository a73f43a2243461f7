/* Stand-in for the shared Magic library's render plugin: records each sprite in host.VisualLog. */
package data.scripts.plugins;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.graphics.SpriteAPI;
import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

public class MagicRenderPlugin {
    public static void addBattlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f growth, float spin,
                                      float fadein, float full, float fadeout, CombatEngineLayers layer) {
        // The sprite, velocity, growth and spin are ignored here, while the library animates and
        // draws the sprite.
        VisualLog.record("sprite", loc, "time=" + (fadein + full + fadeout), layer);
    }

    public static void addSingleframe(SpriteAPI sprite, Vector2f loc, CombatEngineLayers layer) {
        VisualLog.record("sprite", loc, "singleframe", layer);
    }
}
