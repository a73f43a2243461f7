/* Stand-in for the host game's API: a person (officer, contact, commander). */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/**
 * Only part of the game's PersonAPI, which also has getFaction and getRank.
 */
public interface PersonAPI {
    String getId();
    void setId(String id);
    FullName getName();
    String getNameString();
    void setFaction(String factionId);
    void setRankId(String rankId);
    void setPostId(String postId);
    void setGender(FullName.Gender gender);
    void setVoice(String voice);
    void addTag(String tag);
    void setImportance(PersonImportance importance);
    String getPortraitSprite();
    void setPortraitSprite(String sprite);
    MutableCharacterStatsAPI getStats();
    MemoryAPI getMemoryWithoutUpdate();
    CampaignFleetAPI getFleet();
    void setFleet(CampaignFleetAPI fleet);
}
