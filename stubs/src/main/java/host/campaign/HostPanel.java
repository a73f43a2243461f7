/* The plain working host: a custom panel driven by its plugin. */
package host.campaign;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.PositionAPI;

public class HostPanel implements CustomPanelAPI {
    private final HostPosition position;
    private final CustomUIPanelPlugin plugin;

    public HostPanel(float width, float height, CustomUIPanelPlugin plugin) {
        position = new HostPosition(width, height);
        this.plugin = plugin;
    }

    public PositionAPI getPosition() { return position; }
    public CustomUIPanelPlugin getPlugin() { return plugin; }
}
