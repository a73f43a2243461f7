/* Stand-in for the shared library lazylib: angle, distance and random-point helpers (degrees). */
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

import java.util.Random;

public class MathUtils {
    private static final Random RANDOM = new Random();

    public static Random getRandom() {
        return RANDOM;
    }

    public static float getRandomNumberInRange(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }

    /** Both ends included. */
    public static int getRandomNumberInRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** Into [0, 360). */
    public static float clampAngle(float angle) {
        angle %= 360f;
        if (angle <= 0f) angle += 360f;
        return angle >= 360f ? 0f : angle;
    }

    /** The turn from one angle to another, in (-180, 180]. */
    public static float getShortestRotation(float from, float to) {
        float diff = clampAngle(to - from);
        return diff > 180f ? diff - 360f : diff;
    }

    public static Vector2f getPointOnCircumference(Vector2f center, float radius, float angle) {
        double rad = Math.toRadians(angle);
        float x = center == null ? 0f : center.x, y = center == null ? 0f : center.y;
        return new Vector2f(x + (float) Math.cos(rad) * radius, y + (float) Math.sin(rad) * radius);
    }

    public static Vector2f getRandomPointOnCircumference(Vector2f center, float radius) {
        return getPointOnCircumference(center, radius, RANDOM.nextFloat() * 360f);
    }

    /** Uniform over the disc. */
    public static Vector2f getRandomPointInCircle(Vector2f center, float radius) {
        return getPointOnCircumference(center, radius * (float) Math.sqrt(RANDOM.nextFloat()), RANDOM.nextFloat() * 360f);
    }

    public static Vector2f getRandomPointOnLine(Vector2f start, Vector2f end) {
        float t = RANDOM.nextFloat();
        return new Vector2f(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t);
    }

    public static float getDistance(Vector2f a, Vector2f b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /** From the edge of the entity's collision circle to the point; 0 when the point is inside. */
    public static float getDistance(CombatEntityAPI entity, Vector2f point) {
        return Math.max(0f, getDistance(entity.getLocation(), point) - entity.getCollisionRadius());
    }

    /** Between the edges of the two collision circles; 0 when they overlap. */
    public static float getDistance(CombatEntityAPI a, CombatEntityAPI b) {
        return Math.max(0f, getDistance(a.getLocation(), b.getLocation()) - a.getCollisionRadius() - b.getCollisionRadius());
    }

    public static boolean isWithinRange(Vector2f a, Vector2f b, float range) {
        return getDistance(a, b) <= range;
    }
}
