/* Stand-in for the parent mod's particle location binding: a point that follows something. */
package data.scripts.utils.AL.visual.particles;

import com.fs.starfarer.api.combat.WeaponAPI;
import org.lwjgl.util.vector.Vector2f;

public interface BindingLocTracker {
    Vector2f getLoc();

    /** Keeps the point at the same offset from the weapon as when bound. */
    class WeaponLocTracker implements BindingLocTracker {
        private final WeaponAPI weapon;
        private final Vector2f offset;

        public WeaponLocTracker(WeaponAPI weapon, Vector2f loc) {
            this.weapon = weapon;
            this.offset = Vector2f.sub(loc, weapon.getLocation(), null);
        }

        public Vector2f getLoc() {
            return Vector2f.add(weapon.getLocation(), offset, null);
        }
    }
}
