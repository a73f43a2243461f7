/* Stand-in for the host game's API: a planet, star or black hole. */
package com.fs.starfarer.api.campaign;

public interface PlanetAPI extends SectorEntityToken {
    PlanetSpecAPI getSpec();
}
