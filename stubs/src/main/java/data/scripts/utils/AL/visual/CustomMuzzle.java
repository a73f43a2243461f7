/* Stand-in for the parent mod's custom muzzle flash: recorded as one "muzzle" entry. */
package data.scripts.utils.AL.visual;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import host.VisualLog;

import java.awt.Color;

public class CustomMuzzle {
    /** A flash of minCount to maxCount particles at the shot, spread around the weapon's angle. */
    public static void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine,
                              float minCount, float maxCount, float spread, float minSize, float maxSize,
                              float speed, float fadeIn, float full, float fadeOut, Color core, Color fringe) {
        VisualLog.record("muzzle", projectile.getLocation(), weapon.getId(), "angle", weapon.getCurrAngle(),
                "particles", minCount + "-" + maxCount, "spread", spread);
    }
}
