/* Stand-in for the host game's API: a fleet's members and officers. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

/**
 * Only part of the game's FleetDataAPI, which also has removeFleetMember.
 */
public interface FleetDataAPI {
    List<FleetMemberAPI> getMembersListCopy();
    void addFleetMember(FleetMemberAPI member);
    OfficerDataAPI getOfficerData(PersonAPI person);
    void addOfficer(PersonAPI person);
    void removeOfficer(PersonAPI person);
    FleetMemberAPI getMemberWithCaptain(PersonAPI person);
    void setSyncNeeded();
    void syncIfNeeded();
}
