/* The plain working host: the campaign screen's message log. */
package host.campaign;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;

import java.util.ArrayList;
import java.util.List;

public class HostCampaignUI implements CampaignUIAPI {
    private final List<MessageIntel> messages = new ArrayList<>();

    public void addMessage(MessageIntel message) {
        messages.add(message);
    }

    public void addMessage(MessageIntel message, CommMessageAPI.MessageClickAction action) {
        // Drops the action the game would run on a click.
        messages.add(message);
    }

    public List<MessageIntel> getMessages() {
        return messages;
    }
}
