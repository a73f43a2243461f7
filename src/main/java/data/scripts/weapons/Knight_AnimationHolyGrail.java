/*
 * When the ship is in play and no longer alive, pauses the weapon's animation and sets its alpha
 * to 0, once only. Unlike the sprite-hiding variants, it leaves the sprite colour alone.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Knight_AnimationHolyGrail implements EveryFrameWeaponEffectPlugin {

    private boolean runOnce = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

        if (!engine.isEntityInPlay(weapon.getShip())) {
            return;
        }

        // getAnimation is used without a null check, so the weapon must have an animation.
        if (!runOnce && !weapon.getShip().isAlive())
        {
            // 确保只执行一次
            weapon.getAnimation().pause();
            weapon.getAnimation().setAlphaMult(0f);
            runOnce = true;
        }
    }
}
