/*
 * Fades a decorative weapon sprite in step with its ship's system. Each frame the animation's
 * alpha is set to the system's effect level, from 0 to 1. When the ship is missing or dead, the
 * sprite is hidden, reset to frame 0 and paused, and the stop flag is set.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class ALP_SystemLinkedDecoEffect implements EveryFrameWeaponEffectPlugin {

    boolean stop = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

        if(engine == null && stop){
            return;
        }

        ShipAPI ship = weapon.getShip();
        if(ship == null || !ship.isAlive()){
            AnimationAPI animation = weapon.getAnimation();
            animation.setAlphaMult(0f);
            animation.setFrame(0);
            animation.pause();
            stop = true;
            return;
        }

        AnimationAPI animation = weapon.getAnimation();
        // Animations of at most two frames are held on frame 1, so that frame is the one faded by
        // the alpha below.
        if (animation.getNumFrames() <= 2) {
            animation.setFrame(1);
        }

        animation.setAlphaMult(ship.getSystem().getEffectLevel());
    }
}
