/* The plain working host: the factory of persons, fleet members and fleets. */
package host.campaign;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import host.combat.HostVariant;

public class HostFactory implements FactoryAPI {
    public PersonAPI createPerson() {
        return new HostPerson();
    }

    /** A member with the variant from the data (or the empty variant of "<hullId>_Hull"). */
    public FleetMemberAPI createFleetMember(FleetMemberType type, String variantId) {
        return new HostMember(HostVariant.fromData(variantId));
    }

    public CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode) {
        return new HostFleet(factionId, name, false);
    }
}
