/* Stand-in for the parent mod's weapon helpers: charge-up particles, recorded as one "chargeUp" entry a frame. */
package data.scripts.utils;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import host.VisualLog;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class AL_WeaponMethods {
    /**
     * While the charge rises, about countFactor particles (a whole number, the rest as a chance)
     * converge on the muzzle, which sits the turret or hardpoint offset ahead of the weapon.
     */
    public static void ChargeUpParticle(CombatEngineAPI engine, WeaponAPI weapon, float chargeLevel, float lastChargeLevel,
                                        float angleSpread, float brightness, Color color, float countFactor,
                                        float distanceMax, float distanceMin, float duration, float sizeMax, float sizeMin,
                                        float offsetTurret, float offsetHardpoint, boolean additive) {
        if (chargeLevel <= lastChargeLevel) return;
        int count = (int) countFactor + (Math.random() < countFactor % 1f ? 1 : 0);
        if (count <= 0) return;
        float offset = weapon.getSlot().isHardpoint() ? offsetHardpoint : offsetTurret;
        Vector2f muzzle = MathUtils.getPointOnCircumference(weapon.getLocation(), offset, weapon.getCurrAngle());
        VisualLog.record("chargeUp", muzzle, weapon.getId(), "particles", count, "duration", duration);
    }
}
