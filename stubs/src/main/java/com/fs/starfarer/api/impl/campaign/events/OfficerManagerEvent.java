/* Stand-in for the host game's API: creates officers for hire. */
package com.fs.starfarer.api.impl.campaign.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.Random;

public class OfficerManagerEvent {
    public enum SkillPickPreference { ANY }

    private static final String[] FIRST_NAMES = {"Aren", "Brisa", "Cato", "Dalia", "Eryk", "Fenna"};

    /** A new officer of the faction at the given level (skills are not modelled by this host). */
    public static PersonAPI createOfficer(FactionAPI faction, int level, SkillPickPreference pref, boolean allowAnyLevel,
                                          CampaignFleetAPI fleet, boolean allowNonDoctrinePersonality,
                                          boolean withMercPortrait, int eliteSkills, Random random) {
        if (random == null) random = new Random();
        PersonAPI person = Global.getFactory().createPerson();
        person.setFaction(faction.getId());
        person.getName().setFirst(FIRST_NAMES[random.nextInt(FIRST_NAMES.length)]);
        person.getStats().setLevel(level);
        person.setPostId("officer");
        person.setRankId("spaceLieutenant");
        return person;
    }
}
