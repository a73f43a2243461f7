/* Stand-in for the parent mod's ship helper: a random point on the entity (inside half its collision radius). */
package data.scripts.utils.AL;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class ShipUtils {
    public static Vector2f getRandomPointInBoundsOnEntity(CombatEntityAPI entity) {
        double angle = Math.toRadians(MyMath.getRandomAngle());
        float r = entity.getCollisionRadius() * 0.5f * (float) Math.sqrt(MyMath.RANDOM.nextFloat());
        Vector2f loc = entity.getLocation();
        return new Vector2f(loc.x + r * (float) Math.cos(angle), loc.y + r * (float) Math.sin(angle));
    }
}
