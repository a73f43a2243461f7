/* Stand-in for the host game's API: the render layers of combat. */
package com.fs.starfarer.api.combat;

public enum CombatEngineLayers { UNDER_SHIPS_LAYER, BELOW_INDICATORS_LAYER, ABOVE_SHIPS_LAYER, JUST_BELOW_WIDGETS }
