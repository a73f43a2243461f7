/*
 * Fires weapons from 20000-hull test frigates and checks each weapon and projectile effect through
 * the visual log, the live projectile list and damage listeners (J50-J58). combatPlugin() then
 * runs the battle's combat plugin through four setups (J59). Every ship() call for owner 0 starts
 * a new battle with a cleared log, so each job's counts cover only that job. Owner 1 ships join
 * the current battle at (0, y) facing the shooter, and fire() pulls a trigger once and runs
 * frames.
 */
package example;

import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import host.VisualLog;
import host.combat.HostDamage;
import host.combat.HostEngine;
import host.combat.HostShip;
import host.combat.HostVariant;
import host.combat.HostWeapon;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;

/** Weapon and projectile effects (J50-J58) and the battle's combat plugin (J59); owner 0 at y=0 faces 90, owner 1 faces it. */
class ProjectileJobs {
    /**
     * Replaced by every owner-0 ship() call. Helpers that spawn enemies, count projectiles or run
     * frames use the current battle.
     */
    static HostEngine engine;

    static void run() {
        HostWeapon deco = ship(hull(100f), 0, 0, "DECO", "Knight_fake_deco").getWeapon("DECO");
        // The sprite's alpha is read before any frame, after one frame, and after one more second.
        int before = deco.getSprite().getColor().getAlpha();
        Main.run(engine, 0.05f);
        int after = deco.getSprite().getColor().getAlpha();
        Main.run(engine, 1f);
        Main.line("J50", "Knight_FakeDecorative: Knight_fake_deco in play, 1 frame then 1 s -> sprite alpha " + before + " -> "
                + after + " -> " + deco.getSprite().getColor().getAlpha());

        HostWeapon ball = ship(hull(100f), 0, 0, "WS1", "Knight_holyspiritball").getWeapon("WS1");
        Main.run(engine, 0.05f);
        // One idle frame runs first and its particle count is kept, so the second count shows what
        // the shot added. Ammo is read just before the shot.
        int quiet = VisualLog.count("smoothParticle"), ammo = ball.getAmmo();
        fire(ball, 0.05f);
        Main.line("J51", "Knight_HolySpiritBallEveryFrameEffect: 1 frame, then 1 shot (ammo " + ammo + " -> " + ball.getAmmo()
                + ") -> particles " + quiet + " then " + VisualLog.count("smoothParticle") + " (last: flash size "
                + Main.last("smoothParticle").split(" ")[0] + "), ripples " + VisualLog.count("distortion"));

        HostWeapon widow = ship(hull(100f), 0, 0, "WS1", "Knight_widow").getWeapon("WS1");
        // 45 calls of 0.05 s hold the trigger for 2.25 s. count() then counts the shots still in
        // flight at the end.
        for (int i = 0; i < 45; i++) fire(widow, 0.05f);
        Main.line("J52", "Knight_WidowEveryFrameEffect: trigger held 2.25 s (charge-up 2 s) -> shots " + count("Knight_widow_shot")
                + ", charge-up at full charge: " + Main.last("chargeUp") + ", flash explosion size " + Main.last("explosion").split(" ")[0]
                + ", ripple " + Main.last("distortion"));

        List<String> hull = widowShot(false);
        // Built before the second widowShot() call, because that call starts a new battle and
        // clears the log these counts read.
        String hullHit = hull + ", explosions " + VisualLog.count("explosion") + ", flares " + VisualLog.count("flare") + ", hull-hit sounds " + sounds("Knight_widow_hithull");
        List<String> shield = widowShot(true);
        Main.line("J53", "Knight_WidowOnHitEffect: Widow shot (range 1200) lands 600 from the muzzle on a target without armor, hull -> "
                + hullHit + "; shield -> " + shield + ", explosions " + VisualLog.count("explosion") + ", flares " + VisualLog.count("flare")
                + ", hull-hit sounds " + sounds("Knight_widow_hithull"));

        HostWeapon hammer = ship(hull(100f), 0, 0, "WS1", "AL_firehammer").getWeapon("WS1");
        fire(hammer, 0.05f);
        Main.line("J54", "AL_FireHammerProjEffect: 1 shot -> arcs from the fire point " + VisualLog.count("empArcVisual")
                + ", muzzle flashes " + VisualLog.count("muzzle") + " (" + Main.last("muzzle") + "), cooldown " + hammer.getCooldownRemaining());

        String spear = spearShot(false);
        Main.line("J55", "AL_FlameDrivenSpearProjEffect: shot at a target 300 away, 2.5 s, hull hit -> " + spear
                + "; shield hit -> " + spearShot(true));

        pulseCannon("J56", "AL_HOSPulseCannonProjEffect", "AL_hos_pulsecannon");
        pulseCannon("J57", "AL_HOVPulseCannonProjEffect", "AL_hov_pulsecannon");

        HostShip unit = ship(hull(100f), 0, 0, "WS1", "AL_subspace_detonation_unit");
        HostShip mined = ship(hull(100f), 1, 300);
        // Listens only for damage whose source is the unit's ship. The line below reads
        // dealt.get(0), which needs at least one hit within the 3 s.
        List<String> dealt = damageLog(mined, unit);
        Main.run(engine, 3f);
        Main.line("J58", "AL_SubspaceDetonationEffect: a detonation unit's mine by an enemy 300 away, 3 s -> mines "
                + sounds("mine_teleport") + ", blasts (radius, damage) " + Main.details("explosion") + ", corrosion ticks "
                + VisualLog.count("corrosion") + ", damage to the enemy " + dealt.size() + " x " + dealt.get(0)
                + ", its hull " + WeaponJobs.f(mined.getHitpoints()) + "/20000");

        combatPlugin();
    }

    /** A variant of a frigate hull of 20000 hitpoints and the given armor. */
    static HostVariant hull(float armor) {
        // Every test ship uses this hull id. The caller picks the armor, and enemies built with
        // armor 0 take hits straight on hull.
        HostVariant v = Main.variant("Knight_test", HullSize.FRIGATE, null);
        v.getHullSpec().hitpoints = 20000f;
        v.getHullSpec().armor = armor;
        return v;
    }

    /** A ship at (0, y) with weapons given as slot, weapon id pairs; owner 0 starts a new battle. */
    static HostShip ship(HostVariant variant, int owner, float y, String... weapons) {
        // Starting the battle only for owner 0 lets enemies spawned next join the shooter's
        // battle.
        if (owner == 0) engine = Main.battle();
        // Pairs are read two at a time, so a trailing odd entry is ignored. ("WS1",
        // "AL_firehammer") puts AL_firehammer in slot WS1.
        for (int i = 0; i + 1 < weapons.length; i += 2) variant.addWeapon(weapons[i], weapons[i + 1]);
        // Owner 0 faces 90 and others face 270, so the two sides face each other along the y axis.
        return engine.spawnShip(variant, owner, new Vector2f(0, y), owner == 0 ? 90 : 270);
    }

    /** An enemy at (0, y), its shield raised or not. */
    static HostShip target(float armor, float y, boolean shieldOn) {
        HostShip target = ship(hull(armor), 1, y);
        if (shieldOn) target.getShield().toggleOn();
        return target;
    }

    /** Pulls the trigger and runs frames for the given time. */
    static void fire(HostWeapon weapon, float seconds) {
        weapon.fire();
        Main.run(engine, seconds);
    }

    static int sounds(String id) {
        int n = 0;
        // Counts exact matches of the id among the details of the "sound" entries.
        for (String d : Main.details("sound")) if (d.equals(id)) n++;
        return n;
    }

    static int count(String specId) {
        int n = 0;
        // Only projectiles still in the engine are counted, so projectiles already gone at the
        // moment of the call are missed.
        for (DamagingProjectileAPI p : engine.getProjectiles()) if (p.getProjectileSpecId().equals(specId)) n++;
        return n;
    }

    /** The damage results the target reports from the dealer: EMP, shield or armor+hull damage. */
    static List<String> damageLog(HostShip target, Object dealer) {
        List<String> out = new ArrayList<>();
        // The list starts empty and fills as frames run, so callers read it after firing. Each
        // result is classified once: EMP first, then shield, otherwise armor plus hull damage.
        // Results from any other source are skipped by identity.
        target.addListener((DamageListener) (source, t, res) -> {
            HostDamage.Result r = (HostDamage.Result) res;
            if (source != dealer) return;
            if (r.getEmpDamage() > 0) out.add("emp " + Math.round(r.getEmpDamage()));
            else if (r.getDamageToShields() > 0) out.add("shield " + Math.round(r.getDamageToShields()));
            else out.add("damage " + Math.round(r.getDamageToHull() + r.getTotalDamageToArmor()));
        });
        return out;
    }

    static List<String> widowShot(boolean shieldOn) {
        HostShip shooter = ship(hull(100f), 0, 0, "WS1", "Knight_widow");
        // The shielded or unshielded target has no armor, so a hull hit reaches hull directly. It
        // is spawned before firing so that its listener catches every hit of the 3 s run.
        List<String> dealt = damageLog(target(0f, 10 + 600 + 60, shieldOn), shooter);
        fire(shooter.getWeapon("WS1"), 3f);
        return dealt;
    }

    static String spearShot(boolean shieldOn) {
        HostShip shooter = ship(hull(100f), 0, 0, "WS1", "AL_flamedrivenspear");
        // This target has armor 100, unlike the Widow's target, and only the log's counts are
        // reported.
        target(100f, 10 + 300 + 60, shieldOn);
        fire(shooter.getWeapon("WS1"), 2.5f);
        return "muzzles " + VisualLog.count("muzzle") + ", corrosion ticks " + VisualLog.count("corrosion") + ", impact sounds "
                + sounds("AL_fireflushpulse_impact") + ", sparks " + VisualLog.count("hitParticle");
    }

    static void pulseCannon(String job, String effect, String weaponId) {
        HostShip shooter = ship(hull(100f), 0, 0, "WS1", weaponId);
        ship(hull(100f), 1, 10 + 300 + 60);
        // Zero flux cost keeps the shooter at flux 0 when it fires.
        shooter.getMutableStats().getEnergyWeaponFluxCostMod().modifyMult("free", 0f);
        Main.run(engine, 0.05f);
        fire(shooter.getWeapon("WS1"), 0.05f);
        // The flash and explosion sizes are read right after the shot, before the 0.5 s run, so
        // the arcs counted afterwards are only the delayed ones.
        String fired = "flash size " + Main.last("smoothParticle").split(" ")[0] + ", explosion sizes";
        for (String e : Main.details("explosion")) fired += " " + e.split(" ")[0];
        Main.run(engine, 0.5f);
        Main.line(job, effect + ": 1 frame, then 1 shot at flux 0 at a target 300 away -> " + fired + ", delayed arcs "
                + VisualLog.count("empArcVisual") + ", hull-hit sounds " + sounds("AL_ho_pulsecannon_hit_entity") + ", hit particles " + VisualLog.count("particle"));
    }

    static void combatPlugin() {
        // Each scenario's first owner-0 ship() starts its own battle, so the four readings below
        // do not mix.
        HostVariant diamond = hull(100f);
        diamond.getHullSpec().systemId = "Knight_testsystem";
        diamond.addMod("AL_purplediamond");
        HostShip player = ship(diamond, 0, 0);
        engine.setPlayerShip(player);
        player.getFluxTracker().forceOverload(0f);
        Main.run(engine, 4f);
        // bars.get(0) needs at least one HUD bar to have been logged during the 4 s.
        List<String> bars = Main.details("hudBar");
        String hud = "purple diamond player ship overloaded, 4 s -> HUD bars " + bars.size() + " (" + bars.get(0) + " .. " + Main.last("hudBar") + ")";

        HostVariant cold = hull(100f);
        // Zero dissipation means the flux from the two detonation units only grows. The runs add
        // up, so the readings fall at 0.1 s, 0.6 s and 3.5 s, labelled by each step.
        cold.getHullSpec().fluxDissipation = 0f;
        player = ship(cold, 0, 0, "WS1", "AL_subspace_detonation_unit", "WS2", "AL_subspace_detonation_unit");
        engine.setPlayerShip(player);
        ship(hull(100f), 1, 300);
        String subspace = "2 detonation units, no dissipation, enemy 300 away:";
        for (float t : new float[]{0.1f, 0.5f, 2.9f}) {
            Main.run(engine, t);
            subspace += " +" + t + " s '" + Main.last("status").trim() + "' mines " + sounds("mine_teleport") + " flux " + Math.round(player.getCurrFlux());
        }

        HostVariant grailHull = hull(100f);
        grailHull.getHullSpec().hullId = "Knight_holyGrail_test";
        HostShip grail = ship(grailHull, 0, 0, "ARM0", "Knight_holyGrail_arm", "ARM1", "Knight_holyGrail_arm");
        String arms = "holy grail facing 90, arms ARM0/ARM1 at";
        // The first pass runs one frame, and each later pass runs 1.5 s, so the arm angles are
        // sampled at about 0, 1.5, 3, 4.5 and 6 s.
        for (float t = 0f; t <= 6f; t += 1.5f) {
            Main.run(engine, t == 0f ? 0.05f : 1.5f);
            arms += " " + t + " s " + Math.round(grail.getWeapon("ARM0").getCurrAngle()) + "/" + Math.round(grail.getWeapon("ARM1").getCurrAngle());
        }

        HostShip launcher = ship(hull(100f), 0, 0, "WS1", "AL_chaosdisruptor_missile");
        // The target is set before firing, 900 away, and 2.2 s later the original and split
        // missiles are counted.
        launcher.setShipTarget(ship(hull(100f), 1, 900));
        fire(launcher.getWeapon("WS1"), 2.2f);
        String split = "chaos disruptor missile at a target 900 away, 2.2 s -> missiles " + count("AL_chaosdisruptor_missile_ying")
                + ", split missiles " + count("AL_chaosdisruptor_split_ying") + ", split sounds " + sounds("AL_hundun_ying_missile_split");
        Main.line("J59", "ALP_CombatPlugin: " + hud + "; " + subspace + "; " + arms + "; " + split);
    }
}
