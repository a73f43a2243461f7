/* The plain working host: the facade the example and the tests use (load the folders, make a sector, run rules). */
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModPlugin;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;
import host.campaign.HostDialog;
import host.campaign.HostFaction;
import host.campaign.HostFactory;
import host.campaign.HostSector;
import host.campaign.HostTooltip;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Host {
    public static final String RULE_COMMANDS = "com.fs.starfarer.api.impl.campaign.rulecmd.";
    private static final List<ModPlugin> plugins = new ArrayList<>();

    /** Loads stubs/core, the library stand-ins, stubs/parent and the mod (the working directory), the sound player, the factory, the mod plugins. */
    public static void load() {
        HostSettings settings = HostSettings.load(new File("stubs/core"), new File("stubs/libs/lazylib"), new File("stubs/libs/magiclib"),
                new File("stubs/libs/shaderlib"), new File("stubs/parent"), new File("."));
        Global.setSoundPlayer(new Sound());
        Global.setFactory(new HostFactory());
        plugins.clear();
        for (ModSpecAPI mod : settings.getEnabledModsCopy()) {
            String cls = ((HostSettings.ModSpec) mod).getModPlugin();
            if (!cls.isEmpty()) plugins.add((ModPlugin) settings.newInstance(cls));
        }
    }

    public static List<ModPlugin> getModPlugins() {
        return plugins;
    }

    /** A new empty sector with the data's factions (stubs/core gives player and neutral), the player fleet; set as the game's sector. */
    public static HostSector newSector() {
        HostSector sector = new HostSector();
        for (Map<String, String> row : HostSettings.get().getCsvRows("data/world/factions/factions.csv")) {
            JSONObject f = HostSettings.get().getJson(row.get("faction"));
            HostFaction faction = sector.addFaction(f.getString("id"), f.optString("displayName", f.getString("id")));
            Object known = f.opt("knownShips");
            JSONArray ships = known instanceof JSONObject ? ((JSONObject) known).optJSONArray("hulls") : f.optJSONArray("knownShips");
            if (ships != null) for (int i = 0; i < ships.length(); i++) faction.getKnownShips().add(ships.getString(i));
        }
        Global.setSector(sector);
        return sector;
    }

    /** Runs a rule of rules.csv: each script line's command, on a new dialog. */
    public static HostDialog runRule(String ruleId, Map<String, MemoryAPI> memoryMap) {
        Map<String, String> rule = HostSettings.get().getCsvRow("data/campaign/rules.csv", ruleId);
        if (rule == null) throw new RuntimeException("No rule " + ruleId);
        HostDialog dialog = new HostDialog();
        for (String line : rule.get("script").split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            List<Misc.Token> params = new ArrayList<>();
            for (int i = 1; i < words.length; i++) params.add(new Misc.Token(words[i]));
            BaseCommandPlugin command = (BaseCommandPlugin) HostSettings.get().newInstance(RULE_COMMANDS + words[0]);
            command.execute(ruleId, dialog, params, memoryMap);
        }
        return dialog;
    }

    /** A hull mod's tooltip as the host shows it: the description with its %s params in order, then the mod's own section. */
    public static HostTooltip hullModTooltip(String id, ShipAPI.HullSize size, ShipAPI ship, boolean expanded) {
        HullModEffect effect = HostSettings.get().getHullModEffect(id);
        String desc = HostSettings.get().getCsvRow("data/hullmods/hull_mods.csv", id).get("desc");
        String[] params = new String[desc.split("%s", -1).length - 1];
        for (int i = 0; i < params.length; i++) params[i] = effect.getDescriptionParam(i, size, ship);
        HostTooltip tooltip = new HostTooltip(400f);
        tooltip.setExpanded(expanded);
        tooltip.addPara(desc, 0f, Misc.getHighlightColor(), params);
        effect.addPostDescriptionSection(tooltip, size, ship, 400f, ship == null);
        return tooltip;
    }

    /** Sounds are recorded as "sound" entries. */
    private static class Sound implements SoundPlayerAPI {
        public void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
            VisualLog.record("sound", loc, id);
        }

        public void playUISound(String id, float pitch, float volume) {
            VisualLog.record("sound", null, id);
        }

        public void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel) {
            VisualLog.record("sound", loc, id, "loop");
        }

        public void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel,
                             float fadeIn, float fadeOut) {
            VisualLog.record("sound", loc, id, "loop");
        }
    }
}
