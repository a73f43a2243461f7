/* The plain working host: a star system with planets and tags. */
package host.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HostStarSystem extends HostLocation implements StarSystemAPI {
    private final Set<String> tags = new HashSet<>();

    private final HostToken center;

    /** The system's center is a plain entity at (0, 0). */
    public HostStarSystem(String name) {
        super(name);
        center = new HostToken(name + "_center", name, null, null, 0f, null);
        center.setContainingLocation(this);
    }

    public SectorEntityToken getCenter() { return center; }

    /** A planet at (x, y); type "black_hole" makes a black hole. */
    public HostPlanet addPlanet(String id, String name, String type, float radius, float x, float y) {
        HostPlanet planet = new HostPlanet(id, name, type, radius);
        planet.setLocation(x, y);
        addEntity(planet);
        return planet;
    }

    public void addTag(String tag) { tags.add(tag); }
    public boolean hasTag(String tag) { return tags.contains(tag); }

    public List<PlanetAPI> getPlanets() {
        List<PlanetAPI> planets = new ArrayList<>();
        for (SectorEntityToken e : entities) if (e instanceof PlanetAPI) planets.add((PlanetAPI) e);
        return planets;
    }

    public boolean hasBlackHole() {
        for (PlanetAPI p : getPlanets()) if (p.getSpec().isBlackHole()) return true;
        return false;
    }
}
