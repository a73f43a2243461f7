/* Stand-in for the host game's API: rank and post ids. */
package com.fs.starfarer.api.impl.campaign.ids;

public class Ranks {
    public static final String SPACE_COMMANDER = "spaceCommander";
    public static final String POST_FLEET_COMMANDER = "fleetCommander";
}
