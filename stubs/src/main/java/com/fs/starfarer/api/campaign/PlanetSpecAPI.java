/* Stand-in for the host game's API: a planet's type. */
package com.fs.starfarer.api.campaign;

public interface PlanetSpecAPI {
    boolean isBlackHole();
}
