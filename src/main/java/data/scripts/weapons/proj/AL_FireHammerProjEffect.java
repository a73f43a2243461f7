/*
 * Purely cosmetic firing effect, with no damage dealt. Each shot draws an EMP arc from the
 * weapon's first fire point to a random spot 40–80 units away, within 90° either side of the
 * current facing. It then hands the muzzle flash to the shared CustomMuzzle helper, using this
 * file's gold fringe and pale core colours.
 */
package data.scripts.weapons.proj;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.utils.AL.visual.CustomMuzzle;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_FireHammerProjEffect implements OnFireEffectPlugin {

    private static final Color FRINGE_COLOR = new Color(255,200,0,200);
    private static final Color CORE_COLOR = new Color(255,200,200,255);

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        float angle = weapon.getCurrAngle();
        Vector2f firePoint = weapon.getFirePoint(0);
        // Wraps the offset angle back into range, e.g. facing 350 plus an offset of 40 gives 30.
        angle = MathUtils.clampAngle(angle + MathUtils.getRandomNumberInRange(-90, 90));
        Vector2f otherPoint = MathUtils.getPointOnCircumference(firePoint, MathUtils.getRandomNumberInRange(40, 80), angle);

        // The start is tied to the firing ship and the end anchor is null, so the end point stays
        // fixed in space. Thickness is 4–8.
        engine.spawnEmpArcVisual(firePoint,
                weapon.getShip(),
                otherPoint,
                null,
                MathUtils.getRandomNumberInRange(4, 8),
                FRINGE_COLOR,
                CORE_COLOR
        );

        CustomMuzzle.onFire(projectile, weapon, engine, 3, 4,60,15,30,40,0.2f,0f,0.4f,
                CORE_COLOR, FRINGE_COLOR);

    }
}
