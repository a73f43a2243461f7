/* Stand-in for the parent mod's particle location binding (nothing is drawn, so nothing follows it). */
package data.scripts.utils.AL.visual.particles;

import com.fs.starfarer.api.combat.WeaponAPI;
import org.lwjgl.util.vector.Vector2f;

public interface BindingLocTracker {
    class WeaponLocTracker implements BindingLocTracker {
        public WeaponLocTracker(WeaponAPI weapon, Vector2f loc) {
        }
    }
}
