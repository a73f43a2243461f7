/*
 * Rule command that counts the distinct base hulls in the player fleet whose manufacturer is
 * either of two names. If fewer than three are found, it disables the dialog option
 * "al_credits_aiba_contact". It returns false on every path.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ALPAibaCheck extends BaseCommandPlugin {
    @Override
    public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap){
        CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
        FleetDataAPI fleetData = playerFleet.getFleetData();
        // The set counts each base hull once, so two ships of one hull plus one ship of another
        // give a size of 2 and the option is disabled.
        Set<String> ids = new HashSet<>();
        if (fleetData != null) {
            List<FleetMemberAPI> membersListCopy = fleetData.getMembersListCopy();
            for (FleetMemberAPI member : membersListCopy) {
                if (member.getHullSpec().getManufacturer().contentEquals("大荒秘藏") ||
                        member.getHullSpec().getManufacturer().contentEquals("Ancient Secrets")) {
                    ids.add(member.getHullSpec().getBaseHullId());
                }
            }
        }
        // Reaching three distinct hulls only leaves the option as it is; this command never
        // enables it.
        if (ids.size() < 3) {
            dialog.getOptionPanel().setEnabled("al_credits_aiba_contact", false);
        }
        return false;
    }
}
