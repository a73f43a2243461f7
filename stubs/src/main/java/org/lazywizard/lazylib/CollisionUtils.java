/* Stand-in for the shared library lazylib: point-in-entity tests (bounds are the collision circle). */
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class CollisionUtils {
    public static boolean isPointWithinBounds(Vector2f point, CombatEntityAPI entity) {
        return isPointWithinCollisionCircle(point, entity);
    }

    public static boolean isPointWithinCollisionCircle(Vector2f point, CombatEntityAPI entity) {
        return MathUtils.getDistance(entity.getLocation(), point) <= entity.getCollisionRadius();
    }
}
