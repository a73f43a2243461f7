/*
 * Runs weapon scenarios and writes their outcomes as labelled lines through Main.line. Each
 * scenario makes its own battle and stores it in the shared static engine before spawning ships.
 * ship places our cruiser at or below the origin facing up and targets above it facing down, so
 * shots travel along the y axis. Results are gathered three ways: VisualLog counts of logged
 * effects, a Taken listener that totals the damage a target takes by source, and direct reads of
 * weapon animation, range, charge, ammo and cooldown. VisualLog counts cover whatever the log
 * holds since its last clear.
 */
package example;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import host.VisualLog;
import host.combat.HostBeam;
import host.combat.HostDamage;
import host.combat.HostEngine;
import host.combat.HostProjectile;
import host.combat.HostShip;
import host.combat.HostVariant;
import host.combat.HostWeapon;
import org.lwjgl.util.vector.Vector2f;

import java.util.Map;
import java.util.TreeMap;

/** Weapon effects (J39-J49): cruisers built with weapon ids, fired, charged and hit through the host. */
class WeaponJobs {
    /**
     * Replaced by Main.battle at the start of each scenario; ship and kill act on the current
     * value.
     */
    static HostEngine engine;

    static void run() {
        // Scenarios run in this fixed order, and each makes its own battle before spawning
        // anything.
        deco(); blade(); chaos(); pulse(); overload(); phoenix(); torch(); knights();
    }

    /** A cruiser (hull 1e6): at y <= 0 ours facing up, else the enemy's facing down; weapons in slots WS1, WS2. */
    static HostShip ship(String system, float y, String... weapons) {
        HostVariant v = Main.variant("cruiser", HullSize.CRUISER, system);
        // Hull is set to 1e6, well above ordinary hits; kill deals 1e7, ten times that.
        v.getHullSpec().hitpoints = 1e6f;
        // Slots are named in argument order, so the first weapon is WS1 and the second is WS2.
        for (int i = 0; i < weapons.length; i++) v.addWeapon("WS" + (i + 1), weapons[i]);
        // The side is chosen by position: at y <= 0 it is owner 0 facing 90 degrees, otherwise
        // owner 1 facing 270 degrees, always at x = 0.
        return engine.spawnShip(v, y <= 0 ? 0 : 1, new Vector2f(0, y), y <= 0 ? 90 : 270);
    }

    /**
     * Deals 1e7 energy damage at the ship's own location, which is ten times the hull that ship
     * gives.
     */
    static void kill(HostShip s) { engine.applyDamage(s, s.getLocation(), 1e7f, DamageType.ENERGY, 0f, true, false, null); }

    static int seen(String kind, String detail) {
        int n = 0;
        // An empty detail matches every entry of that kind, because contains("") is always true.
        for (VisualLog.Entry e : VisualLog.entries()) if (e.kind.equals(kind) && e.detail.contains(detail)) n++;
        return n;
    }

    /**
     * Rounds to two decimals through float arithmetic: 0.456 becomes 45.6, rounds to 46 and prints
     * as "0.46"; a whole 2 prints as "2.0".
     */
    static String f(float v) { return String.valueOf(Math.round(v * 100f) / 100f); }

    /** Armor+hull a ship loses by what dealt it (a projectile's spec id, "beam", "ship"), and its shield flux. */
    static class Taken implements DamageListener {
        /**
         * Sorted by source key; each value sums hull and armor damage across hits.
         */
        final Map<String, Float> hull = new TreeMap<>();
        float shield;

        /**
         * Registers itself as a listener on the given ship when it is constructed.
         */
        Taken(HostShip s) { s.addListener(this); }

        public void reportDamageApplied(Object by, CombatEntityAPI target, ApplyDamageResultAPI r) {
            // Projectiles are keyed by spec id and beams by "beam"; any other source object is
            // counted under "ship".
            String key = by instanceof HostProjectile ? ((HostProjectile) by).getProjectileSpecId() : by instanceof HostBeam ? "beam" : "ship";
            hull.merge(key, r.getDamageToHull() + r.getTotalDamageToArmor(), Float::sum);
            // Reads the shield figure by casting to the host's result type, so the listener
            // expects HostDamage.Result objects.
            shield += ((HostDamage.Result) r).damageToShields;
        }

        /**
         * A source that never dealt damage reads "0.0".
         */
        String get(String key) { return f(hull.getOrDefault(key, 0f)); }
    }

    static void deco() {
        engine = Main.battle();
        HostShip s = ship("AL_overflowlight", 0, "ALP_systemlinked_deco");
        // The animation object is kept and read again after each run, so the values printed are
        // whatever it holds at that moment.
        HostWeapon.Anim a = s.getWeapon("WS1").getAnimation();
        Main.run(engine, 0.05f);
        String idle = f(a.alphaMult) + " frame " + a.frame;
        s.useSystem();
        // 0.25 s into the system's 0.5 s wind-up, to catch the fade midway.
        Main.run(engine, 0.25f);
        String in = f(a.alphaMult);
        Main.run(engine, 0.5f);
        String on = f(a.alphaMult);
        kill(s);
        Main.run(engine, 0.05f);
        Main.line("J39", "system-linked deco, system AL_overflowlight (in 0.5 s): idle -> alpha " + idle + "; 0.25 s in -> "
                + in + "; active -> " + on + "; ship destroyed -> alpha " + f(a.alphaMult) + " frame " + a.frame + " paused " + a.paused);
    }

    static void blade() {
        engine = Main.battle();
        // Only the weapon is kept. The target is the enemy cruiser 600 units up the y axis.
        HostWeapon w = ship(null, 0, "AL_bladeofcleavingfire").getWeapon("WS1");
        Taken taken = new Taken(ship(null, 600));
        String thin = "", hit = "";
        for (int i = 1; i <= 30; i++) {
            // Fired every frame for 30 frames of 0.05 s to hold the beam for 1.5 s; the width is
            // taken at frame 4, which is 0.2 s.
            w.fire();
            engine.advance(0.05f);
            if (i == 4) thin = f(w.getBeam().getWidth());
            // Records the first frame in which the impact sound appears as i × 0.05: frame 7 gives
            // 0.35 s.
            if (hit.isEmpty() && seen("sound", "bladeofcleavingfire_explosion") > 0) hit = f(i * 0.05f);
        }
        Main.line("J40", "blade beam held 1.5 s at a cruiser 600 away: width " + thin + " at 0.2 s, " + f(w.getBeam().getWidth())
                + " at full; impact at " + hit + " s: impacts " + seen("sound", "bladeofcleavingfire_explosion") + ", explosions "
                + seen("explosion", "") + " (damaging " + seen("explosion", "300.0 800.0") + "), ripples " + VisualLog.count("distortion")
                + ", particles " + VisualLog.count("particle") + "; armor+hull lost: beam " + taken.get("beam") + ", blast " + taken.get("explosion"));
    }

    static void chaos() {
        engine = Main.battle();
        HostShip s = ship("AL_overflowlight", 0, "AL_chaosdisruptor"), t = ship(null, 500);
        s.setShipTarget(t);
        Taken taken = new Taken(t);
        s.getWeapon("WS1").fire();
        Main.run(engine, 0.05f);
        // The first projectile in flight after one frame shows which shot type the idle system
        // produces.
        String first = engine.getProjectiles().get(0).getProjectileSpecId();
        Main.run(engine, 5f);
        String hull = "hull hit " + taken.get("AL_chaosdisruptor_yang") + ", corrosion ticks " + VisualLog.count("corrosion") + " (" + taken.get("ship") + ")";
        // Cleared so that corrosion ticks are counted only for the second shot. taken.shield still
        // sums both shots, but the shield is raised only for the second.
        VisualLog.clear();
        t.getShield().toggleOn();
        s.useSystem();
        Main.run(engine, 0.1f);
        s.getWeapon("WS1").fire();
        Main.run(engine, 0.05f);
        String second = engine.getProjectiles().get(0).getProjectileSpecId() + " (" + engine.getProjectiles().size() + " in flight)";
        Main.run(engine, 5f);
        Main.line("J41", "chaos disruptor at a cruiser 500 away: system idle -> " + first + ", " + hull + "; system on -> "
                + second + ", shield hit flux " + f(taken.shield) + ", corrosion ticks " + VisualLog.count("corrosion"));
    }

    static void pulse() {
        StringBuilder out = new StringBuilder("hos (700) + hov (800) pulse cannons, cooldown 0.5 s, 1e6 flux");
        // Two passes: no mods, then the two listed. Splitting "" gives one empty string, which the
        // check below skips.
        for (String mods : new String[]{"", "fluxdistributor,fluxbreakers"}) {
            engine = Main.battle();
            HostVariant v = Main.variant("pulse", HullSize.CRUISER, null);
            // A 1e6 capacity with no dissipation keeps the flux set below from draining, so 480000
            // reads as a 0.48 fraction.
            v.getHullSpec().fluxCapacity = 1e6f;
            v.getHullSpec().fluxDissipation = 0f;
            v.addWeapon("WS1", "AL_hos_pulsecannon");
            v.addWeapon("WS2", "AL_hov_pulsecannon");
            for (String m : mods.split(",")) if (!m.isEmpty()) v.addMod(m);
            HostShip s = engine.spawnShip(v, 0, new Vector2f(), 90);
            HostWeapon w = s.getWeapon("WS1");
            Main.run(engine, 0.05f);
            out.append("; mods [").append(mods).append("]: ").append(s.getListeners().size()).append(" range modifier, flux 0 -> range ")
                    .append(f(w.getRange())).append("/").append(f(s.getWeapon("WS2").getRange()));
            s.getFluxTracker().setCurrFlux(480000f);
            Main.run(engine, 5f);
            w.fire();
            // Starts at -0.05 so that the frame in which the shot fires is not counted: if the
            // cooldown clears after 11 frames, cd is -0.05 + 11 × 0.05 = 0.5.
            float cd = -0.05f;
            do {
                Main.run(engine, 0.05f);
                cd += 0.05f;
            } while (w.getCooldownRemaining() > 0);
            out.append(", flux 0.48 -> ").append(f(w.getRange())).append("/").append(f(s.getWeapon("WS2").getRange()))
                    .append(", cooldown ").append(f(cd)).append(" s");
        }
        Main.line("J42", out.toString());
    }

    static void overload() {
        engine = Main.battle();
        HostShip s = ship(null, 0, "AL_overloadcannon");
        Taken taken = new Taken(ship(null, 500));
        s.getWeapon("WS1").fire();
        // 1.45 s is one frame short of the 1.5 s charge-up in the label, so the charging effects
        // are counted before the shot.
        Main.run(engine, 1.45f);
        String charge = "charge " + f(s.getWeapon("WS1").getChargeLevel()) + ": " + VisualLog.count("hitParticle") + " sucked-in particles, "
                + VisualLog.count("smoothParticle") + " glows";
        int before;
        // Runs until the cooldown becomes nonzero, meaning the shot has fired. before holds the
        // glow count from just before that frame, so the difference is what the firing frame
        // added.
        do {
            before = VisualLog.count("smoothParticle");
            Main.run(engine, 0.05f);
        } while (s.getWeapon("WS1").getCooldownRemaining() == 0);
        Main.line("J43", "overload cannon (charge-up 1.5 s) fired, " + charge + "; full charge -> " + (VisualLog.count("smoothParticle") - before)
                + " burst particles, recoil velocity " + f(s.getVelocity().x) + "," + f(s.getVelocity().y));
        // Gives the shot time to reach the target 500 away before the damage is read.
        Main.run(engine, 1f);
        Main.line("J44", "overload shot hit a cruiser 500 away -> armor+hull " + taken.get("AL_overloadcannon_shot") + ", flares "
                + VisualLog.count("flare") + ", RING1 particles " + seen("particle", "RING1"));
    }

    static void phoenix() {
        engine = Main.battle();
        HostShip s = ship(null, 0, "AL_phoenixyell", "AL_phoenixyell_deco");
        HostWeapon gun = s.getWeapon("WS1");
        HostWeapon.Anim a = s.getWeapon("WS2").getAnimation();
        // Set before firing so the deco's frame can be compared with the charge level over 10
        // frames.
        a.numFrames = 10;
        gun.fire();
        Main.run(engine, 0.5f);
        String half = "charge " + f(gun.getChargeLevel()) + " -> frame " + a.frame;
        Main.run(engine, 0.55f);
        Main.line("J45", "phoenix yell deco (10 frames) by AL_phoenixyell (ammo 3): " + half + "; shot -> ammo " + gun.getAmmo()
                + ", frame " + a.frame + ", bursts " + seen("explosion", "300.0") + ", ripples " + VisualLog.count("distortion")
                + ", spark pairs " + VisualLog.count("hitParticle"));

        engine = Main.battle();
        s = ship(null, 0, "AL_phoenixyell");
        HostShip t = ship(null, 400);
        Taken taken = new Taken(t);
        String hull = "";
        // The first pass makes 100 hits and the second makes 20. Each projectile is spawned at (0,
        // 280) and hit on the target at once, so no flight time is involved.
        for (int n : new int[]{100, 20}) {
            Vector2f at = new Vector2f(0, 280);
            for (int i = 0; i < n; i++) engine.hit((HostProjectile) engine.spawnProjectile(s, s.getWeapon("WS1"), "AL_phoenixyell", at, 90, null), t, at);
            // Counted before the 3.05 s run, so only the immediate bonus blasts are included;
            // corrosion ticks are counted after it.
            String blasts = "bonus blasts " + VisualLog.count("smokeParticle") + " (" + taken.get("ship") + " energy)";
            Main.run(engine, 3.05f);
            hull += (n == 100 ? "100 hull hits -> " : "; 20 shield hits -> ") + blasts + ", corrosion ticks " + VisualLog.count("corrosion");
            // Clearing the log and the hull map, then raising the shield, makes the second pass
            // count shield hits alone. The shield total keeps summing across both passes.
            VisualLog.clear();
            taken.hull.clear();
            t.getShield().toggleOn();
        }
        Main.line("J46", "phoenix yell shots on a cruiser: " + hull + ", shield flux " + f(taken.shield));
    }

    static void torch() {
        engine = Main.battle();
        HostShip s = ship(null, 0, "AL_torch");
        for (int i = 0; i < 6; i++) {
            // Six overloads, each followed by 4.5 s, which lets the 4 s overload in the label end
            // before the next one starts.
            s.getFluxTracker().forceOverload(0f);
            Main.run(engine, 4.5f);
        }
        int six = VisualLog.count("explosion");
        s.getFluxTracker().forceOverload(0f);
        Main.run(engine, 3.1f);
        // Explosions are told apart by their colour text in the log detail.
        Main.line("J47", "torch, ship overloaded 6 times (4 s each) -> explosions " + six + "; 7th overload, 3.1 s -> explosions "
                + seen("explosion", "185,9,153") + " COLOR1 + " + seen("explosion", "100,0,255") + " COLOR3, smooth particles "
                + VisualLog.count("smoothParticle"));
    }

    static void knights() {
        engine = Main.battle();
        HostShip s = ship(null, 0, "Knight_autostop_deco", "Knight_holyGrail_arm");
        HostWeapon.Anim stop = s.getWeapon("WS1").getAnimation(), grail = s.getWeapon("WS2").getAnimation();
        Main.run(engine, 0.5f);
        String alive = "alive -> alpha " + f(stop.alphaMult) + "/" + f(grail.alphaMult);
        kill(s);
        // The battle is paused right after the kill, so the frame below shows how each deco
        // behaves while paused.
        engine.setPaused(true);
        Main.run(engine, 0.05f);
        String paused = "; destroyed, paused -> autostop alpha " + f(stop.alphaMult) + " paused " + stop.paused
                + ", holy grail alpha " + f(grail.alphaMult) + " paused " + grail.paused;
        engine.setPaused(false);
        Main.run(engine, 0.05f);
        Main.line("J48", "Knight_autostop_deco: " + alive + paused + "; unpaused -> autostop alpha " + f(stop.alphaMult) + " paused "
                + stop.paused + " sprite alpha " + s.getWeapon("WS1").getSprite().getColor().getAlpha());
        Main.line("J49", "Knight_holyGrail_arm: " + alive + paused);
    }
}
