/* Stand-in for the shared Magic library's easing helpers (computed for real). */
package data.scripts.util;

public class MagicAnim {
    /** Smoothstep of x clamped to [0, 1]: 0 at 0, 1 at 1, flat at both ends. */
    public static float smooth(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    /** x normalised over [min, max], then smoothed; the result is in [0, 1]. */
    public static float smoothReturnNormalizeRange(float x, float min, float max) {
        return smooth((x - min) / (max - min));
    }
}
