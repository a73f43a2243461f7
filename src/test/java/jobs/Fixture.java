package jobs;

import com.fs.starfarer.api.ModPlugin;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import host.Host;
import host.VisualLog;
import host.campaign.HostSector;
import host.combat.HostEngine;
import host.combat.HostHullSpec;
import host.combat.HostShip;
import host.combat.HostVariant;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;

/**
 * The host set up as the game does it: the folders loaded once (core data, the libraries, the
 * parent mod, this mod), then a new sector or a new battle per test.
 */
public class Fixture {
    static {
        Host.load();
    }

    /** The mod plugin the host created from mod_info.json. */
    public static ModPlugin plugin() {
        return Host.getModPlugins().get(0);
    }

    public static HostSector sector() {
        VisualLog.clear();
        return Host.newSector();
    }

    public static HostEngine battle() {
        VisualLog.clear();
        return HostEngine.newBattle();
    }

    /** A variant of a hull built from the given numbers, with a system (or null) and hull mods. */
    public static HostVariant variant(String hullId, HullSize size, String systemId, String... hullMods) {
        HostHullSpec hull = new HostHullSpec(hullId, size);
        hull.systemId = systemId;
        HostVariant variant = new HostVariant(hull);
        for (String mod : hullMods) variant.addMod(mod);
        return variant;
    }

    public static HostShip ship(HostEngine engine, HostVariant variant, int owner, float x, float y) {
        return engine.spawnShip(variant, owner, new Vector2f(x, y), 90f);
    }

    /** An AI-controlled frigate with the system at (x, 0); shield type NONE when shield is false. */
    public static HostShip aiShip(HostEngine engine, String systemId, boolean shield, float x) {
        HostVariant v = variant("ai_" + systemId, HullSize.FRIGATE, systemId);
        if (!shield) v.getHullSpec().shieldType = "NONE";
        HostShip s = ship(engine, v, 0, x, 0);
        s.setAIControlled(true);
        return s;
    }

    /** Runs frames of 0.05 s for the given time. */
    public static void run(HostEngine engine, float seconds) {
        for (float t = 0; t < seconds - 1e-4f; t += 0.05f) engine.advance(0.05f);
    }

    public static float speed(HostShip s) {
        return s.getMutableStats().getMaxSpeed().getModifiedValue();
    }

    /** Hull lost to damage of the type dealt at the ship's centre. */
    public static float hit(HostEngine e, HostShip s, float damage, DamageType type) {
        float before = s.getHitpoints();
        e.applyDamage(s, s.getLocation(), damage, type, 0f, true, false, null);
        return before - s.getHitpoints();
    }

    /** The details of the visual-log entries of a kind, in order. */
    public static List<String> details(String kind) {
        List<String> out = new ArrayList<>();
        for (VisualLog.Entry v : VisualLog.entries()) if (v.kind.equals(kind)) out.add(v.detail);
        return out;
    }

    /** The detail of the last visual-log entry of a kind, or null when there is none. */
    public static String last(String kind) {
        List<String> all = details(kind);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
