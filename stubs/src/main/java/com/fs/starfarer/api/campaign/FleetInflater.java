/* Stand-in for the host game's API: fills in a fleet's ships once. */
package com.fs.starfarer.api.campaign;

public interface FleetInflater {
    void inflate(CampaignFleetAPI fleet);
}
