/* Stand-in for the host game's API: an every-frame combat plugin that does nothing. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.input.InputEventAPI;

import java.util.List;

public class BaseEveryFrameCombatPlugin implements EveryFrameCombatPlugin {
    public void init(CombatEngineAPI engine) {}
    public void advance(float amount, List<InputEventAPI> events) {}
    public void renderInWorldCoords(ViewportAPI viewport) {}
}
