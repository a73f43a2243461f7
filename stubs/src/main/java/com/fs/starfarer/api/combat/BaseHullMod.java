/* Stand-in for the host game's API: a hull mod that does nothing by itself. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

/**
 * Declares only some of the game's hull mod hooks; the game's class has more, such as tooltip
 * options.
 */
public class BaseHullMod implements HullModEffect {
    protected HullModSpecAPI spec;

    public void init(HullModSpecAPI spec) { this.spec = spec; }
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {}
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
    public void advanceInCombat(ShipAPI ship, float amount) {}
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) { return null; }
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship) { return getDescriptionParam(index, hullSize); }
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {}
    public Color getNameColor() { return null; }
    public boolean isApplicableToShip(ShipAPI ship) { return true; }
    public String getUnapplicableReason(ShipAPI ship) { return null; }
}
