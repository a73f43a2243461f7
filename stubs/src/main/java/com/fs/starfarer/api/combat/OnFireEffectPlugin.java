/* Stand-in for the host game's API: a weapon effect run on each shot. */
package com.fs.starfarer.api.combat;

public interface OnFireEffectPlugin {
    void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine);
}
