/* Stand-in for the host game's API: assorted helpers (colours, interpolation, salvage, survey data). */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import host.VisualLog;
import host.campaign.HostToken;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class Misc {
    public static final Vector2f ZERO = new Vector2f();
    public static final String SALVAGE_SPECIAL_DATA = "$salvageSpecialData";

    private static final Color TEXT = new Color(170, 222, 255);
    private static final Color HIGHLIGHT = new Color(255, 200, 0);
    private static final Color NEGATIVE = new Color(255, 80, 80);
    private static final Color POSITIVE = new Color(120, 255, 120);
    private static final Color GRAY = new Color(140, 140, 140);
    private static final Color BASE_PLAYER = new Color(70, 200, 255);

    /** A rule command's argument. */
    public static class Token {
        public final String string;

        public Token(String string) {
            this.string = string;
        }

        public String toString() {
            return string;
        }
    }

    /**
     * These colours are fixed values here, while the game reads them from its settings.
     */
    public static Color getTextColor() { return TEXT; }
    public static Color getHighlightColor() { return HIGHLIGHT; }
    public static Color getNegativeHighlightColor() { return NEGATIVE; }
    public static Color getPositiveHighlightColor() { return POSITIVE; }
    public static Color getGrayColor() { return GRAY; }
    public static Color getBasePlayerColor() { return BASE_PLAYER; }

    public static float interpolate(float from, float to, float progress) {
        return from + (to - from) * progress;
    }

    public static Color interpolateColor(Color from, Color to, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        return new Color(Math.round(interpolate(from.getRed(), to.getRed(), p)),
                Math.round(interpolate(from.getGreen(), to.getGreen(), p)),
                Math.round(interpolate(from.getBlue(), to.getBlue(), p)),
                Math.round(interpolate(from.getAlpha(), to.getAlpha(), p)));
    }

    public static Color setAlpha(Color color, int alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
    }

    /**
     * Nothing is drawn in this stub, unlike the game's renderQuad; only the corner, the size, the
     * colour and the alpha multiplier are recorded.
     */
    public static void renderQuad(float x, float y, float w, float h, Color color, float alphaMult) {
        VisualLog.record("quad", new Vector2f(x, y), w + "x" + h, color, alphaMult);
    }

    /** True when any planet of the system has been surveyed. */
    public static boolean hasAnySurveyDataFor(StarSystemAPI system) {
        for (PlanetAPI planet : system.getPlanets()) {
            if (((HostToken) planet).isSurveyed()) return true;
        }
        return false;
    }

    public static void setSalvageSpecial(SectorEntityToken entity, Object data) {
        entity.getMemoryWithoutUpdate().set(SALVAGE_SPECIAL_DATA, data);
    }
}
