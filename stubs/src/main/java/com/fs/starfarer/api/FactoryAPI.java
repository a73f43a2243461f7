/* Stand-in for the host game's API: the factory of campaign objects. */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

public interface FactoryAPI {
    PersonAPI createPerson();
    FleetMemberAPI createFleetMember(FleetMemberType type, String variantId);
    CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode);
}
