/* The plain working host: an interaction dialog whose option panel keeps its options' enabled state. */
package host.campaign;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;

import java.util.HashMap;
import java.util.Map;

public class HostDialog implements InteractionDialogAPI, OptionPanelAPI {
    private final Map<Object, Boolean> enabled = new HashMap<>();

    public OptionPanelAPI getOptionPanel() { return this; }

    public void setEnabled(Object data, boolean enabled) { this.enabled.put(data, enabled); }

    /** Options are enabled unless set otherwise. */
    public boolean isEnabled(Object data) { return enabled.getOrDefault(data, true); }
}
