/* Stand-in for the shared library lazylib: vector angles (degrees, in [0, 360)). */
package org.lazywizard.lazylib;

import org.lwjgl.util.vector.Vector2f;

public class VectorUtils {
    /** Direction from one point to another. */
    public static float getAngle(Vector2f from, Vector2f to) {
        return MathUtils.clampAngle((float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x)));
    }

    /** Direction a vector points in (0 for a zero vector). */
    public static float getFacing(Vector2f vector) {
        return MathUtils.clampAngle((float) Math.toDegrees(Math.atan2(vector.y, vector.x)));
    }
}
