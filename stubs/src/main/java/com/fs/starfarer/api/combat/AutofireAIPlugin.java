/* Stand-in for the host game's API: a weapon's autofire AI. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface AutofireAIPlugin {
    void advance(float amount);
    boolean shouldFire();
    void forceOff();
    Vector2f getTarget();
    ShipAPI getTargetShip();
    WeaponAPI getWeapon();
    MissileAPI getTargetMissile();
}
