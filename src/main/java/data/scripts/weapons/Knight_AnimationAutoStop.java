/*
 * When the ship is in play, unpaused and no longer alive, pauses and hides the weapon's animation
 * and makes its sprite fully transparent, once only.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.awt.Color;

public class Knight_AnimationAutoStop implements EveryFrameWeaponEffectPlugin {

    private boolean runOnce = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

        if (!engine.isEntityInPlay(weapon.getShip())) {
            return;
        }

        if (engine.isPaused())
        {
            return;
        }

        // Because runOnce is set after the first pass, later frames skip these calls. The
        // animation is checked for null because a weapon may have none.
        if (!runOnce && !weapon.getShip().isAlive())
        {
            // 确保只执行一次
            if (weapon.getAnimation() != null) {
                weapon.getAnimation().pause();
                weapon.getAnimation().setAlphaMult(0f);
            }
            weapon.getSprite().setColor(new Color(0, 0, 0, 0));
            runOnce = true;
        }
    }
}
