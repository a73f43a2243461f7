/* The plain working host: a person with name, portrait, stats and memory (rank, post, voice, importance, faction and tags are not kept). */
package host.campaign;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;

public class HostPerson implements PersonAPI {
    private static int nextId;
    private String id = "person_" + nextId++;
    private final FullName name = new FullName("", "", FullName.Gender.MALE);
    private final Stats stats = new Stats(0f);
    private final HostMemory memory = new HostMemory();
    private String portrait = "graphics/portraits/portrait_generic.png";
    private CampaignFleetAPI fleet;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public FullName getName() { return name; }
    public String getNameString() { return name.getFullName(); }
    /**
     * Unlike the game's person, which stores each of these values and returns it from a matching
     * getter, these setters ignore their argument.
     */
    public void setFaction(String factionId) {}
    public void setRankId(String rankId) {}
    public void setPostId(String postId) {}
    public void setGender(FullName.Gender gender) { name.setGender(gender); }
    public void setVoice(String voice) {}
    public void addTag(String tag) {}
    public void setImportance(PersonImportance importance) {}
    public String getPortraitSprite() { return portrait; }
    public void setPortraitSprite(String sprite) { this.portrait = sprite; }
    public MutableCharacterStatsAPI getStats() { return stats; }
    public MemoryAPI getMemoryWithoutUpdate() { return memory; }
    public CampaignFleetAPI getFleet() { return fleet; }
    public void setFleet(CampaignFleetAPI fleet) { this.fleet = fleet; }

    /** Level and officer number (the player's stats start at the host's default of 8 officers). */
    public static class Stats implements MutableCharacterStatsAPI {
        private final MutableStat officerNumber;
        private int level = 1;

        public Stats(float baseOfficers) {
            officerNumber = new MutableStat(baseOfficers);
        }

        public int getLevel() { return level; }
        public void setLevel(int level) { this.level = level; }
        public MutableStat getOfficerNumber() { return officerNumber; }
    }
}
