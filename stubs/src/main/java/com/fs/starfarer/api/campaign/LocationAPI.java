/* Stand-in for the host game's API: a location (star system or hyperspace) holding entities. */
package com.fs.starfarer.api.campaign;

public interface LocationAPI {
    void addEntity(SectorEntityToken entity);
    void removeEntity(SectorEntityToken entity);
    SectorEntityToken addCustomEntity(String id, String name, String type, String factionId, Object pluginParams);
}
