/* The plain working host: an interaction dialog whose option panel keeps options and their enabled state. */
package host.campaign;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostDialog implements InteractionDialogAPI, OptionPanelAPI {
    private final Map<Object, String> options = new LinkedHashMap<>();
    private final Map<Object, Boolean> enabled = new HashMap<>();
    private final List<String> text = new ArrayList<>();

    public OptionPanelAPI getOptionPanel() { return this; }

    public void addOption(String text, Object data) { options.put(data, text); }
    public void setEnabled(Object data, boolean enabled) { this.enabled.put(data, enabled); }
    public boolean hasOption(Object data) { return options.containsKey(data); }

    /** Options are enabled unless set otherwise. */
    public boolean isEnabled(Object data) { return enabled.getOrDefault(data, true); }
    public Map<Object, String> getOptions() { return options; }
    public void addText(String line) { text.add(line); }
    public List<String> getText() { return text; }
}
