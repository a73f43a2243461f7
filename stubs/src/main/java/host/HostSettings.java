/* The plain working host: settings and data read from the mod folders (core, parent, mod; later folders win). */
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModManagerAPI;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.VersionInfoAPI;
import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import host.campaign.HostPanel;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostSettings implements SettingsAPI, ModManagerAPI {
    private final List<File> folders;
    private final Map<String, ModSpec> mods = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, String>>> csvCache = new HashMap<>();
    private final Map<String, HullModSpec> hullMods = new HashMap<>();
    private final Map<String, String> combatPlugins = new LinkedHashMap<>();
    private final JSONObject graphics = new JSONObject();
    private final Map<File, JSONObject> jsonCache = new HashMap<>();
    private final Map<String, JSONObject> pathCache = new HashMap<>();

    private HostSettings(File... folders) {
        this.folders = Arrays.asList(folders);
        for (File folder : folders) {
            File info = new File(folder, "mod_info.json");
            if (info.isFile()) {
                ModSpec spec = new ModSpec(new JSONObject(read(info)));
                mods.put(spec.getId(), spec);
            }
            File settings = new File(folder, "data/config/settings.json");
            if (settings.isFile()) {
                JSONObject json = new JSONObject(read(settings));
                JSONObject plugins = json.optJSONObject("plugins");
                if (plugins != null) for (String k : plugins.keySet()) combatPlugins.put(k, plugins.getString(k));
                JSONObject g = json.optJSONObject("graphics");
                if (g != null) for (String cat : g.keySet()) {
                    if (!graphics.has(cat)) graphics.put(cat, new JSONObject());
                    for (String id : g.getJSONObject(cat).keySet()) graphics.getJSONObject(cat).put(id, g.getJSONObject(cat).get(id));
                }
            }
        }
    }

    /** Reads the folders in order and makes them the game's settings. */
    public static HostSettings load(File... folders) {
        HostSettings settings = new HostSettings(folders);
        Global.setSettings(settings);
        return settings;
    }

    public static HostSettings get() {
        return (HostSettings) Global.getSettings();
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
    }

    // ---- data files

    /** The JSON file at the path, from the last folder that has it; null when none has. */
    public JSONObject getJson(String path) {
        if (pathCache.containsKey(path)) return pathCache.get(path);
        JSONObject found = null;
        for (File folder : folders) {
            File f = new File(folder, path);
            if (f.isFile()) found = json(f);
        }
        pathCache.put(path, found);
        return found;
    }

    private JSONObject json(File f) {
        return jsonCache.computeIfAbsent(f, k -> new JSONObject(read(k)));
    }

    /** All rows of a CSV file merged over the folders, keyed by the id column (else the first column). */
    public List<Map<String, String>> getCsvRows(String file) {
        return new ArrayList<>(csv(file).values());
    }

    public Map<String, String> getCsvRow(String file, String id) {
        return csv(file).get(id);
    }

    private Map<String, Map<String, String>> csv(String file) {
        return csvCache.computeIfAbsent(file, k -> {
            Map<String, Map<String, String>> rows = new LinkedHashMap<>();
            for (File folder : folders) {
                File f = new File(folder, file);
                if (!f.isFile()) continue;
                List<Map<String, String>> lines = parseCsvRows(read(f));
                if (lines.isEmpty()) continue;
                String key = lines.get(0).containsKey("id") ? "id" : lines.get(0).keySet().iterator().next();
                for (Map<String, String> row : lines) if (!row.get(key).isEmpty()) rows.put(row.get(key), row);
            }
            return rows;
        });
    }

    /** The rows of a CSV text by its header (a missing cell reads as ""). */
    public static List<Map<String, String>> parseCsvRows(String text) {
        List<List<String>> cells = parseCsv(text);
        List<Map<String, String>> rows = new ArrayList<>();
        if (cells.isEmpty()) return rows;
        List<String> header = cells.get(0);
        for (List<String> line : cells.subList(1, cells.size())) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.size(); i++) row.put(header.get(i), i < line.size() ? line.get(i) : "");
            rows.add(row);
        }
        return rows;
    }

    /** Cells by comma; quoted cells may hold commas, newlines and doubled quotes. Blank lines are skipped. */
    static List<List<String>> parseCsv(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') cell.append(text.charAt(++i));
                else if (c == '"') quoted = false;
                else cell.append(c);
            } else if (c == '"') quoted = true;
            else if (c == ',') {
                row.add(cell.toString().trim());
                cell.setLength(0);
            } else if (c == '\n') {
                row.add(cell.toString().trim());
                cell.setLength(0);
                if (row.size() > 1 || !row.get(0).isEmpty()) rows.add(row);
                row = new ArrayList<>();
            } else if (c != '\r') cell.append(c);
        }
        row.add(cell.toString().trim());
        if (row.size() > 1 || !row.get(0).isEmpty()) rows.add(row);
        return rows;
    }

    /** A hosted class made by its no-arg constructor. */
    public Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + className, e);
        }
    }

    /** As newInstance; null for a null or empty class name. */
    public Object newInstanceOrNull(String className) {
        return className == null || className.isEmpty() ? null : newInstance(className);
    }

    public List<String> getCombatPluginClasses() {
        return new ArrayList<>(combatPlugins.values());
    }

    // ---- SettingsAPI

    public String getString(String category, String id) {
        String found = null;
        for (File folder : folders) {
            File f = new File(folder, "data/strings/strings.json");
            if (!f.isFile()) continue;
            JSONObject cat = json(f).optJSONObject(category);
            if (cat != null && cat.has(id)) found = cat.getString(id);
        }
        if (found == null) throw new RuntimeException("Missing string: " + category + "/" + id);
        return found;
    }

    public SpriteAPI getSprite(String path) {
        // The path is ignored: every call gives a new 32 by 32 sprite, where the game's sprite has
        // the size of the image loaded from that path.
        return new HostSprite(32f, 32f);
    }

    /** Size from settings.json "graphics": {category: {id: [w, h]}}, else 32 x 32. */
    public SpriteAPI getSprite(String category, String id) {
        // The game's settings.json lists image paths under graphics, and its sprite takes the size
        // of that image; a plain path string is not an array here, so it gives 32 by 32.
        JSONObject cat = graphics.optJSONObject(category);
        JSONArray size = cat == null ? null : cat.optJSONArray(id);
        return size == null ? new HostSprite(32f, 32f)
                : new HostSprite((float) size.getDouble(0), (float) size.getDouble(1));
    }

    public SpecialItemSpecAPI getSpecialItemSpec(String id) {
        Map<String, String> row = getCsvRow("data/campaign/special_items.csv", id);
        if (row == null) return null;
        return new SpecialItemSpecAPI() {
            public String getName() { return row.get("name"); }
            public String getDesc() { return row.get("desc"); }
        };
    }

    public HullModSpecAPI getHullModSpec(String id) {
        Map<String, String> row = getCsvRow("data/hullmods/hull_mods.csv", id);
        if (row == null) return null;
        return hullMods.computeIfAbsent(id, k -> new HullModSpec(row));
    }

    /** The one effect instance of the hull mod (null for an empty script column). */
    public HullModEffect getHullModEffect(String id) {
        HullModSpecAPI spec = getHullModSpec(id);
        return spec == null ? null : spec.getEffect();
    }

    public ModManagerAPI getModManager() {
        return this;
    }

    public CustomPanelAPI createCustom(float width, float height, CustomUIPanelPlugin plugin) {
        return new HostPanel(width, height, plugin);
    }

    // ---- ModManagerAPI: the enabled mods are the loaded folders with a mod_info.json

    public ModSpec getModSpec(String id) {
        return mods.get(id);
    }

    public boolean isModEnabled(String id) {
        return mods.containsKey(id);
    }

    public List<ModSpecAPI> getEnabledModsCopy() {
        return new ArrayList<>(mods.values());
    }

    public static class ModSpec implements ModSpecAPI, VersionInfoAPI {
        private final JSONObject info;
        private String major, minor, patch;

        ModSpec(JSONObject info) {
            this.info = info;
            Object v = info.get("version");
            if (v instanceof JSONObject) {
                JSONObject o = (JSONObject) v;
                major = o.get("major").toString();
                minor = o.get("minor").toString();
                patch = o.get("patch").toString();
            } else {
                setVersion(v.toString());
            }
        }

        /** "major.minor.patch" (tests may lower it). */
        public void setVersion(String version) {
            String[] parts = version.split("\\.", 3);
            major = parts[0];
            minor = parts.length > 1 ? parts[1] : "0";
            patch = parts.length > 2 ? parts[2] : "0";
        }

        public String getId() { return info.getString("id"); }
        public VersionInfoAPI getVersionInfo() { return this; }
        public String getMajor() { return major; }
        public String getMinor() { return minor; }
        public String getPatch() { return patch; }
        public String getModPlugin() { return info.optString("modPlugin", ""); }
    }

    private class HullModSpec implements HullModSpecAPI {
        private final Map<String, String> row;
        private HullModEffect effect;

        HullModSpec(Map<String, String> row) {
            this.row = row;
        }

        public String getId() { return row.get("id"); }
        public String getDisplayName() { return row.get("name"); }

        /** The "sprite" column when there is one, else graphics/hullmods/<id>.png. */
        public String getSpriteName() {
            String s = row.getOrDefault("sprite", "");
            return s.isEmpty() ? "graphics/hullmods/" + getId() + ".png" : s;
        }

        public HullModEffect getEffect() {
            if (effect == null) {
                effect = (HullModEffect) newInstanceOrNull(row.get("script"));
                if (effect != null) effect.init(this);
            }
            return effect;
        }
    }
}
