/* Stand-in for the parent mod's math helpers: random rolls, clamps and plain maths. */
package data.scripts.utils.AL;

import com.fs.starfarer.api.util.Misc;
import org.lwjgl.util.vector.Vector2f;

import java.util.Random;

public class MyMath {
    /** Shared zero vector; callers pass it as a velocity and never change it. */
    public static final Vector2f ZERO = new Vector2f();
    public static final Random RANDOM = new Random();

    /** A random angle in [0, 360). */
    public static float getRandomAngle() {
        float angle = RANDOM.nextFloat() * 360f;
        return angle >= 360f ? 0f : angle;
    }

    public static boolean roll() {
        return RANDOM.nextBoolean();
    }

    /** True with probability p: always at p >= 1, never at p <= 0. */
    public static boolean rollChance(float p) {
        if (p >= 1f) return true;
        if (p <= 0f) return false;
        return RANDOM.nextFloat() < p;
    }

    public static double pow(double a, double b) {
        return Math.pow(a, b);
    }

    public static double sqrt(double a) {
        return Math.sqrt(a);
    }

    public static float clamp(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp01(float value) {
        return clamp(0f, 1f, value);
    }

    public static float lerp(float from, float to, float t) {
        return Misc.interpolate(from, to, t);
    }

    public static float getGaussian() {
        return (float) RANDOM.nextGaussian();
    }

    public static float toRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }
}
