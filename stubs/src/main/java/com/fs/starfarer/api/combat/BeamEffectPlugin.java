/* Stand-in for the host game's API: a beam effect run every frame. */
package com.fs.starfarer.api.combat;

public interface BeamEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, BeamAPI beam);
}
