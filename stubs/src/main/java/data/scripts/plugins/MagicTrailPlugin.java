/* Stand-in for the shared Magic library's trail plugin: records trail pieces in host.VisualLog. */
package data.scripts.plugins;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;
import java.util.Map;

public class MagicTrailPlugin {
    private static float lastId = 0f;

    /** A new trail id on each call. */
    public static float getUniqueID() {
        return ++lastId;
    }

    public static void AddTrailMemberAdvanced(CombatEntityAPI linkedEntity, float id, SpriteAPI sprite,
                                              Vector2f position, float startSpeed, float endSpeed, float angle,
                                              float startAngularVelocity, float endAngularVelocity,
                                              float startSize, float endSize, Color startColor, Color endColor,
                                              float opacity, float inDuration, float mainDuration,
                                              float outDuration, boolean additive, float textureLoopLength,
                                              float textureScrollSpeed, float textureOffset,
                                              Vector2f offsetVelocity, Map<String, Object> advancedOptions,
                                              CombatEngineLayers layer, float frameOffsetMult) {
        // Most arguments are ignored here, while the library joins this piece to earlier pieces
        // with the same id and draws the trail.
        VisualLog.record("trail", position, "id=" + id, "size=" + startSize, "opacity=" + opacity);
    }
}
