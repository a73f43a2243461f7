/*
 * Sets the weapon's sprite colour to fully transparent black on the first frame its ship is in
 * play, so the base sprite draws invisibly. After that, runOnce keeps each later call from doing
 * anything.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.awt.Color;

public class Knight_FakeDecorative implements EveryFrameWeaponEffectPlugin {
    private boolean runOnce = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

        if (!engine.isEntityInPlay(weapon.getShip())) {
            return;
        }

        if (!runOnce)
        {
            // 确保只执行一次
            weapon.getSprite().setColor(new Color(0, 0, 0, 0));
            runOnce = true;
        }
    }
}
