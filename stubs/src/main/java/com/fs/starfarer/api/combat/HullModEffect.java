/* Stand-in for the host game's API: the effect class of a hull mod. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

public interface HullModEffect {
    void init(HullModSpecAPI spec);
    void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id);
    void applyEffectsAfterShipCreation(ShipAPI ship, String id);
    void advanceInCombat(ShipAPI ship, float amount);
    String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship);
    void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec);
    Color getNameColor();
    boolean isApplicableToShip(ShipAPI ship);
    String getUnapplicableReason(ShipAPI ship);
}
