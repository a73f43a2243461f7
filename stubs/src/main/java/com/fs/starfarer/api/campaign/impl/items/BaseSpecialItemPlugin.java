/* Stand-in for the host game's API: the base of special item plugins, bound to one cargo stack. */
package com.fs.starfarer.api.campaign.impl.items;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CargoTransferHandlerAPI;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseSpecialItemPlugin implements SpecialItemPlugin {
    protected CargoStackAPI stack;
    protected SpecialItemSpecAPI spec;

    public void init(CargoStackAPI stack) {
        this.stack = stack;
        spec = Global.getSettings().getSpecialItemSpec(stack.getSpecialDataIfSpecial().getId());
    }

    public String getName() {
        return spec.getName();
    }

    /** The item's name, then its description from special_items.csv. */
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, CargoTransferHandlerAPI transferHandler, Object stackSource) {
        tooltip.addPara(getName(), 0f);
        if (!spec.getDesc().isEmpty()) tooltip.addPara(spec.getDesc(), 10f);
    }

    /** Items carry no price in this host, so there is no cost to show. */
    protected void addCostLabel(TooltipMakerAPI tooltip, float pad, CargoTransferHandlerAPI transferHandler, Object stackSource) {
    }

    public boolean hasRightClickAction() {
        return false;
    }

    public boolean shouldRemoveOnRightClickAction() {
        return true;
    }

    public void performRightClickAction() {
    }

    public void render(float x, float y, float w, float h, float alphaMult, float glowMult, SpecialItemRendererAPI renderer) {
    }
}
