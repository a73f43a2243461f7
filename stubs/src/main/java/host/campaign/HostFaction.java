/* The plain working host: a faction; relationships are kept on both sides. */
package host.campaign;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HostFaction implements FactionAPI {
    private final HostSector sector;
    private final String id;
    private final String displayName;
    private final Map<String, RepLevel> relationships = new HashMap<>();
    private final Set<String> knownShips = new LinkedHashSet<>();

    public HostFaction(HostSector sector, String id, String displayName) {
        this.sector = sector;
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    /** Hull ids (the faction file's "knownShips": [..] or {"hulls": [..]}). */
    public Set<String> getKnownShips() { return knownShips; }
    public boolean isPlayerFaction() { return "player".equals(id); }
    public boolean isNeutralFaction() { return "neutral".equals(id); }

    public void setRelationship(String factionId, RepLevel level) {
        relationships.put(factionId, level);
        HostFaction other = sector.getFaction(factionId);
        if (other != null) other.relationships.put(id, level);
    }

    /** NEUTRAL unless set. */
    public RepLevel getRelationshipLevel(String factionId) {
        // Only levels are kept, with no numeric reputation, so any faction not set, this one
        // included, reads NEUTRAL.
        return relationships.getOrDefault(factionId, RepLevel.NEUTRAL);
    }
}
