/* Stand-in for the parent mod's base mod plugin: adds sector scripts and campaign plugins once. */
package data.scripts.utils.AL.advanced;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.SectorAPI;

public class MyBaseModPlugin extends BaseModPlugin {
    /** Adds a new instance of the class to the sector unless the sector already runs one (or force is set). */
    protected void addEveryFrameScriptIfNeeded(Class<? extends EveryFrameScript> scriptClass, boolean force) {
        SectorAPI sector = Global.getSector();
        if (!force && sector.hasScript(scriptClass)) return;
        try {
            sector.addScript(scriptClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create script " + scriptClass.getName(), e);
        }
    }

    /** Registers the plugin, replacing any plugin with its id, so it is registered once. */
    protected void registerCampaignPlugin(CampaignPlugin plugin) {
        SectorAPI sector = Global.getSector();
        sector.unregisterPlugin(plugin.getId());
        sector.registerPlugin(plugin);
    }
}
