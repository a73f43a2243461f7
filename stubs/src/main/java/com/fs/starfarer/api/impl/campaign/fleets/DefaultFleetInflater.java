/* Stand-in for the host game's API: the default fleet inflater. */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class DefaultFleetInflater implements FleetInflater {
    public DefaultFleetInflater(DefaultFleetInflaterParams p) {
    }

    /** Each member gets its own copy of its variant, so later edits stay with that member. */
    public void inflate(CampaignFleetAPI fleet) {
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            member.setVariant(member.getVariant().clone(), false, true);
        }
    }
}
