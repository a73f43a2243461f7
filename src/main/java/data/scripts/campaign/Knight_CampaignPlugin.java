package data.scripts.campaign;

import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;

import data.scripts.campaign.fleet.Knight_ArrivalFleetInflater;

/**
 * Hands the host Knight_ArrivalFleetInflater for every fleet of faction "knight"; other fleets are
 * left to the default inflater.
 */
public class Knight_CampaignPlugin extends BaseCampaignPlugin {
    @Override
    public PluginPick<FleetInflater> pickFleetInflater(CampaignFleetAPI fleet, Object params) {
        if (fleet.getFaction().getId().contentEquals("knight")) {
            return new PluginPick<FleetInflater>(new Knight_ArrivalFleetInflater((DefaultFleetInflaterParams) params), PickPriority.MOD_SPECIFIC);
        }
        return null;
    }
}
