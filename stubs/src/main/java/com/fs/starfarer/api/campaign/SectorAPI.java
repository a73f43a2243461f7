/* Stand-in for the host game's API: the campaign sector. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

import java.util.List;
import java.util.Map;

/**
 * Only part of the game's SectorAPI, which also has getHyperspace and getEconomy.
 */
public interface SectorAPI {
    CampaignFleetAPI getPlayerFleet();
    FactionAPI getPlayerFaction();
    MutableCharacterStatsAPI getPlayerStats();
    FactionAPI getFaction(String id);
    List<FactionAPI> getAllFactions();
    List<LocationAPI> getAllLocations();
    SectorEntityToken getEntityById(String id);
    CampaignClockAPI getClock();
    CampaignUIAPI getCampaignUI();
    ImportantPeopleAPI getImportantPeople();
    Map<String, Object> getPersistentData();
    void addScript(EveryFrameScript script);
    boolean hasScript(Class<?> scriptClass);
    void registerPlugin(CampaignPlugin plugin);
    void unregisterPlugin(String pluginId);
}
