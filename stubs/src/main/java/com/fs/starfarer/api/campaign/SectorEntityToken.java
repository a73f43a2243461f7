/* Stand-in for the host game's API: anything placed in a location. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import org.lwjgl.util.vector.Vector2f;

/**
 * Only part of the game's SectorEntityToken, which also has getName.
 */
public interface SectorEntityToken {
    String getId();
    FactionAPI getFaction();
    LocationAPI getContainingLocation();
    Vector2f getLocation();
    void setLocation(float x, float y);
    float getRadius();
    void setDiscoverable(Boolean discoverable);
    void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
    MemoryAPI getMemoryWithoutUpdate();
    MarketAPI getMarket();
}
