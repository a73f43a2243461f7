/* The plain working host: a ship variant (hull, hull mods, weapons by slot, capacitors, vents, modules). */
package host.combat;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.VariantSource;
import host.HostSettings;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HostVariant implements ShipVariantAPI {
    private final HostHullSpec hull;
    private String variantId, originalVariant;
    private final Set<String> hullMods = new LinkedHashSet<>(), tags = new LinkedHashSet<>();
    private final Map<String, String> weapons = new LinkedHashMap<>();
    private final Map<String, HostVariant> modules = new LinkedHashMap<>();
    private int capacitors, vents;
    private VariantSource source = VariantSource.HULL;

    public HostVariant(HostHullSpec hull) {
        this.hull = hull;
        this.variantId = hull.hullId + "_Hull";
    }

    /** data/variants/<id>.variant when a folder has it, else "<hullId>_Hull": the empty variant of that hull. */
    public static HostVariant fromData(String variantId) {
        JSONObject json = HostSettings.get().getJson("data/variants/" + variantId + ".variant");
        if (json == null) {
            String hullId = variantId.endsWith("_Hull") ? variantId.substring(0, variantId.length() - 5) : variantId;
            return new HostVariant(HostHullSpec.fromData(hullId));
        }
        HostVariant v = new HostVariant(HostHullSpec.fromData(json.getString("hullId")));
        v.variantId = variantId;
        JSONArray mods = json.optJSONArray("hullMods");
        if (mods != null) for (int i = 0; i < mods.length(); i++) v.addMod(mods.getString(i));
        JSONObject w = json.optJSONObject("weapons");
        if (w != null) for (String slot : w.keySet()) v.addWeapon(slot, w.getString(slot));
        v.capacitors = json.optInt("fluxCapacitors", 0);
        v.vents = json.optInt("fluxVents", 0);
        return v;
    }

    public HostHullSpec getHullSpec() { return hull; }
    public String getHullVariantId() { return variantId; }
    public boolean hasHullMod(String id) { return hullMods.contains(id); }
    public void addMod(String id) { hullMods.add(id); }
    public void removeMod(String id) { hullMods.remove(id); }
    public Set<String> getHullMods() { return hullMods; }
    public void addTag(String tag) { tags.add(tag); }
    public Set<String> getTags() { return tags; }
    public void addWeapon(String slotId, String weaponId) { weapons.put(slotId, weaponId); }
    public Map<String, String> getWeapons() { return weapons; }
    public void addModule(String slotId, HostVariant module) { modules.put(slotId, module); }
    public Map<String, HostVariant> getModules() { return modules; }
    public int getNumFluxCapacitors() { return capacitors; }
    public void setNumFluxCapacitors(int n) { capacitors = n; }
    public int getNumFluxVents() { return vents; }
    public void setNumFluxVents(int n) { vents = n; }
    public VariantSource getSource() { return source; }
    public void setSource(VariantSource source) { this.source = source; }
    public String getOriginalVariant() { return originalVariant; }
    public void setOriginalVariant(String variantId) { originalVariant = variantId; }

    public HostVariant clone() {
        HostVariant v = new HostVariant(hull);
        v.variantId = variantId;
        v.originalVariant = variantId;
        v.hullMods.addAll(hullMods);
        v.tags.addAll(tags);
        v.weapons.putAll(weapons);
        v.modules.putAll(modules);
        v.capacitors = capacitors;
        v.vents = vents;
        v.source = source;
        return v;
    }
}
