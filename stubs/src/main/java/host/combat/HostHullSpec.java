/* The plain working host: a hull's data, set by the caller or read from data/hulls/ship_data.csv. */
package host.combat;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import host.HostSettings;

import java.util.Map;

public class HostHullSpec implements ShipHullSpecAPI {
    public String hullId, baseHullId, hullName, manufacturer = "", systemId, spriteName;
    public HullSize size;
    public float hitpoints, armor, fluxCapacity, fluxDissipation, collisionRadius, maxSpeed, mass;
    /** Shield type NONE, FRONT or OMNI; arc in degrees; flux per point of shield damage. */
    public String shieldType = "FRONT";
    public float shieldArc = 180f, shieldEfficiency = 1f;

    /** A generic hull of the size: plain numbers that grow with size. */
    public HostHullSpec(String hullId, HullSize size) {
        this.hullId = hullId;
        this.baseHullId = hullId;
        this.hullName = hullId;
        this.size = size;
        this.spriteName = "graphics/ships/" + hullId + ".png";
        float k = size == HullSize.FIGHTER ? 0.1f : (float) Math.pow(2, size.ordinal() - 1);
        hitpoints = 1000f * k;
        armor = 100f * k;
        fluxCapacity = 2000f * k;
        fluxDissipation = 100f * k;
        collisionRadius = size == HullSize.FIGHTER ? 15f : 30f + 30f * size.ordinal();
        maxSpeed = size == HullSize.FIGHTER ? 300f : 160f - 25f * size.ordinal();
        mass = 100f * k;
        if (size == HullSize.FIGHTER) shieldType = "NONE";
    }

    /** The ship_data.csv row of the hull when there is one, else a generic frigate of that id. */
    public static HostHullSpec fromData(String hullId) {
        Map<String, String> row = HostSettings.get().getCsvRow("data/hulls/ship_data.csv", hullId);
        if (row == null) return new HostHullSpec(hullId, HullSize.FRIGATE);
        String size = row.getOrDefault("hullSize", "");
        HostHullSpec h = new HostHullSpec(hullId, size.isEmpty() ? HullSize.FRIGATE : HullSize.valueOf(size));
        if (!row.getOrDefault("name", "").isEmpty()) h.hullName = row.get("name");
        h.manufacturer = row.getOrDefault("manufacturer", "");
        h.hitpoints = num(row, "hitpoints", h.hitpoints);
        h.armor = num(row, "armor", h.armor);
        h.fluxCapacity = num(row, "fluxCapacity", h.fluxCapacity);
        h.fluxDissipation = num(row, "fluxDissipation", h.fluxDissipation);
        h.maxSpeed = num(row, "maxSpeed", h.maxSpeed);
        if (!row.getOrDefault("systemId", "").isEmpty()) h.systemId = row.get("systemId");
        return h;
    }

    static float num(Map<String, String> row, String key, float otherwise) {
        String v = row.get(key);
        return v == null || v.isEmpty() ? otherwise : Float.parseFloat(v);
    }

    public String getHullId() { return hullId; }
    public String getBaseHullId() { return baseHullId; }
    public String getManufacturer() { return manufacturer; }
    public String getSpriteName() { return spriteName; }
    public String getHullName() { return hullName; }
    public HullSize getHullSize() { return size; }
}
