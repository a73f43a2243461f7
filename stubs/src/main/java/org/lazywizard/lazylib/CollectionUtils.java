/* Stand-in for the shared library lazylib: sorting entities. */
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

import java.util.Comparator;

public class CollectionUtils {
    /** Nearest to the given point first (by MathUtils.getDistance: from each entity's edge). */
    public static class SortEntitiesByDistance implements Comparator<CombatEntityAPI> {
        private final Vector2f point;

        public SortEntitiesByDistance(Vector2f point) {
            this.point = point;
        }

        public int compare(CombatEntityAPI a, CombatEntityAPI b) {
            return Float.compare(MathUtils.getDistance(a, point), MathUtils.getDistance(b, point));
        }
    }
}
