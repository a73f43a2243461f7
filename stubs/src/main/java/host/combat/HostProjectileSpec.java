/* The plain working host: a projectile's data from data/weapons/proj/<id>.proj (a missing file: a plain projectile). */
package host.combat;

import com.fs.starfarer.api.loading.MissileSpecAPI;
import host.HostSettings;
import org.json.JSONObject;

public class HostProjectileSpec {
    public final String id, onHitEffect, onExplosionEffect;
    /** Proximity fuse range; 0 = none. */
    public final float fuseRange;
    /** Weapons of one missile share its behavior JSON (the settings parse each file once). */
    final JSONObject behavior;

    HostProjectileSpec(String id, JSONObject json) {
        this.id = id;
        onHitEffect = json == null ? "" : json.optString("onHitEffect", "");
        behavior = json == null ? null : json.optJSONObject("behaviorSpec");
        boolean fuse = behavior != null && "PROXIMITY_FUSE".equals(behavior.optString("behavior"));
        fuseRange = fuse ? (float) behavior.optDouble("range", 50) : 0f;
        onExplosionEffect = fuse ? behavior.optString("onExplosionEffect", "") : "";
    }

    /** The .proj of the id; a plain projectile spec when there is no file. */
    public static HostProjectileSpec get(String id) {
        JSONObject json = HostSettings.get().getJson("data/weapons/proj/" + id + ".proj");
        return json != null && "missile".equals(json.optString("specClass")) ? new Missile(id, json) : new HostProjectileSpec(id, json);
    }

    public boolean isMissile() { return false; }

    public static class Missile extends HostProjectileSpec implements MissileSpecAPI {
        Missile(String id, JSONObject json) { super(id, json); }

        public boolean isMissile() { return true; }
        public JSONObject getBehaviorJSON() { return behavior; }
    }
}
