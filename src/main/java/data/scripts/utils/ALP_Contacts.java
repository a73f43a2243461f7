/*
 * Registers one campaign contact with the sector's important-people registry. The person is
 * created, configured and placed only when no person with that id exists yet; later calls reuse
 * the stored person instead. In both cases the portrait is set again each time the method runs.
 */
package data.scripts.utils;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Voices;

public class ALP_Contacts {
    public static final String AIBA = "AL_ip_aiba_moun";

    public static void loadImportantPeople() {
        ImportantPeopleAPI ip = Global.getSector().getImportantPeople();
        // A null lookup means this id is not registered yet, so the branch below builds the
        // person; calls after that take the else branch and create no duplicate.
        ImportantPeopleAPI.PersonDataAPI personData = ip.getData(ALP_Contacts.AIBA);
        PersonAPI person;
        if (personData == null) {  // Not created
            person = Global.getFactory().createPerson();
            person.setId(ALP_Contacts.AIBA);
            person.getName().setFirst("Aiba");
            person.getName().setLast("Moun");
            person.setFaction("approlight");
            person.setRankId(Ranks.SPACE_COMMANDER);
            person.setPostId(Ranks.POST_FLEET_COMMANDER);
            person.setGender(FullName.Gender.MALE);
            person.setVoice(Voices.SPACER);
            person.addTag("military");
            person.setImportance(PersonImportance.MEDIUM);
            // Marks the person as checked out with the reason "sponsor" before the person is added
            // to the registry.
            ip.checkOutPerson(person, "sponsor");
            ip.addPerson(person);
            AL_Contacts.addPersonToTargetEntity("AL_planet_imeatheus", person);
        } else {  // Created
            person = personData.getPerson();
        }
        // Runs outside the branch, so both a newly built person and an already stored one get this
        // portrait.
        AL_Contacts.setPortrait(person, "graphics/portraits/credits/portrait_aiba_moun.png");
    }
}
