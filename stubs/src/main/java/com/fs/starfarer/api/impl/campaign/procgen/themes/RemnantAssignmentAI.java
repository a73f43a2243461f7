/* Stand-in for the host game's API: the AI that keeps a fleet in its star system. */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;

public class RemnantAssignmentAI implements EveryFrameScript {
    protected CampaignFleetAPI fleet;
    protected StarSystemAPI system;
    protected SectorEntityToken startFrom;

    public RemnantAssignmentAI(CampaignFleetAPI fleet, StarSystemAPI system, SectorEntityToken startFrom) {
        this.fleet = fleet;
        this.system = system;
        this.startFrom = startFrom;
    }

    public boolean isDone() {
        return false;
    }

    public boolean runWhilePaused() {
        return false;
    }

    /** A fleet outside its system is brought there, at its starting point. */
    public void advance(float amount) {
        if (fleet.getContainingLocation() != system) {
            if (fleet.getContainingLocation() != null) fleet.getContainingLocation().removeEntity(fleet);
            system.addEntity(fleet);
            if (startFrom != null) fleet.setLocation(startFrom.getLocation().x, startFrom.getLocation().y);
        }
    }
}
