/*
 * Pins down, case by case, the decision rules of the ship system AIs and scripts. It covers which
 * flux levels, hard flux shares, AI flags, targets and fighter counts make an AI switch a system
 * on or leave it off. It also covers when Blast Countdown is usable, how Flame Swoop steers, and
 * how Reentrant Circulation's effects grow during its run. Most tests place several AI ships in
 * one battle with fixed flux and flags, run it, then assert each ship's system state. The battle
 * field e is replaced by shieldedArmor and inside some tests, and every helper spawns into
 * whichever battle e holds at that moment.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript.State;
import host.combat.HostEngine;
import host.combat.HostHullSpec;
import host.combat.HostShip;
import host.combat.HostVariant;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

/** The rules the ship system jobs rest on: AI scores and branches, usability, steering, progress. */
class ShipSystemRulesTest {
    /**
     * JUnit 5 creates a new test instance per method by default, so each test starts from its own
     * battle.
     */
    private HostEngine e = Fixture.battle();

    /** An AI ship without dissipation, at the given flux and hard flux levels, with flags raised. */
    HostShip ai(String system, float x, float flux, float hard, AIFlags... flags) {
        // Every system but Ancient Armor gets true for aiShip's boolean; shieldedArmor passes true
        // for Ancient Armor too.
        HostShip s = Fixture.aiShip(e, system, !system.equals("AL_ancientarmor"), x);
        // Zero dissipation keeps the set flux from draining while the AI runs.
        s.getMutableStats().getFluxDissipation().setBaseValue(0f);
        // The soft share goes into current flux first, then the hard share: flux 0.8 with hard 0.8
        // gives 0 soft and 0.8 of max as hard flux.
        s.getFluxTracker().setCurrFlux(s.getMaxFlux() * (flux - hard));
        s.getFluxTracker().setHardFlux(s.getMaxFlux() * hard);
        // Each flag is raised with a 100-second duration, longer than any run in these tests.
        for (AIFlags f : flags) s.getAIFlags().setFlag(f, 100f, null);
        return s;
    }

    /** A shielded Ancient Armor AI ship told of incoming damage, in a new battle. */
    HostShip shieldedArmor() {
        // Starts a new battle, so the ship and anything spawned after it share a battle with
        // nothing else.
        e = Fixture.battle();
        HostShip s = Fixture.aiShip(e, "AL_ancientarmor", true, 0);
        s.getAIFlags().setFlag(AIFlags.HAS_INCOMING_DAMAGE, 100f, null);
        return s;
    }

    /**
     * An enemy frigate with zero dissipation at (x, 0), so the flux level an AI reads on it stays
     * fixed.
     */
    HostShip enemy(float x, float flux) {
        HostVariant v = Fixture.variant("foe", HullSize.FRIGATE, null);
        v.getHullSpec().fluxDissipation = 0f;
        HostShip t = Fixture.ship(e, v, 1, x, 0);
        t.getFluxTracker().setCurrFlux(t.getMaxFlux() * flux);
        return t;
    }

    /** One second of frames with a fresh still shot of the source 300 from the origin every half second. */
    void underFire(HostShip source) {
        // 20 frames of 0.05 s make one second. At i = 0 and 10 every projectile is removed and one
        // new motionless shot is spawned, so exactly one shot sits near the origin at any time.
        for (int i = 0; i < 20; i++) {
            if (i % 10 == 0) {
                e.getProjectiles().forEach(e::removeEntity);
                e.spawnProjectile(source, null, "AL_aohengun", new Vector2f(0, 300), 90f, null).getVelocity().set(0, 0);
            }
            e.advance(0.05f);
        }
    }

    @Test
    void ancientArmorAIScoreAroundTwoPointFiveAndFluxGuard() {
        // Five Ancient Armor AI ships at the same spot, differing only in flux and flags.
        HostShip soft = ai("AL_ancientarmor", 0, 0.4f, 0f);
        HostShip softSafe = ai("AL_ancientarmor", 0, 0.4f, 0f, AIFlags.HAS_INCOMING_DAMAGE, AIFlags.SAFE_FROM_DANGER_TIME, AIFlags.BACK_OFF);
        HostShip hard = ai("AL_ancientarmor", 0, 0.4f, 0.4f);
        HostShip backOff = ai("AL_ancientarmor", 0, 0f, 0f, AIFlags.HAS_INCOMING_DAMAGE, AIFlags.BACK_OFF);
        HostShip pursuing = ai("AL_ancientarmor", 0, 0f, 0f, AIFlags.HAS_INCOMING_DAMAGE, AIFlags.PURSUING);
        Fixture.run(e, 1f);
        // 0.4 soft flux alone switches it on, and adding SAFE_FROM_DANGER_TIME with BACK_OFF keeps
        // it off. 0.4 hard flux keeps it off. At zero flux with incoming damage, BACK_OFF switches
        // it on but PURSUING does not.
        assertTrue(soft.getSystem().isActive());
        assertFalse(softSafe.getSystem().isActive());
        assertFalse(hard.getSystem().isActive());
        assertTrue(backOff.getSystem().isActive());
        assertFalse(pursuing.getSystem().isActive());
        // Raised to 40 below max flux, backOff switches the system off within 0.8 seconds without
        // overloading.
        backOff.getFluxTracker().setCurrFlux(backOff.getMaxFlux() - 40f);
        Fixture.run(e, 0.8f);
        assertTrue(backOff.getSystem().isChargedown() || backOff.getSystem().isCoolingDown());
        assertFalse(backOff.getFluxTracker().isOverloaded());
        // The next four cases each get their own battle, with the still shot owned by the ship
        // itself, an enemy at 2000, a teammate at 2000 or no one. Only the self and teammate cases
        // leave the system on.
        HostShip shielded = shieldedArmor();
        underFire(shielded);
        assertTrue(shielded.getSystem().isActive());
        HostShip fired = shieldedArmor();
        underFire(enemy(2000, 0f));
        assertFalse(fired.getSystem().isActive());
        HostShip teamed = shieldedArmor();
        underFire(Fixture.ship(e, Fixture.variant("mate", HullSize.FRIGATE, null), 0, 2000, 0));
        assertTrue(teamed.getSystem().isActive());
        HostShip sourceless = shieldedArmor();
        underFire(null);
        assertFalse(sourceless.getSystem().isActive());
    }

    @Test
    void eclipseModeAIBranches() {
        // Two armed side-0 ships flagged PURSUING: near's target is 500 away, and far's is beyond
        // range as the comment below works out.
        HostVariant armed = Fixture.variant("armed", HullSize.FRIGATE, "AL_eclipsemode");
        armed.addWeapon("WS1", "AL_aohengun");
        HostShip near = Fixture.ship(e, armed, 0, 0, 0), far = Fixture.ship(e, armed, 0, 10000, 0);
        near.getAIFlags().setFlag(AIFlags.PURSUING, 100f, null);
        far.getAIFlags().setFlag(AIFlags.PURSUING, 100f, null);
        near.setShipTarget(enemy(500, 0f));
        // Frigates of radius 60: far's target is 850 from edge to edge, past its 800 range; another enemy is in range.
        enemy(10500, 0f);
        far.setShipTarget(enemy(10970, 0f));
        // The remaining cases stand 10000 apart, each with its enemy 500 away. The numbers given
        // to ai are the flux and hard flux levels.
        HostShip hot = ai("AL_eclipsemode", 20000, 0.8f, 0.8f), kept = ai("AL_eclipsemode", 30000, 0.8f, 0.8f);
        HostShip hotVsCool = ai("AL_eclipsemode", 40000, 0.8f, 0.8f), soft = ai("AL_eclipsemode", 50000, 0.3f, 0.1f);
        HostShip hardMid = ai("AL_eclipsemode", 60000, 0.6f, 0.6f), hardLow = ai("AL_eclipsemode", 70000, 0.4f, 0.4f);
        hot.setShipTarget(enemy(20500, 0.8f));
        kept.setShipTarget(enemy(30500, 0.6f));
        hotVsCool.setShipTarget(enemy(40500, 0.2f));
        enemy(50500, 0f);
        hardMid.setShipTarget(enemy(60500, 0.2f));
        hardLow.setShipTarget(enemy(70500, 0.2f));
        // near, hot, kept and hardLow start with the system on, so the AI must choose to switch it
        // off; the others start off. near and far only become AI-controlled now.
        for (HostShip s : new HostShip[]{near, hot, kept, hardLow}) s.useSystem();
        for (HostShip s : new HostShip[]{near, far}) s.setAIControlled(true);
        Fixture.run(e, 1.2f);
        // near switches off and far switches on. With 0.8 hard flux, a target at 0.8 flux means
        // off, 0.6 keeps it on and 0.2 means on. soft, with an untargeted enemy nearby, switches
        // on; hard flux 0.6 means on and 0.4 means off.
        assertFalse(near.getSystem().isActive());
        assertTrue(far.getSystem().isActive());
        assertFalse(hot.getSystem().isActive());
        assertTrue(kept.getSystem().isActive());
        assertTrue(hotVsCool.getSystem().isActive());
        assertTrue(soft.getSystem().isActive());
        assertTrue(hardMid.getSystem().isActive());
        assertFalse(hardLow.getSystem().isActive());
    }

    @Test
    void evilStrikeModeAIBranches() {
        // All cases stand at the origin and share this enemy at 500; strike's own target at 600
        // carries 0.8 flux.
        enemy(500, 0f);
        HostShip low = ai("AL_evilstrikemode", 0, 0.3f, 0f);
        HostShip mid = ai("AL_evilstrikemode", 0, 0.5f, 0f);
        HostShip backing = ai("AL_evilstrikemode", 0, 0.5f, 0f, AIFlags.BACKING_OFF);
        HostShip backingHot = ai("AL_evilstrikemode", 0, 0.65f, 0f, AIFlags.BACKING_OFF);
        HostShip strike = ai("AL_evilstrikemode", 0, 0.65f, 0f, AIFlags.MANEUVER_TARGET);
        strike.setShipTarget(enemy(600, 0.8f));
        HostShip untargeted = ai("AL_evilstrikemode", 0, 0.3f, 0f, AIFlags.MANEUVER_TARGET);
        HostShip pursuing = ai("AL_evilstrikemode", 0, 0.5f, 0f, AIFlags.PURSUING);
        HostShip overloaded = ai("AL_evilstrikemode", 0, 0f, 0f, AIFlags.PURSUING);
        overloaded.getFluxTracker().forceOverload(0f);
        Fixture.run(e, 1.5f);
        // PURSUING at 0.5 flux is on; with no flag 0.3 is on and 0.5 off. BACKING_OFF is on at 0.5
        // and off at 0.65. MANEUVER_TARGET is on at 0.65 against a 0.8-flux target and on at 0.3
        // with no target; an overloaded ship stays off.
        assertTrue(pursuing.getSystem().isActive());
        assertTrue(low.getSystem().isActive());
        assertFalse(mid.getSystem().isActive());
        assertTrue(backing.getSystem().isActive());
        assertFalse(backingHot.getSystem().isActive());
        assertTrue(strike.getSystem().isActive());
        assertTrue(untargeted.getSystem().isActive());
        assertFalse(overloaded.getSystem().isActive());
    }

    @Test
    void substepRecallAIFighterCountsAndFlux() {
        HostVariant fighter = new HostVariant(new HostHullSpec("ftr", HullSize.FIGHTER));
        // Five carriers differ in fighter count, flux, incoming damage and a landing fighter, and
        // none of them spends a charge in two seconds.
        HostShip one = ai("AL_substeprecalldevice", 0, 0f, 0f);
        e.launchFighters(one, fighter, 1);
        HostShip hot = ai("AL_substeprecalldevice", 0, 0.8f, 0f);
        e.launchFighters(hot, fighter, 3);
        HostShip hit = ai("AL_substeprecalldevice", 0, 0.55f, 0f, AIFlags.HAS_INCOMING_DAMAGE);
        e.launchFighters(hit, fighter, 3);
        HostShip landing = ai("AL_substeprecalldevice", 0, 0f, 0f);
        ((HostShip) e.launchFighters(landing, fighter, 2).getWingMembers().get(0)).setLanding(true);
        HostShip two = ai("AL_substeprecalldevice", 0, 0.65f, 0f);
        e.launchFighters(two, fighter, 2);
        Fixture.run(e, 2f);
        for (HostShip s : new HostShip[]{one, hot, hit, landing, two}) assertEquals(3, s.getSystem().getAmmo());
        // At zero flux, two spends a charge within two seconds, leaving 2; launching one more
        // fighter leads to another use, leaving 1.
        two.getFluxTracker().setCurrFlux(0f);
        Fixture.run(e, 2f);
        assertEquals(2, two.getSystem().getAmmo());
        e.launchFighters(two, fighter, 1);
        Fixture.run(e, 1f);
        assertEquals(1, two.getSystem().getAmmo());
    }

    @Test
    void blastCountdownBlockedWhileCrystalBlastCoolsDown() {
        // A Blast Countdown frigate with the AL_purplediamond hull mod is usable at first.
        HostShip s = ShipSystemJobsTest.ship(e, "AL_blastcountdown", 0, 0, 0, "AL_purplediamond");
        assertTrue(s.getSystem().getScript().isUsable(s.getSystem(), s));
        // After its flux is filled with hard flux and 3 seconds pass, useSystem leaves it IDLE and
        // isUsable is false; 5 seconds later a use reaches IN.
        s.getFluxTracker().increaseFlux(s.getMaxFlux(), true);
        Fixture.run(e, 3f);
        s.useSystem();
        e.advance(0.05f);
        assertEquals(State.IDLE, s.getSystem().getState());
        assertFalse(s.getSystem().getScript().isUsable(s.getSystem(), s));
        Fixture.run(e, 5f);
        s.useSystem();
        e.advance(0.05f);
        assertEquals(State.IN, s.getSystem().getState());
    }

    @Test
    void flameSwoopSteeringCapAndCapturedTarget() {
        // Enemies stand 3000 to either side; the target starts on the left and is switched to the
        // right mid-charge.
        HostShip s = ShipSystemJobsTest.ship(e, "AL_flameswoop", 0, 0, 0);
        HostShip left = enemy(-3000, 0f), right = enemy(3000, 0f);
        s.setShipTarget(left);
        s.useSystem();
        Fixture.run(e, 1.05f);
        e.advance(0.001f);
        // At 1.05 seconds, turning toward the target is held to 45 degrees per second, and it is
        // still 45 at 0.3 seconds after the switch to the other side.
        assertEquals(45f, s.getAngularVelocity(), 0.5f);
        s.setShipTarget(right);
        Fixture.run(e, 0.3f);
        e.advance(0.001f);
        assertEquals(45f, s.getAngularVelocity(), 0.5f);
        // In a new battle, a target only 90 away yields 22.5, half that cap.
        e = Fixture.battle();
        HostShip close = ShipSystemJobsTest.ship(e, "AL_flameswoop", 0, 0, 0);
        close.setShipTarget(enemy(-90, 0f));
        close.useSystem();
        Fixture.run(e, 1.05f);
        e.advance(0.001f);
        assertEquals(22.5f, close.getAngularVelocity(), 0.5f);
    }

    @Test
    void reentrantCirculationProgressPeakAndPhaseThreshold() {
        HostShip s = ShipSystemJobsTest.ship(e, "AL_reentrantcirculation", 0, 0, 0);
        // inRing stands 900 away and outside 1200.
        HostShip inRing = enemy(900, 0f), outside = enemy(1200, 0f);
        s.useSystem();
        Fixture.run(e, 0.2f);
        assertFalse(s.isPhased());
        // At 0.2 seconds the ship is not yet phased and hull damage taken is 0.8; by 0.4 seconds
        // it is phased.
        assertEquals(0.8f, s.getMutableStats().getHullDamageTakenMult().getModifiedValue(), 1e-3);
        Fixture.run(e, 0.2f);
        assertTrue(s.isPhased());
        Fixture.run(e, 0.6f);
        // At 1.0 seconds armor damage taken is 0, top speed is 4 × 135 = 540 and alpha is 0; at
        // 1.5 seconds shield damage taken is 0.5.
        assertEquals(0f, s.getMutableStats().getArmorDamageTakenMult().getModifiedValue(), 1e-3);
        assertEquals(135f * 4f, s.getMutableStats().getMaxSpeed().getModifiedValue(), 0.5f);
        assertEquals(0f, s.getExtraAlphaMult(), 1e-3);
        Fixture.run(e, 0.5f);
        assertEquals(0.5f, s.getMutableStats().getShieldDamageTakenMult().getModifiedValue(), 1e-3);
        Fixture.run(e, 0.5f);
        // At 2.0 seconds phase has ended, and the ring has damaged the enemy at 900 but not the
        // one at 1200.
        assertFalse(s.isPhased());
        assertTrue(inRing.getHitpoints() < 1000f);
        assertEquals(1000f, outside.getHitpoints());
    }
}
