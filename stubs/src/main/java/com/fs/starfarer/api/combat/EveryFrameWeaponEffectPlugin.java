/* Stand-in for the host game's API: a weapon effect run every frame. */
package com.fs.starfarer.api.combat;

public interface EveryFrameWeaponEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon);
}
