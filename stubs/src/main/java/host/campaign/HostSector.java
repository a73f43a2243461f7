/* The plain working host: the campaign sector; advance(seconds) runs its scripts, the fleets' scripts and buffs, orbits. */
package host.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HostSector implements SectorAPI {
    private final Map<String, HostFaction> factions = new LinkedHashMap<>();
    private final List<StarSystemAPI> systems = new ArrayList<>();
    private final HostClock clock = new HostClock();
    private final HostCampaignUI ui = new HostCampaignUI();
    private final HostPeople people = new HostPeople();
    private final HostPerson.Stats playerStats = new HostPerson.Stats(8f);
    private final Map<String, Object> persistentData = new HashMap<>();
    private final List<EveryFrameScript> scripts = new ArrayList<>();
    private final List<CampaignPlugin> plugins = new ArrayList<>();
    private final HostFleet playerFleet = new HostFleet("player", "Player Fleet", true);

    public HostFaction addFaction(String id, String displayName) {
        HostFaction faction = new HostFaction(this, id, displayName);
        factions.put(id, faction);
        return faction;
    }

    public HostStarSystem addStarSystem(String name) {
        HostStarSystem system = new HostStarSystem(name);
        systems.add(system);
        return system;
    }

    public HostFleet getPlayerFleet() { return playerFleet; }
    /**
     * Null until a faction with id "player" has been added; the game always has a player faction.
     */
    public FactionAPI getPlayerFaction() { return factions.get("player"); }
    public HostPerson.Stats getPlayerStats() { return playerStats; }
    public HostFaction getFaction(String id) { return factions.get(id); }
    public List<FactionAPI> getAllFactions() { return new ArrayList<>(factions.values()); }
    /**
     * Only the star systems are listed; the game's list also holds hyperspace.
     */
    public List<LocationAPI> getAllLocations() { return new ArrayList<>(systems); }
    public HostClock getClock() { return clock; }
    public HostCampaignUI getCampaignUI() { return ui; }
    public HostPeople getImportantPeople() { return people; }
    public Map<String, Object> getPersistentData() { return persistentData; }
    public void addScript(EveryFrameScript script) { scripts.add(script); }
    public List<EveryFrameScript> getScripts() { return new ArrayList<>(scripts); }
    public List<CampaignPlugin> getPlugins() { return new ArrayList<>(plugins); }

    public SectorEntityToken getEntityById(String id) {
        for (StarSystemAPI s : systems) {
            SectorEntityToken e = ((HostLocation) s).getEntityById(id);
            if (e != null) return e;
        }
        return null;
    }

    public boolean hasScript(Class<?> scriptClass) {
        for (EveryFrameScript s : scripts) if (scriptClass.isInstance(s)) return true;
        return false;
    }

    public void registerPlugin(CampaignPlugin plugin) {
        plugins.add(plugin);
    }

    public void unregisterPlugin(String pluginId) {
        plugins.removeIf(p -> pluginId.equals(p.getId()));
    }

    /** One campaign frame of the given length in seconds. */
    public void advance(float seconds) {
        clock.advance(seconds);
        float days = clock.convertToDays(seconds);
        runScripts(scripts, seconds);
        Set<HostFleet> fleets = new LinkedHashSet<>();
        fleets.add(playerFleet);
        for (StarSystemAPI s : systems) {
            for (SectorEntityToken e : ((HostLocation) s).getAllEntities()) {
                ((HostToken) e).advanceOrbit(days);
                if (e instanceof HostFleet) fleets.add((HostFleet) e);
            }
        }
        for (HostFleet f : fleets) f.advance(seconds, days);
    }

    /** Advances each script that is not done; the done ones are dropped from the list. */
    static void runScripts(List<EveryFrameScript> scripts, float seconds) {
        for (EveryFrameScript s : new ArrayList<>(scripts)) {
            if (!s.isDone()) s.advance(seconds);
            if (s.isDone()) scripts.remove(s);
        }
    }
}
