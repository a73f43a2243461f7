/*
 * Runs a fleet on the stock Remnant-style assignment behaviour inside the given star system,
 * starting from the given entity; the constructor passes its arguments through and advance only
 * forwards to the parent, so behaviour is unchanged.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.procgen.themes.RemnantAssignmentAI;

public class Knight_ArrivalFleetBuffAndAI extends RemnantAssignmentAI {

    private static final String BUFF_ID = "Knight_arrivalFBA";

    public Knight_ArrivalFleetBuffAndAI(CampaignFleetAPI fleet, StarSystemAPI system, SectorEntityToken startFrom) {
        super(fleet, system, startFrom);
    }

    @Override
    public void advance(float amount) {
        super.advance(amount);
    }

}
