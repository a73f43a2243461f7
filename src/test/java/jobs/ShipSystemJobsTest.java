/*
 * Checks, through the host combat engine, what each ship system script does to its own ship, to
 * nearby ships and to the engine as its state moves through IN, ACTIVE, OUT and COOLDOWN, and what
 * some of the system AIs choose. Each test builds a fresh battle and spawns frigates through the
 * two helpers. It calls useSystem to switch a system on or off, runs the battle for set seconds,
 * then reads modified stats, velocity, flux, hitpoints, plugin lists, info text or the visual log.
 * An unmodified frigate here shows top speed 135, turn rate 60, flux dissipation 100 and 1000
 * hitpoints, so those numbers mark stats returned to base.
 */
package jobs;

import static jobs.Fixture.speed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript.State;
import host.VisualLog;
import host.combat.HostEngine;
import host.combat.HostHullSpec;
import host.combat.HostShip;
import host.combat.HostVariant;
import org.junit.jupiter.api.Test;

import java.util.List;

/** J24..J38: ship systems used through the host, frames run through IN, ACTIVE, OUT and COOLDOWN. */
class ShipSystemJobsTest {
    /**
     * Spawns a frigate whose variant id is "h_" plus the system id, so a ship with no system gets
     * "h_null". It is fitted with the given hull mods and placed for the given side at (x, y).
     */
    static HostShip ship(HostEngine e, String system, int owner, float x, float y, String... mods) {
        return Fixture.ship(e, Fixture.variant("h_" + system, HullSize.FRIGATE, system, mods), owner, x, y);
    }

    /**
     * Spawns a side-0 frigate at the origin, starts its system once and runs the given seconds, so
     * the returned ship is read partway into its system's cycle.
     */
    static HostShip used(HostEngine e, String system, float seconds) {
        HostShip s = ship(e, system, 0, 0, 0);
        s.useSystem();
        Fixture.run(e, seconds);
        return s;
    }

    @Test
    void j24AncientArmorCutsDamageAndTurnsLossIntoHardFlux() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_ancientarmor", 0, 0, 0);
        MutableShipStatsAPI st = s.getMutableStats();
        // Zero dissipation keeps the hard flux built from the damage below at its full value until
        // it is checked a frame later.
        st.getFluxDissipation().setBaseValue(0f);
        s.useSystem();
        Fixture.run(e, 0.5f);
        // Half a second in, the damage-taken multipliers differ by type: 0.2 for high explosive
        // and energy, 0.36 kinetic, 0.28 fragmentation and 0.6 EMP.
        assertEquals(0.2f, st.getHighExplosiveDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(0.36f, st.getKineticDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(0.2f, st.getEnergyDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(0.28f, st.getFragmentationDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(0.6f, st.getEmpDamageTakenMult().getModifiedValue(), 1e-5);
        // 10 hull and 2 armor in one grid cell are removed directly rather than through a hit, and
        // one frame later the script has turned that loss into 28 hard flux.
        s.setHitpoints(s.getHitpoints() - 10f);
        s.getArmorGrid().setArmorValue(1, 1, s.getArmorGrid().getArmorValue(1, 1) - 2f);
        e.advance(0.05f);
        assertEquals(28f, s.getFluxTracker().getHardFlux(), 1e-3);
        // A second use switches the system off; half a second later it is in COOLDOWN and the
        // multipliers are back at 1.
        s.useSystem();
        Fixture.run(e, 0.5f);
        assertEquals(State.COOLDOWN, s.getSystem().getState());
        assertEquals(1f, st.getHighExplosiveDamageTakenMult().getModifiedValue());
        assertEquals(1f, st.getEmpDamageTakenMult().getModifiedValue());
    }

    @Test
    void j25BlastCountdownScalesWithLevelAndOverloadsAboveNinetyPercent() {
        HostEngine e = Fixture.battle();
        HostShip s = used(e, "AL_blastcountdown", 0.5f);
        MutableShipStatsAPI st = s.getMutableStats();
        // Expected top speed: the 135 base plus a flat 38.5, then times 1 + 1.155, so 173.5 ×
        // 2.155 ≈ 373.9.
        assertEquals((135f + 38.5f) * (1f + 1.155f), speed(s), 0.1f);
        assertEquals(1.5f, st.getBallisticRoFMult().getModifiedValue(), 1e-3);
        assertEquals(1.5f, st.getMissileRoFMult().getModifiedValue(), 1e-3);
        // After 7.5 seconds in all, the boosts are gone, so speed and energy fire rate are back to
        // base.
        Fixture.run(e, 7f);
        assertEquals(135f, speed(s), 1e-4);
        assertEquals(1f, st.getEnergyRoFMult().getModifiedValue());
        // A second ship 500 away is set to 95 percent flux. One frame at that flux without use
        // leaves it not overloaded, so the overload that follows comes from using the system.
        HostShip hot = ship(e, "AL_blastcountdown", 0, 500, 0);
        hot.getFluxTracker().setCurrFlux(hot.getMaxFlux() * 0.95f);
        e.advance(0.05f);
        assertFalse(hot.getFluxTracker().isOverloaded());
        hot.useSystem();
        e.advance(0.05f);
        assertTrue(hot.getFluxTracker().isOverloaded());
    }

    @Test
    void j26DarkPraiseSlowsEachEnemyUnderItsOwnIdAndReleasesThem() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_darkpraise", 0, 0, 0);
        // The ally stands as close as near but on the user's side and must stay untouched; a null
        // system id gives plain frigates.
        HostShip near = ship(e, null, 1, 300, 0), far = ship(e, null, 1, 1200, 0), ally = ship(e, null, 0, 300, 0);
        s.useSystem();
        Fixture.run(e, 1.5f);
        // The user itself gets top speed 185, 50 over base, and half armor damage taken;
        // computeEffective(100) = 50 shows energy weapon flux cost halved.
        assertEquals(185f, speed(s), 1e-3);
        assertEquals(0.5f, s.getMutableStats().getArmorDamageTakenMult().getModifiedValue());
        assertEquals(50f, s.getMutableStats().getEnergyWeaponFluxCostMod().computeEffective(100f), 1e-3);
        // Frigates of radius 60: the near one's edge is 180 away (factor 0.88, -44%), the far one's 1080 (0.5, -25%).
        assertEquals(135f * 0.56f, speed(near), 1e-3);
        assertEquals(135f * 0.75f, speed(far), 1e-3);
        assertEquals(135f, speed(ally));
        // Moving far to 2000 frees it within one frame while near keeps its slow, so each enemy's
        // slow is removed on its own.
        far.getLocation().set(2000, 0);
        e.advance(0.05f);
        assertEquals(135f, speed(far), 1e-4);
        assertEquals(135f * 0.56f, speed(near), 1e-3);
        // Once the system has run its course, near, the user and the user's damage multipliers are
        // all back to base.
        Fixture.run(e, 7f);
        assertEquals(135f, speed(near), 1e-4);
        assertEquals(135f, speed(s), 1e-4);
        assertEquals(1f, s.getMutableStats().getHullDamageTakenMult().getModifiedValue());
    }

    @Test
    void j27EclipseModeStatsInfoTextAndStatusLines() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_eclipsemode", 0, 0, 0);
        e.setPlayerShip(s);
        e.advance(0.05f);
        // Before any use, the info text reads the YANG mode.
        assertEquals("YANG - REPELLING", s.getSystem().getInfoText());
        s.useSystem();
        Fixture.run(e, 0.2f);
        // Clearing the log and then advancing one frame leaves only that frame's status lines for
        // Fixture.details("status") to return.
        VisualLog.clear();
        e.advance(0.05f);
        MutableShipStatsAPI st = s.getMutableStats();
        // Speed 145 (+10), acceleration 540, energy fire rate 0.75 and dissipation 112.5 match the
        // four status lines, where the 12.5 percent gain shows rounded as +13%.
        assertEquals(145f, speed(s), 1e-3);
        assertEquals(540f, st.getAcceleration().getModifiedValue(), 0.01f);
        assertEquals(0.75f, st.getEnergyRoFMult().getModifiedValue(), 1e-4);
        assertEquals(112.5f, st.getFluxDissipation().getModifiedValue(), 0.01f);
        assertEquals(List.of("Eclipse Mode: top speed +10 ", "Eclipse Mode: maneuverability +100% ",
                "Eclipse Mode: flux dissipation +13% ", "Eclipse Mode: weapon rate of fire x0.75 (debuff)"), Fixture.details("status"));
        // Half a second later the mode text has switched to YING and ballistic fire rate is at
        // 0.5.
        Fixture.run(e, 0.5f);
        assertEquals("YING - ATTRACTING", s.getSystem().getInfoText());
        assertEquals(0.5f, st.getBallisticRoFMult().getModifiedValue(), 1e-5);
        // Switching off and waiting 0.6 seconds restores speed 135 and dissipation 100.
        s.useSystem();
        Fixture.run(e, 0.6f);
        assertEquals(135f, speed(s));
        assertEquals(100f, st.getFluxDissipation().getModifiedValue());
    }

    @Test
    void j28FacelessDanceBuffsAlliesInRangeOnly() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_facelessdance", 0, 0, 0);
        // ally (1000) and leaving (2500) are on the user's side and enemy (500) is on the other;
        // all start at dissipation 100.
        HostShip ally = ship(e, null, 0, 1000, 0), leaving = ship(e, null, 0, 2500, 0), enemy = ship(e, null, 1, 500, 0);
        s.useSystem();
        Fixture.run(e, 1.5f);
        // Allies in range get dissipation 110, armor and shield damage taken 0.9 and turn rate 75.
        // leaving, at 2500, still counts as in range, while the enemy at 500 gets nothing.
        assertEquals(110f, ally.getMutableStats().getFluxDissipation().getModifiedValue(), 1e-3);
        assertEquals(0.9f, ally.getMutableStats().getArmorDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(0.9f, ally.getMutableStats().getShieldDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(75f, ally.getMutableStats().getMaxTurnRate().getModifiedValue(), 1e-3);
        assertEquals(110f, leaving.getMutableStats().getFluxDissipation().getModifiedValue(), 1e-3);
        assertEquals(100f, enemy.getMutableStats().getFluxDissipation().getModifiedValue());
        // Moved to 4000, leaving loses the buff within one frame.
        leaving.getLocation().set(4000, 0);
        e.advance(0.05f);
        assertEquals(100f, leaving.getMutableStats().getFluxDissipation().getModifiedValue());
        Fixture.run(e, 9f);
        assertEquals(100f, ally.getMutableStats().getFluxDissipation().getModifiedValue());
        assertEquals(1f, ally.getMutableStats().getArmorDamageTakenMult().getModifiedValue());
    }

    @Test
    void j29FlameSwoopHoldsStillThenChargesAtHalfDamage() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_flameswoop", 0, 0, 0);
        // The ship starts at speed 80, and the plugin count is taken before use so that the one
        // plugin the charge adds can be counted.
        s.getVelocity().set(0, 80);
        int plugins = e.getPlugins().size();
        s.useSystem();
        Fixture.run(e, 0.5f);
        // For the first half second the ship is held still, with velocity and top speed both 0.
        assertEquals(0f, s.getVelocity().length());
        assertEquals(0f, speed(s));
        // By 1.1 seconds the charge is on: top speed 735, armor and hull damage taken halved, and
        // exactly one engine plugin added.
        Fixture.run(e, 0.6f);
        assertEquals(735f, speed(s), 1e-3);
        assertEquals(0.5f, s.getMutableStats().getArmorDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(0.5f, s.getMutableStats().getHullDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(plugins + 1, e.getPlugins().size());
        // Four seconds later base speed 135 and turn rate 60 are restored.
        Fixture.run(e, 4f);
        assertEquals(135f, speed(s));
        assertEquals(60f, s.getMutableStats().getMaxTurnRate().getModifiedValue());
    }

    @Test
    void j30FluxCompressConductorTradesFireRateForShieldAndHandling() {
        HostEngine e = Fixture.battle();
        HostShip s = used(e, "AL_fluxcompressconductor", 0.55f);
        MutableShipStatsAPI st = s.getMutableStats();
        // At 0.55 seconds, missile fire rate and shield damage taken are both 0.25, while top
        // speed rises by a quarter to 168.75.
        assertEquals(0.25f, st.getMissileRoFMult().getModifiedValue(), 1e-5);
        assertEquals(0.25f, st.getShieldDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(135f * 1.25f, speed(s), 1e-3);
        // Within one frame with the system on, exactly one sprite is drawn.
        VisualLog.clear();
        e.advance(0.05f);
        assertEquals(1, VisualLog.count("sprite"));
        // Switching off and waiting 0.6 seconds restores fire rate, shield damage and speed.
        s.useSystem();
        Fixture.run(e, 0.6f);
        assertEquals(1f, st.getBallisticRoFMult().getModifiedValue());
        assertEquals(1f, st.getShieldDamageTakenMult().getModifiedValue());
        assertEquals(135f, speed(s));
    }

    @Test
    void j31LoongSwingSpeedsUpOwnTimeAndDrawsRing() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_loongswing", 0, 0, 0);
        e.setPlayerShip(s);
        s.useSystem();
        Fixture.run(e, 0.75f);
        // At 0.75 seconds the ship's own time runs 1.5 times faster while the engine's time
        // multiplier is the inverse, 1/1.5. Top speed is 162 = 135 × 1.2, and one layered
        // rendering plugin has been added for the ring.
        assertEquals(1.5f, s.getMutableStats().getTimeMult().getModifiedValue(), 1e-5);
        assertEquals(1f / 1.5f, e.getTimeMult().getModifiedValue(), 1e-5);
        assertEquals(162f, speed(s), 1e-3);
        assertEquals(1, e.getLayeredRenderingPlugins().size());
        // Eight more seconds bring COOLDOWN with both time multipliers at 1 and base speed and
        // turn rate.
        Fixture.run(e, 8f);
        assertEquals(State.COOLDOWN, s.getSystem().getState());
        assertEquals(1f, s.getMutableStats().getTimeMult().getModifiedValue());
        assertEquals(1f, e.getTimeMult().getModifiedValue());
        assertEquals(135f, speed(s));
        assertEquals(60f, s.getMutableStats().getMaxTurnRate().getModifiedValue());
    }

    @Test
    void j32OverflowLightRaisesFireRateAndCutsFluxCost() {
        HostEngine e = Fixture.battle();
        HostShip s = used(e, "AL_overflowlight", 0.25f);
        MutableShipStatsAPI st = s.getMutableStats();
        // A quarter second in, energy fire rate is 1.75 and missile flux cost is 60 percent of
        // normal.
        assertEquals(1.75f, st.getEnergyRoFMult().getModifiedValue(), 1e-4);
        assertEquals(60f, st.getMissileWeaponFluxCostMod().computeEffective(100f), 1e-3);
        // At 6.75 seconds in all, fire rate and flux cost are back to base.
        Fixture.run(e, 6.5f);
        assertEquals(1f, st.getBallisticRoFMult().getModifiedValue());
        assertEquals(100f, st.getEnergyWeaponFluxCostMod().computeEffective(100f));
    }

    @Test
    void j33PlagueExpulsionStatsAndStatusLines() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_plagueexpulsion", 0, 0, 0);
        e.setPlayerShip(s);
        s.useSystem();
        Fixture.run(e, 0.5f);
        // As in the Eclipse Mode test, the cleared log plus one frame holds just that frame's
        // status lines.
        VisualLog.clear();
        e.advance(0.05f);
        MutableShipStatsAPI st = s.getMutableStats();
        // Top speed doubles to 270, acceleration is 2.5 times that (675), ballistic fire rate is
        // 1.5 and energy flux cost is halved.
        assertEquals(270f, speed(s), 1e-3);
        assertEquals(270f * 2.5f, st.getAcceleration().getModifiedValue(), 0.01f);
        assertEquals(1.5f, st.getBallisticRoFMult().getModifiedValue(), 1e-5);
        assertEquals(50f, st.getEnergyWeaponFluxCostMod().computeEffective(100f), 1e-3);
        assertEquals(List.of("Plague Expulsion: weapon rate of fire +50% ", "Plague Expulsion: weapon flux cost -50% ",
                "Plague Expulsion: maneuverability +75% ", "Plague Expulsion: top speed +100% "), Fixture.details("status"));
        Fixture.run(e, 7f);
        assertEquals(135f, speed(s));
        assertEquals(100f, st.getBallisticWeaponFluxCostMod().computeEffective(100f));
    }

    @Test
    void j34ReentrantCirculationRingHitsEnemiesOnly() {
        HostEngine e = Fixture.battle();
        HostShip s = ship(e, "AL_reentrantcirculation", 0, 0, 0);
        // The enemy stands 500 to one side and the ally 500 to the other, both at 1000 hitpoints.
        HostShip enemy = ship(e, null, 1, 500, 0), ally = ship(e, null, 0, -500, 0);
        s.useSystem();
        Fixture.run(e, 3f);
        // After 3 seconds the ring has damaged the enemy but not the ally, and the user is in
        // COOLDOWN, out of phase, at full alpha, shield damage 1 and speed 135.
        assertTrue(enemy.getHitpoints() < 1000f);
        assertEquals(1000f, ally.getHitpoints());
        assertEquals(State.COOLDOWN, s.getSystem().getState());
        assertFalse(s.isPhased());
        assertEquals(1f, s.getExtraAlphaMult());
        assertEquals(1f, s.getMutableStats().getShieldDamageTakenMult().getModifiedValue());
        assertEquals(135f, speed(s));
    }

    @Test
    void j35AncientArmorAITogglesOnIncomingDamage() {
        HostEngine e = Fixture.battle();
        // An AI-controlled Ancient Armor ship with aiShip's boolean false; with no flags raised it
        // stays IDLE for a second.
        HostShip s = Fixture.aiShip(e, "AL_ancientarmor", false, 0);
        Fixture.run(e, 1f);
        assertEquals(State.IDLE, s.getSystem().getState());
        // Raising HAS_INCOMING_DAMAGE switches the system on within a second, and clearing it lets
        // the AI switch it off within the next second.
        s.getAIFlags().setFlag(AIFlags.HAS_INCOMING_DAMAGE, 100f, null);
        Fixture.run(e, 1f);
        assertEquals(State.ACTIVE, s.getSystem().getState());
        s.getAIFlags().unsetFlag(AIFlags.HAS_INCOMING_DAMAGE);
        Fixture.run(e, 1f);
        assertFalse(s.getSystem().isActive());
    }

    @Test
    void j36EclipseModeAIPicksYingWithFluxAndNoEnemies() {
        HostEngine e = Fixture.battle();
        HostShip s = Fixture.aiShip(e, "AL_eclipsemode", true, 0);
        // With no enemies present, 1000 flux makes the AI switch the system on and flux back at 0
        // makes it switch it off.
        s.getFluxTracker().setCurrFlux(1000f);
        Fixture.run(e, 1f);
        assertEquals(State.ACTIVE, s.getSystem().getState());
        s.getFluxTracker().setCurrFlux(0f);
        Fixture.run(e, 1f);
        assertFalse(s.getSystem().isActive());
    }

    @Test
    void j37EvilStrikeModeAIOnWithoutEnemiesOffAtHighFlux() {
        HostEngine e = Fixture.battle();
        HostShip s = Fixture.aiShip(e, "AL_evilstrikemode", true, 0);
        // Without enemies the AI switches it on (energy fire rate 0.25), and at 1500 flux it
        // switches off within 1.2 seconds.
        Fixture.run(e, 1f);
        assertEquals(State.ACTIVE, s.getSystem().getState());
        assertEquals(0.25f, s.getMutableStats().getEnergyRoFMult().getModifiedValue(), 1e-5);
        s.getFluxTracker().setCurrFlux(1500f);
        Fixture.run(e, 1.2f);
        assertFalse(s.getSystem().isActive());
    }

    @Test
    void j38SubstepRecallAIUsesSystemWithTwoFighters() {
        HostEngine e = Fixture.battle();
        HostShip s = Fixture.aiShip(e, "AL_substeprecalldevice", true, 0);
        // With two fighters out, the AI spends one charge within a second, leaving 2.
        e.launchFighters(s, new HostVariant(new HostHullSpec("ftr", HullSize.FIGHTER)), 2);
        Fixture.run(e, 1f);
        assertEquals(2, s.getSystem().getAmmo());
    }
}
