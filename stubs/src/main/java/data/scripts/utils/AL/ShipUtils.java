/* Stand-in for the parent mod's ship helper: a random point on the entity (inside half its collision radius). */
package data.scripts.utils.AL;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class ShipUtils {
    public static Vector2f getRandomPointInBoundsOnEntity(CombatEntityAPI entity) {
        return MathUtils.getRandomPointInCircle(entity.getLocation(), entity.getCollisionRadius() * 0.5f);
    }
}
