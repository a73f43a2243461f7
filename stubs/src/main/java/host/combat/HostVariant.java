/* The plain working host: a ship variant (hull, hull mods, weapons by slot, capacitors, vents, modules). */
package host.combat;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.VariantSource;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HostVariant implements ShipVariantAPI {
    private final HostHullSpec hull;
    private final Set<String> hullMods = new LinkedHashSet<>(), tags = new LinkedHashSet<>();
    private final Map<String, String> weapons = new LinkedHashMap<>();
    private final Map<String, HostVariant> modules = new LinkedHashMap<>();
    private int capacitors, vents;

    public HostVariant(HostHullSpec hull) {
        this.hull = hull;
    }

    /** "<hullId>_Hull": the empty variant of a generic frigate of that hull. */
    public static HostVariant fromData(String variantId) {
        // The game loads ids other than "<hullId>_Hull" from .variant files and gives each hull
        // its own size. Here every id gives an empty variant with a frigate hull, and an id
        // without the _Hull ending is used as the hull id unchanged.
        String hullId = variantId.endsWith("_Hull") ? variantId.substring(0, variantId.length() - 5) : variantId;
        return new HostVariant(new HostHullSpec(hullId, HullSize.FRIGATE));
    }

    public HostHullSpec getHullSpec() { return hull; }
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
    /** Source and original variant are taken and kept nowhere: nothing reads them. */
    public void setSource(VariantSource source) { }
    public void setOriginalVariant(String variantId) { }

    public HostVariant clone() {
        HostVariant v = new HostVariant(hull);
        v.hullMods.addAll(hullMods);
        v.tags.addAll(tags);
        v.weapons.putAll(weapons);
        v.modules.putAll(modules);
        v.capacitors = capacitors;
        v.vents = vents;
        return v;
    }
}
