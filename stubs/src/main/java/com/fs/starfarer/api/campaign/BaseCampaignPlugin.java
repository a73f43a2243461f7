/* Stand-in for the host game's API: a campaign plugin that picks nothing by default. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public class BaseCampaignPlugin implements CampaignPlugin {
    public String getId() {
        return getClass().getName();
    }

    public PluginPick<FleetInflater> pickFleetInflater(CampaignFleetAPI fleet, Object params) {
        return null;
    }
}
