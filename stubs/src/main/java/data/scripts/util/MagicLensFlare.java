/* Stand-in for the shared Magic library's lens flares: records each flare in host.VisualLog. */
package data.scripts.util;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class MagicLensFlare {
    public static void createSharpFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness,
                                        float length, float angle, Color fringeColor, Color coreColor) {
        VisualLog.record("flare", point, "thickness=" + thickness, "length=" + length, "angle=" + angle);
    }
}
