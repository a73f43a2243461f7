/* Stand-in for the parent mod's contact helpers. */
package data.scripts.utils;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.PersonAPI;

public class AL_Contacts {
    /** Adds the person to the market of the sector entity with that id (nothing when there is none). */
    public static void addPersonToTargetEntity(String entityId, PersonAPI person) {
        SectorEntityToken entity = Global.getSector().getEntityById(entityId);
        if (entity == null || entity.getMarket() == null) return;
        entity.getMarket().addPerson(person);
    }

    public static void setPortrait(PersonAPI person, String path) {
        person.setPortraitSprite(path);
    }
}
