/* Stand-in for the host game's API: a ship in a campaign fleet. */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
    String getHullId();
    ShipHullSpecAPI getHullSpec();
    ShipVariantAPI getVariant();
    void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate);
    PersonAPI getCaptain();
    void setCaptain(PersonAPI captain);
    MutableShipStatsAPI getStats();
    BuffManagerAPI getBuffManager();
}
