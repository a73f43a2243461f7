/* Stand-in for the host game's API: a registered campaign plugin offering picks. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public interface CampaignPlugin {
    /** Lowest first; the host takes the highest pick. */
    enum PickPriority { MOD_SPECIFIC }

    String getId();
    PluginPick<FleetInflater> pickFleetInflater(CampaignFleetAPI fleet, Object params);
}
