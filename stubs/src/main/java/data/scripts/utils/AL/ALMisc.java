/* Stand-in for the parent mod's misc helpers: colour blends, display rounding and debug print. */
package data.scripts.utils.AL;

import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class ALMisc {
    /** Blends every channel (alpha too) from a (t = 0) to b (t = 1); t is clamped to [0, 1]. */
    public static Color colorBlend(Color a, Color b, float t) {
        return Misc.interpolateColor(a, b, t);
    }

    public static Color getRandomBlendColor(Color a, Color b) {
        return colorBlend(a, b, MyMath.RANDOM.nextFloat());
    }

    /** The value rounded to one decimal, for display. */
    public static float getDigitValue(float value) {
        return Math.round(value * 10f) / 10f;
    }

    public static void debug(String text) {
        System.out.println("[AL debug] " + text);
    }
}
