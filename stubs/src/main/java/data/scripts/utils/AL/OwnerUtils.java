/* Stand-in for the parent mod's owner helper. */
package data.scripts.utils.AL;

import com.fs.starfarer.api.combat.CombatEntityAPI;

public class OwnerUtils {
    public static boolean isSameOwner(CombatEntityAPI a, CombatEntityAPI b) {
        return a.getOwner() == b.getOwner();
    }
}
