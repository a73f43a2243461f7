/* Stand-in for the host game's API: a campaign fleet. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;

public interface CampaignFleetAPI extends SectorEntityToken {
    boolean isAlive();
    FleetDataAPI getFleetData();
    CargoAPI getCargo();
    void addScript(EveryFrameScript script);
    void inflateIfNeeded();
}
