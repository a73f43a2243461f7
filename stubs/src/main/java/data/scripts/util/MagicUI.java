/* Stand-in for the shared Magic library's HUD widgets: records each bar in host.VisualLog. */
package data.scripts.util;

import com.fs.starfarer.api.combat.ShipAPI;
import host.VisualLog;

import java.awt.Color;

public class MagicUI {
    public static void drawHUDStatusBar(ShipAPI ship, float fill, Color innerColor, Color borderColor,
                                        float secondFill, String text, String numberText, boolean blink) {
        VisualLog.record("hudBar", ship.getLocation(), "fill=" + fill, text);
    }
}
