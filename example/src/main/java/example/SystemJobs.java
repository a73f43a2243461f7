/*
 * Runs one scripted combat scenario per ship system and writes each result as a labelled line
 * through Main.line. Every scenario begins with first, which stores a new battle in the shared
 * static engine; ship, at, status and the other helpers all read that field, so they act on the
 * battle first most recently made. Time moves forward through Main.run or engine.advance. at,
 * onOff and steps then sample the system's state and effect level, and st reads stat values by
 * reflection, giving text of the form STATE@level followed by name and value pairs. The last four
 * scenarios leave the system to its AI and change flags, flux, targets or fighters between waits
 * to see whether it turns on.
 */
package example;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.StatBonus;
import host.VisualLog;
import host.combat.HostEngine;
import host.combat.HostHullSpec;
import host.combat.HostShip;
import host.combat.HostVariant;
import org.lwjgl.util.vector.Vector2f;

/** Ship systems (J24..J38): frigates built with a system id of ship_systems.csv, the system used, frames of 0.05 s run. */
class SystemJobs {
    /**
     * Shared by every helper. Each call to first replaces it, so ships spawned earlier belong to
     * the previous battle.
     */
    static HostEngine engine;

    static HostShip ship(String system, int owner, float x, String... mods) {
        // The hull id is "h_" plus the system id; with a null system, string concatenation gives
        // "h_null". Ships sit on the x axis facing 90 degrees. Owner 0 is used here for the
        // player's side and 1 for enemies.
        return engine.spawnShip(Main.variant("h_" + system, HullSize.FRIGATE, system, mods), owner, new Vector2f(x, 0), 90f);
    }

    /** A new battle with the ship as the player ship, its system used (or, with ai, left to its AI script). */
    static HostShip first(String system, boolean ai) {
        // A fresh battle per scenario, so no state carries over from the previous scenario.
        engine = Main.battle();
        HostShip s = ship(system, 0, 0);
        engine.setPlayerShip(s);
        // Set before any use. With ai true the system is not triggered here, and only its AI
        // script can turn it on.
        s.setAIControlled(ai);
        if (!ai) s.useSystem();
        return s;
    }

    static String f(float v) {
        // Three decimals, then trailing zeros, then a bare trailing dot are removed: 0.500 becomes
        // "0.5", and 2.000 becomes "2." and then "2". Integer zeros survive because the dot stops
        // the first pattern: 10.000 becomes "10".
        return String.format("%.3f", v).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** The system's state and effect level after running the given time. */
    static String at(float seconds, HostShip s) {
        // The run continues from wherever the battle already is, so repeated calls add their times
        // together.
        Main.run(engine, seconds);
        return s.getSystem().getState() + "@" + f(s.getSystem().getEffectLevel());
    }

    /** A toggle system after running the given time: on (IN, ACTIVE) or off. */
    static String onOff(float seconds, HostShip s) {
        String state = at(seconds, s);
        // Any other state string counts as off.
        return state.startsWith("IN") || state.startsWith("ACTIVE") ? "on" : "off";
    }

    /** Stats by their getter names, space separated (a StatBonus: what a base of 100 becomes). */
    static String st(HostShip s, String names) {
        StringBuilder b = new StringBuilder();
        // Names are separated by single spaces. Each pair is written with a leading space so it
        // follows the preceding text directly.
        for (String n : names.split(" ")) {
            try {
                // The name must match a no-argument getter of MutableShipStatsAPI exactly. A wrong
                // name throws NoSuchMethodException, which is rethrown below and stops the whole
                // run.
                Object o = MutableShipStatsAPI.class.getMethod("get" + n).invoke(s.getMutableStats());
                // Any value that is not a MutableStat is cast to StatBonus, so each getter named
                // must return one of these two types.
                float v = o instanceof MutableStat ? ((MutableStat) o).getModifiedValue() : ((StatBonus) o).computeEffective(100f);
                b.append(' ').append(n).append(' ').append(f(v));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return b.toString();
    }

    /** State and stats after each wait in turn. */
    static String steps(HostShip s, String names, float... waits) {
        StringBuilder b = new StringBuilder();
        // Waits add up. With waits 0.5 and 7, the second entry is sampled 7.5 s after the start
        // and is written as "0.5 s -> …; 7 s -> …".
        for (float w : waits) b.append(b.length() == 0 ? "" : "; ").append(f(w)).append(" s -> ").append(at(w, s)).append(st(s, names));
        return b.toString();
    }

    /** The player ship's status lines of one more frame. */
    static String status() {
        // Cleared first so that only the details logged in the single frame below are read.
        VisualLog.clear();
        engine.advance(0.05f);
        StringBuilder b = new StringBuilder();
        // Keeps the text after the first ": ". If a detail has no ": ", indexOf gives -1, so only
        // its first character is dropped. With no details at all, the result is an empty string.
        for (String d : Main.details("status")) b.append(b.length() == 0 ? " status: " : " / ").append(d.substring(d.indexOf(": ") + 2).trim());
        return b.toString();
    }

    static void run() {
        String speed = "MaxSpeed", rof = "BallisticRoFMult", taken = "ArmorDamageTakenMult HullDamageTakenMult";
        HostShip s = first("AL_ancientarmor", false);
        // With dissipation at zero, no flux drains away, so the hard flux read after the damage
        // frame is everything gathered up to that point.
        s.getMutableStats().getFluxDissipation().setBaseValue(0f);
        String on = steps(s, "HighExplosiveDamageTakenMult KineticDamageTakenMult FragmentationDamageTakenMult EmpDamageTakenMult", 0.5f);
        s.setHitpoints(s.getHitpoints() - 10f);
        s.getArmorGrid().setArmorValue(0, 0, s.getArmorGrid().getArmorValue(0, 0) - 2f);
        engine.advance(0.05f);
        on += "; hull -10, armor -2 in a frame -> hard flux " + f(s.getFluxTracker().getHardFlux());
        // A second use while the system is active.
        s.useSystem();
        Main.line("J24", "Ancient Armor: used, " + on + "; used again, " + steps(s, "HighExplosiveDamageTakenMult EmpDamageTakenMult", 0.5f));

        s = first("AL_blastcountdown", false);
        on = steps(s, speed + " Acceleration MaxTurnRate " + rof, 0.5f, 7f);
        HostShip hot = ship("AL_blastcountdown", 0, 500), pd = ship("AL_blastcountdown", 0, -500, "AL_purplediamond");
        // The label's 95% assumes a max flux of 2000, the same capacity implied by the 1600 = 80%
        // and 2000 × fraction values used later.
        hot.getFluxTracker().setCurrFlux(1900f);
        hot.useSystem();
        // Fills pd to its maximum as hard flux. The scenario then waits 3 s before using its
        // system, which the label calls 3 s after an overload.
        pd.getFluxTracker().increaseFlux(pd.getMaxFlux(), true);
        engine.advance(0.05f);
        on += "; used at 95% flux -> overloaded " + hot.getFluxTracker().isOverloaded();
        at(3f, pd);
        pd.useSystem();
        Main.line("J25", "Blast Countdown: used, " + on + "; purple diamond ship 3 s after an overload, used -> " + at(0.05f, pd)
                + " isUsable " + pd.getSystem().getScript().isUsable(pd.getSystem(), pd));

        s = first("AL_darkpraise", false);
        // Two enemies at different distances, so the speed readings show whether the effect
        // depends on range.
        HostShip near = ship(null, 1, 300), far = ship(null, 1, 1200);
        on = steps(s, speed + " " + taken + " EnergyWeaponFluxCostMod", 1.5f) + ", enemy at 300" + st(near, speed) + ", at 1200" + st(far, speed);
        // The ship is moved by setting its location directly, so it jumps to 2000 with no travel
        // between.
        far.getLocation().set(2000, 0);
        Main.line("J26", "Dark Praise: used, " + on + "; it moves to 2000, " + at(0.05f, s) + st(far, speed) + "; "
                + steps(s, speed + " " + taken, 7f) + ", enemy at 300" + st(near, speed));

        s = first("AL_eclipsemode", false);
        at(0.2f, s);
        // status adds one more 0.05 s frame, so the readings below are taken at 0.25 s, matching
        // the label.
        on = status();
        on = "0.25 s ->" + st(s, speed + " Acceleration " + rof + " FluxDissipation") + on + "; " + steps(s, speed + " " + rof, 0.5f);
        on += " info \"" + s.getSystem().getInfoText() + "\"";
        s.useSystem();
        Main.line("J27", "Eclipse Mode (player ship): used, " + on + "; used again, " + steps(s, speed + " " + rof, 0.6f)
                + " info \"" + s.getSystem().getInfoText() + "\"");

        s = first("AL_facelessdance", false);
        // Two allies at different distances and one enemy. leaving is later placed at 4000 to see
        // whether its buff is dropped.
        HostShip ally = ship(null, 0, 1000), leaving = ship(null, 0, 2500), enemy = ship(null, 1, 500);
        String buff = "FluxDissipation ArmorDamageTakenMult ShieldDamageTakenMult MaxTurnRate";
        on = at(1.5f, s) + ", ally at 1000" + st(ally, buff) + ", at 2500" + st(leaving, "FluxDissipation") + ", enemy at 500" + st(enemy, "FluxDissipation");
        leaving.getLocation().set(4000, 0);
        Main.line("J28", "Faceless Dance: used, 1.5 s -> " + on + "; ally moves to 4000, " + at(0.05f, s) + st(leaving, "FluxDissipation")
                + "; 9 s -> " + at(9f, s) + ", ally at 1000" + st(ally, buff));

        s = first("AL_flameswoop", false);
        // The ship faces 90 degrees, so a target at x = -3000 lies 90 degrees to its left, as the
        // label says.
        s.setShipTarget(ship(null, 1, -3000));
        HostShip right = ship(null, 1, 3000);
        // Counted before the system takes effect, so the count printed later shows any combat
        // plugins it added.
        int plugins = engine.getPlugins().size();
        on = steps(s, speed, 0.5f) + ", moving " + f(s.getVelocity().length()) + "; " + steps(s, speed + " " + taken, 0.55f);
        // A very short frame lets per-frame code run once more while hardly moving the ship, so
        // the angular velocity is read right after the turn is set.
        engine.advance(0.001f);
        on += ", turning " + f(s.getAngularVelocity()) + " deg/s, combat plugins " + plugins + " -> " + engine.getPlugins().size();
        s.setShipTarget(right);
        at(0.5f, s);
        engine.advance(0.001f);
        Main.line("J29", "Flame Swoop (facing 90, target 90 deg left at 3000): used, " + on + "; target switched to the right, 0.5 s -> turning "
                + f(s.getAngularVelocity()) + "; " + steps(s, speed + " " + taken + " MaxTurnRate", 4f));

        s = first("AL_fluxcompressconductor", false);
        // status clears the visual log and runs one frame, so the sprite count covers only that
        // frame.
        on = steps(s, rof + " ShieldDamageTakenMult " + speed + " MaxTurnRate", 0.5f) + status() + ", sprites that frame " + VisualLog.count("sprite");
        s.useSystem();
        Main.line("J30", "Flux Compress Conductor (player ship): used, " + on + "; used again, " + steps(s, rof + " ShieldDamageTakenMult " + speed, 0.6f));

        s = first("AL_loongswing", false);
        // The battle's time multiplier is read after each step, next to the ship's own TimeMult
        // stat.
        on = steps(s, "TimeMult " + speed, 0.25f) + " battle time x" + f(engine.getTimeMult().getModifiedValue()) + "; "
                + steps(s, "TimeMult " + speed + " Acceleration", 0.5f) + " battle time x" + f(engine.getTimeMult().getModifiedValue())
                + ", ring renderers " + engine.getLayeredRenderingPlugins().size() + "; " + steps(s, "TimeMult " + speed + " Acceleration", 8f);
        Main.line("J31", "Loong Swing (player ship): used, " + on + " battle time x" + f(engine.getTimeMult().getModifiedValue()));

        s = first("AL_overflowlight", false);
        // Samples taken at 0.25, 0.75 and 6.75 s after the use.
        Main.line("J32", "Overflow Light: used, " + steps(s, rof + " EnergyRoFMult EnergyWeaponFluxCostMod", 0.25f, 0.5f, 6f));

        s = first("AL_plagueexpulsion", false);
        on = steps(s, speed + " Acceleration " + rof + " EnergyWeaponFluxCostMod", 0.5f) + status();
        Main.line("J33", "Plague Expulsion (player ship): used, " + on + "; " + steps(s, speed + " " + rof + " EnergyWeaponFluxCostMod", 7f));

        s = first("AL_reentrantcirculation", false);
        enemy = ship(null, 1, 500);
        ally = ship(null, 0, -500);
        StringBuilder b = new StringBuilder();
        // Six waits totalling 3 s. Each sample also records the phase flag and the extra alpha,
        // and the hulls of both nearby ships are read only at the end.
        for (float t : new float[]{0.2f, 0.2f, 0.6f, 0.5f, 0.5f, 1f}) {
            b.append(steps(s, "HullDamageTakenMult " + speed, t)).append(" phased ").append(s.isPhased()).append(" alpha ").append(f(s.getExtraAlphaMult())).append("; ");
        }
        Main.line("J34", "Reentrant Circulation (enemy, ally at 500, radius 60): used, " + b + "enemy hull " + f(enemy.getHitpoints())
                + ", ally hull " + f(ally.getHitpoints()));

        // From here on the AI decides. Each check runs right after the previous one, so the
        // system's state and the flags carry over between checks.
        s = first("AL_ancientarmor", true);
        s.getMutableStats().getFluxDissipation().setBaseValue(0f);
        on = "no flags (score -3), 1 s -> " + onOff(1f, s);
        // A 100 s flag duration keeps the flag raised through every later wait until it is unset.
        s.getAIFlags().setFlag(AIFlags.HAS_INCOMING_DAMAGE, 100f, null);
        on += "; incoming damage (score 6 - 3 for the shield = 3), 1 s -> " + onOff(1f, s);
        s.getAIFlags().setFlag(AIFlags.BACK_OFF, 100f, null);
        on += "; and back off (1.5), 1 s -> " + onOff(1f, s);
        s.getAIFlags().unsetFlag(AIFlags.BACK_OFF);
        on += "; back off dropped (3), 2 s -> " + onOff(2f, s);
        s.getFluxTracker().setCurrFlux(s.getMaxFlux() - 40f);
        Main.line("J35", "Ancient Armor AI (front shield, no dissipation, " + f(s.getSystem().getFluxPerSecond()) + " flux/s): " + on
                + "; flux 40 below max, 0.8 s -> " + onOff(0.8f, s) + ", overloaded " + s.getFluxTracker().isOverloaded());

        s = first("AL_eclipsemode", true);
        // With max flux 2000, 1000 flux is the 50% in the label.
        s.getFluxTracker().setCurrFlux(1000f);
        on = "no enemy, flux 50%, 1.5 s -> " + onOff(1.5f, s);
        s.getFluxTracker().setCurrFlux(0f);
        on += "; flux 0, 1.5 s -> " + onOff(1.5f, s);
        HostShip foe = ship(null, 1, 800);
        s.getAIFlags().setFlag(AIFlags.NEEDS_HELP, 100f, null);
        on += "; enemy at 800, needs help, 1.5 s -> " + onOff(1.5f, s);
        s.getAIFlags().unsetFlag(AIFlags.NEEDS_HELP);
        s.setShipTarget(foe);
        // 1600 hard flux on this ship and 1800 on the target are the 80% and 90% in the label.
        s.getFluxTracker().setHardFlux(1600f);
        foe.getFluxTracker().setCurrFlux(1800f);
        Main.line("J36", "Eclipse Mode AI (active = Ying): " + on + "; own hard flux 80%, target flux 90%, 1.5 s -> " + onOff(1.5f, s));

        s = first("AL_evilstrikemode", true);
        on = "no enemy, 1 s -> " + onOff(1f, s) + st(s, rof);
        s.getFluxTracker().setCurrFlux(1600f);
        on += "; flux 80%, 1.5 s -> " + onOff(1.5f, s);
        // Not kept; only the enemy's presence at 800 matters.
        ship(null, 1, 800);
        s.getFluxTracker().setCurrFlux(1000f);
        on += "; enemy at 800, flux 50%, 1 s -> " + onOff(1f, s);
        s.getAIFlags().setFlag(AIFlags.PURSUING, 100f, null);
        Main.line("J37", "Evil Strike Mode AI (Flux Compress Conductor stats): " + on + "; pursuing, 1 s -> " + onOff(1f, s));

        s = first("AL_substeprecalldevice", true);
        HostVariant fighter = new HostVariant(new HostHullSpec("fighter", HullSize.FIGHTER));
        on = "";
        // Fighters are launched in steps 0, 1 and 3. Step 3 sets flux to 1600, and the waits add
        // up to 1, 1.5, 3.5, 4.5 and 5 s. Each step reports the wing count, the flux fraction, the
        // wait and the system's ammo as charges.
        float[] flux = {0f, 0f, 0f, 0.8f, 0f}, waits = {1f, 0.5f, 2f, 1f, 0.5f};
        for (int i = 0; i < 5; i++) {
            if (i != 2 && i != 4) engine.launchFighters(s, fighter, 1);
            s.getFluxTracker().setCurrFlux(2000f * flux[i]);
            at(waits[i], s);
            on += (i == 0 ? "" : "; ") + "fighters " + s.getAllWings().size() + ", flux " + f(flux[i]) + ", " + f(waits[i]) + " s -> charges " + s.getSystem().getAmmo();
        }
        Main.line("J38", "Substep Recall Device AI: " + on);
    }
}
