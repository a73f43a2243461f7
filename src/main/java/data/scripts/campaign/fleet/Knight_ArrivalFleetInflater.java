/*
 * Builds a fleet with the default inflater, then gives every member whose hull id starts with
 * "Knight" its own copy of its variant, carrying an extra hull mod and the unboardable tag.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflater;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;
import com.fs.starfarer.api.loading.VariantSource;

public class Knight_ArrivalFleetInflater extends DefaultFleetInflater{
    public Knight_ArrivalFleetInflater(DefaultFleetInflaterParams p) {
        super(p);
    }

    @Override
    public void inflate(CampaignFleetAPI fleet) {
        super.inflate(fleet);

        // Iterates a copy of the member list so replacing variants cannot disturb the iteration.
        for(FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            if (member.getHullId().startsWith("Knight")) {

                ShipVariantAPI clone = member.getVariant().clone();
                clone.setSource(VariantSource.REFIT);
                clone.addMod("Knight_arrivalEnhance");
                clone.addTag("unboardable");
                clone.setOriginalVariant(null);
                member.setVariant(clone, false, true);
            }

        }

        // Marks the fleet data dirty and resyncs it so fleet-wide values reflect the replaced
        // variants.
        fleet.getFleetData().setSyncNeeded();
        fleet.getFleetData().syncIfNeeded();
    }
}
