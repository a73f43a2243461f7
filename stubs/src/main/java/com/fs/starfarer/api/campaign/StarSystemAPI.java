/* Stand-in for the host game's API: a star system. */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface StarSystemAPI extends LocationAPI {
    SectorEntityToken getCenter();
    boolean hasBlackHole();
    boolean hasTag(String tag);
    List<PlanetAPI> getPlanets();
}
