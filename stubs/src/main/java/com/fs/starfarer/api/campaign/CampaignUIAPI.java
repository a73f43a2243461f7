/* Stand-in for the host game's API: the campaign screen (only its message log here). */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;

public interface CampaignUIAPI {
    void addMessage(MessageIntel message);
    void addMessage(MessageIntel message, CommMessageAPI.MessageClickAction action);
}
