/* The plain working host: a planet, star or black hole (type "black_hole"). */
package host.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;

public class HostPlanet extends HostToken implements PlanetAPI {
    public HostPlanet(String id, String name, String type, float radius) {
        super(id, name, type, null, radius, null);
    }

    public PlanetSpecAPI getSpec() {
        return () -> "black_hole".equals(type);
    }
}
