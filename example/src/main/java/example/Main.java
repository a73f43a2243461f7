package example;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import host.Host;
import host.VisualLog;
import host.combat.HostEngine;
import host.combat.HostHullSpec;
import host.combat.HostVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host game's part: loads the folders (core data, the libraries, the parent mod, this
 * mod) the way the game does, then runs every job and prints one line each with what came back.
 */
public class Main {
    public static void main(String[] args) {
        Host.load();
        CampaignJobs.run();
        HullModJobs.run();
        SystemJobs.run();
        WeaponJobs.run();
        ProjectileJobs.run();
    }

    /** One line of output for a job. */
    static void line(String job, String text) {
        System.out.println(job + " " + text);
    }

    /** A new battle with an empty visual log. */
    static HostEngine battle() {
        VisualLog.clear();
        return HostEngine.newBattle();
    }

    /** Runs frames of 0.05 s for the given time. */
    static void run(HostEngine engine, float seconds) {
        for (float t = 0; t < seconds - 1e-4f; t += 0.05f) engine.advance(0.05f);
    }

    /** A variant of a hull built from the given numbers, with a system (or null) and hull mods. */
    static HostVariant variant(String hullId, HullSize size, String systemId, String... mods) {
        HostHullSpec hull = new HostHullSpec(hullId, size);
        hull.systemId = systemId;
        HostVariant v = new HostVariant(hull);
        for (String m : mods) v.addMod(m);
        return v;
    }

    /** The details of the visual-log entries of a kind, in order. */
    static List<String> details(String kind) {
        List<String> out = new ArrayList<>();
        for (VisualLog.Entry e : VisualLog.entries()) if (e.kind.equals(kind)) out.add(e.detail);
        return out;
    }

    /** The detail of the last visual-log entry of a kind, or "none". */
    static String last(String kind) {
        List<String> all = details(kind);
        return all.isEmpty() ? "none" : all.get(all.size() - 1);
    }
}
