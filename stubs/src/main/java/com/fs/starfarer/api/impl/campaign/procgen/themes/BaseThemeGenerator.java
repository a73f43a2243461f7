/* Stand-in for the host game's API: helpers of the procedural generator. */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BaseThemeGenerator {
    /** A custom entity of the given type (e.g. "wreck") holding the plugin params. */
    public static SectorEntityToken addSalvageEntity(LocationAPI loc, String type, String factionId, Object pluginParams) {
        return loc.addCustomEntity(null, null, type, factionId, pluginParams);
    }
}
