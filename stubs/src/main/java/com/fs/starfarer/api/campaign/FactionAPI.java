/* Stand-in for the host game's API: a faction and its relationships. */
package com.fs.starfarer.api.campaign;

import java.util.Set;

public interface FactionAPI {
    String getId();
    String getDisplayName();
    Set<String> getKnownShips();
    boolean isPlayerFaction();
    boolean isNeutralFaction();
    void setRelationship(String factionId, RepLevel level);
}
