/* The plain working host: a hull's data, set by the caller. */
package host.combat;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.util.Map;

public class HostHullSpec implements ShipHullSpecAPI {
    public String hullId, baseHullId, manufacturer = "", systemId, spriteName;
    public HullSize size;
    public float hitpoints, armor, fluxCapacity, fluxDissipation, collisionRadius, maxSpeed, mass;
    /** Shield type NONE, FRONT or OMNI; arc in degrees; flux per point of shield damage. */
    public String shieldType = "FRONT";
    public float shieldArc = 180f, shieldEfficiency = 1f;

    /** A generic hull of the size: plain numbers that grow with size. */
    public HostHullSpec(String hullId, HullSize size) {
        this.hullId = hullId;
        this.baseHullId = hullId;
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

    static float num(Map<String, String> row, String key, float otherwise) {
        String v = row.get(key);
        return v == null || v.isEmpty() ? otherwise : Float.parseFloat(v);
    }

    public String getHullId() { return hullId; }
    public String getBaseHullId() { return baseHullId; }
    public String getManufacturer() { return manufacturer; }
    public String getSpriteName() { return spriteName; }
}
