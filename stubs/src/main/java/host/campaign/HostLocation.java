/* The plain working host: a location holding entities; HostStarSystem adds planets and tags. */
package host.campaign;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.ArrayList;
import java.util.List;

public class HostLocation implements LocationAPI {
    protected final String id;
    protected final List<SectorEntityToken> entities = new ArrayList<>();

    public HostLocation(String id) {
        this.id = id;
    }

    public String getName() { return id; }

    /**
     * Only HostToken entities can be added here, since others fail the cast, whereas the game's
     * locations accept any SectorEntityToken.
     */
    public void addEntity(SectorEntityToken entity) {
        ((HostToken) entity).setContainingLocation(this);
        entities.add(entity);
    }

    public void removeEntity(SectorEntityToken entity) {
        if (entities.remove(entity)) ((HostToken) entity).setContainingLocation(null);
    }

    public SectorEntityToken getEntityById(String id) {
        for (SectorEntityToken e : entities) if (e.getId().equals(id)) return e;
        return null;
    }

    public List<SectorEntityToken> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public List<CampaignFleetAPI> getFleets() {
        List<CampaignFleetAPI> fleets = new ArrayList<>();
        for (SectorEntityToken e : entities) if (e instanceof CampaignFleetAPI) fleets.add((CampaignFleetAPI) e);
        return fleets;
    }

    public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId, Object pluginParams) {
        // Every custom entity gets a fixed radius of 10 here, whatever its type, while the game
        // takes the radius from the type's spec.
        HostToken entity = new HostToken(id, name, type, factionId, 10f, pluginParams);
        addEntity(entity);
        return entity;
    }
}
