/* Stand-in for the host game's API: the behaviour of a special item, named in special_items.csv. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface SpecialItemPlugin {
    interface SpecialItemRendererAPI {}

    void init(CargoStackAPI stack);
    String getName();
    void createTooltip(TooltipMakerAPI tooltip, boolean expanded, CargoTransferHandlerAPI transferHandler, Object stackSource);
    boolean hasRightClickAction();
    boolean shouldRemoveOnRightClickAction();
    void performRightClickAction();
    void render(float x, float y, float w, float h, float alphaMult, float glowMult, SpecialItemRendererAPI renderer);
}
