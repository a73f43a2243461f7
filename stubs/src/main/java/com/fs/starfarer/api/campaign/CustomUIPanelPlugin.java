/* Stand-in for the host game's API: the plugin behind a custom UI panel. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.PositionAPI;

import java.util.List;

public interface CustomUIPanelPlugin {
    void positionChanged(PositionAPI position);
    void renderBelow(float alphaMult);
    void render(float alphaMult);
    void advance(float amount);
    void processInput(List<InputEventAPI> events);
}
