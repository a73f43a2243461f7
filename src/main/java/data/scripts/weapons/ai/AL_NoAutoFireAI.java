/*
 * Autofire controller that never asks its weapon to fire and reports no target point, ship or
 * missile. Its only state is the weapon it was built for, which getWeapon returns. advance and
 * forceOff do nothing.
 */
package data.scripts.weapons.ai;

import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class AL_NoAutoFireAI implements AutofireAIPlugin {
    private WeaponAPI weapon;

    public AL_NoAutoFireAI(WeaponAPI weapon) {
        this.weapon = weapon;
    }
    @Override
    public void advance(float amount) {

    }

    @Override
    public boolean shouldFire() {
        // Constant false, so this controller never triggers a shot by itself.
        return false;
    }

    @Override
    public void forceOff() {

    }

    @Override
    public Vector2f getTarget() {
        return null;
    }

    @Override
    public ShipAPI getTargetShip() {
        return null;
    }

    @Override
    public WeaponAPI getWeapon() {
        return weapon;
    }

    @Override
    public MissileAPI getTargetMissile() {
        return null;
    }
}
