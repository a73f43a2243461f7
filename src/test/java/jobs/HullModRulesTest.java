/*
 * These tests check the hull mod rules that take several stages to show. They cover the AW
 * framework's cut wearing away and regrowing, the mirror's ramp over beam strength, beaspirit's
 * stage count, the moon arc branches by ammo type, and ShaJiDE's bonuses by targeting mod and
 * target. The crystal blast is tested for its states and tiers, its scaling with the blast count,
 * and the campaign buff that keeps that count on a fleet member. They reuse HullModJobsTest's
 * builders, read status lines, floating text and explosions from the visual log, and drive whole
 * blasts through the helper below.
 */
package jobs;

import static jobs.Fixture.hit;
import static jobs.Fixture.last;
import static jobs.Fixture.speed;
import static jobs.HullModJobsTest.arc;
import static jobs.HullModJobsTest.bare;
import static jobs.HullModJobsTest.beamHit;
import static jobs.HullModJobsTest.mod;
import static jobs.HullModJobsTest.shot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import data.hullmods.AL_PurpleDiamond.CrystalBlastCampaignBuff;
import host.Host;
import host.campaign.HostLabel;
import host.campaign.HostMember;
import host.combat.HostEngine;
import host.combat.HostShip;
import host.combat.HostStats;
import host.combat.HostVariant;
import host.combat.HostWeapon;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;

/** The rules the hull mods rest on: thresholds, branches, state machines and the texts they show. */
class HullModRulesTest {
    static float taken(HostShip s) {
        // The hull damage taken mult, where the AW framework's current cut shows.
        return s.getMutableStats().getHullDamageTakenMult().getModifiedValue();
    }

    /** Sizes of the blasts so far (the explosion of each crystal blast). */
    static List<Integer> blasts() {
        // The first space-separated field of each explosion detail is parsed as the blast size and
        // rounded, so sizes compare as integers.
        List<Integer> out = new ArrayList<>();
        for (String d : Fixture.details("explosion")) out.add(Math.round(Float.parseFloat(d.split(" ")[0])));
        return out;
    }

    static HostShip diamond(HostEngine e, HostMember member) {
        // Given a member, the ship is spawned from that campaign member, so the crystal blast buff
        // it carries persists across battles; otherwise a new variant is used.
        HostShip s = member == null ? Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, "AL_blastcountdown", "AL_purplediamond"), 0, 0, 0)
                : e.spawnShip(member, 0, new Vector2f(), 90f);
        return s;
    }

    /** Overloads the ship and runs the blast through its cooldown (9 s in frames of 0.25 s). */
    static void blast(HostEngine e, HostShip s) {
        // An overload at 0 sets off the blast; 36 frames of 0.25 s give the 9 seconds.
        s.getFluxTracker().forceOverload(0f);
        for (int i = 0; i < 36; i++) e.advance(0.25f);
    }

    @Test
    void awReductionWearsAwayUnderHitsAndRegrowsOnlyAfterTwoCalmSeconds() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "AL_awframework");
        e.setPlayerShip(s);
        // A 1-energy hit every 0.05 s for 100 frames is five seconds of hits, which wears the cut
        // to nothing.
        for (int i = 0; i < 100; i++) {
            hit(e, s, 1f, DamageType.ENERGY);
            e.advance(0.05f);
        }
        assertEquals(1f, taken(s), 1e-6);
        // With the frame after the last hit, 1.95 s of calm is short of 2, so the cut has not
        // started to regrow.
        Fixture.run(e, 1.9f);
        assertEquals(1f, taken(s), 1e-6);
        assertTrue(last("status").contains("regrows in"));
        // 0.6 s more makes 2.55 s of calm: 0.55 s of regrowth at 3.3% per second (33% over 10 s).
        Fixture.run(e, 0.6f);
        assertEquals(1f - 0.033f * 0.55f, taken(s), 2e-3);
        assertTrue(last("status").contains("damage taken -"));
        // A hit on the shield does not wear the cut: one more second gives 1.55 s of regrowth, and
        // the armor mult moves with the hull one.
        s.getShield().toggleOn();
        e.applyDamage(s, new Vector2f(0, 20), 100f, DamageType.ENERGY, 0f, false, false, null);
        Fixture.run(e, 1f);
        assertEquals(1f - 0.033f * 1.55f, taken(s), 2e-3);
        assertEquals(1f - 0.033f * 1.55f, s.getMutableStats().getArmorDamageTakenMult().getModifiedValue(), 2e-3);
    }

    @Test
    void mirrorCutRampsFromFiveHundredToAThousandAndHalvesOnShields() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "Knight_absolutemirror");
        // A huge hull keeps the frigate alive through the repeated hits.
        s.setHitpoints(1e6f);
        // No cut up to 500; at 750, halfway to 1000, the cut is 12.5%, giving 87.5; from 1000 on
        // it stays at 25%.
        assertEquals(100f, beamHit(e, s, 400f, false), 1e-3);
        assertEquals(100f, beamHit(e, s, 500f, false), 1e-3);
        assertEquals(87.5f, beamHit(e, s, 750f, false), 1e-3);
        assertEquals(75f, beamHit(e, s, 1000f, false), 1e-3);
        assertEquals(75f, beamHit(e, s, 2000f, false), 1e-3);
        // A plain 100 energy hit with no beam source is not cut.
        assertEquals(100f, hit(e, s, 100f, DamageType.ENERGY), 1e-3);
        s.getShield().toggleOn();
        // On shields the cut is halved: 6.25% at 750 gives 93.75 flux, 12.5% at 1200 gives 87.5.
        assertEquals(93.75f, beamHit(e, s, 750f, true), 1e-3);
        assertEquals(87.5f, beamHit(e, s, 1200f, true), 1e-3);
    }

    @Test
    void beaspiritStopsAtTenStagesAndOnlyWorksAtHalfCR() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "Knight_beaspirit");
        // At 0.49 CR, 41 s bring no bonus and the weapon glow logs 0.0.
        s.setCurrentCR(0.49f);
        Fixture.run(e, 41f);
        assertEquals(1f, s.getMutableStats().getEnergyDamageTakenMult().getModifiedValue(), 1e-6);
        assertEquals(1f, s.getMutableStats().getBallisticRoFMult().getModifiedValue(), 1e-6);
        assertEquals("0.0", last("weaponGlow").split(" ")[1]);
        // One frame at 0.5 CR gives 0.94: two stages at 3% each, the stages the 41 s had already
        // earned.
        s.setCurrentCR(0.5f);
        e.advance(0.05f);
        assertEquals(0.94f, s.getMutableStats().getEnergyDamageTakenMult().getModifiedValue(), 1e-5);
        // 200 s more would pass ten stages; the cap holds at 30% less damage taken and 50% more
        // rate of fire, with glow 1.0.
        Fixture.run(e, 200f);
        assertEquals(0.7f, s.getMutableStats().getKineticDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(0.7f, s.getMutableStats().getEmpDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(1.5f, s.getMutableStats().getMissileRoFMult().getModifiedValue(), 1e-5);
        assertEquals("1.0", last("weaponGlow").split(" ")[1]);
    }

    @Test
    void moonArcBranchesByAmmoAndDoublesOnlyTheSameMissile() {
        HostEngine e = Fixture.battle();
        // MA_SLOT holds a missile_launcher; WS1 has the same missile and its 4 rounds double to 8,
        // while WS2, a different missile, keeps 6.
        HostShip fixed = arc(e, "missile_launcher", "missile_launcher", "AL_chaosdisruptor_missile");
        assertEquals(8, fixed.getWeapon("WS1").getMaxAmmo());
        assertEquals(8, fixed.getWeapon("WS1").getAmmo());
        assertEquals(6, fixed.getWeapon("WS2").getMaxAmmo());
        // With a reloading missile in the slot, its reload goes from 0.1 to 0.2 rounds per second,
        // shown as every 5.0 seconds; the same missile in WS1 doubles its ammo to 12 but keeps 0.1
        // per second.
        HostShip regen = arc(e, "AL_chaosdisruptor_missile", "AL_chaosdisruptor_missile");
        HostWeapon w = regen.getWeapon("MA_SLOT");
        assertEquals(6, w.getMaxAmmo());
        assertEquals(0.2f, w.getAmmoPerSecond(), 1e-6);
        assertEquals(12, regen.getWeapon("WS1").getMaxAmmo());
        assertEquals(12, regen.getWeapon("WS1").getAmmo());
        assertEquals(0.1f, regen.getWeapon("WS1").getAmmoPerSecond(), 1e-6);
        assertTrue(Host.hullModTooltip("AL_moonarcslot", HullSize.CRUISER, regen, false).getText().contains("every 5.0 seconds"));
        // For a weapon without ammo, the cooldown after firing ends between 1.45 and 1.65 s, and
        // the tooltip says 1.5 seconds are cut.
        HostShip none = arc(e, "AL_chaosdisruptor");
        w = none.getWeapon("MA_SLOT");
        w.fire();
        Fixture.run(e, 1.45f);
        assertTrue(w.getCooldownRemaining() > 0f);
        Fixture.run(e, 0.2f);
        assertEquals(0f, w.getCooldownRemaining());
        assertTrue(Host.hullModTooltip("AL_moonarcslot", HullSize.CRUISER, none, false).getText().contains("shortened by 1.5 seconds"));
        // With MA_SLOT empty, a launcher elsewhere keeps its 4 rounds and the tooltip says the
        // slot is empty.
        HostVariant empty = Fixture.variant("hm", HullSize.CRUISER, null, "AL_moonarcslot");
        empty.addWeapon("WS1", "missile_launcher");
        HostShip plain = Fixture.ship(e, empty, 0, 0, 0);
        assertEquals(4, plain.getWeapon("WS1").getMaxAmmo());
        assertTrue(Host.hullModTooltip("AL_moonarcslot", HullSize.CRUISER, plain, false).getText().contains("No weapon in the moon arc slot."));
    }

    @Test
    void shaJiDEBonusesPerTargetingModAndTheDedicatedTarget() {
        HostEngine e = Fixture.battle();
        // With the glitter core, the expected ballistic range rises by 50 per hull size, from 1100
        // to 1250, and rate of fire is untouched.
        float[] range = {1100f, 1150f, 1200f, 1250f};
        for (HullSize size : new HullSize[]{HullSize.FRIGATE, HullSize.DESTROYER, HullSize.CRUISER, HullSize.CAPITAL_SHIP}) {
            HostShip s = Fixture.ship(e, Fixture.variant("hm", size, null, "AL_shajide", "AL_glittertargetingcore"), 0, 0, 0);
            assertEquals(range[size.ordinal() - 1], s.getMutableStats().getBallisticWeaponRangeBonus().computeEffective(1000f), 1e-3);
            assertEquals(1f, s.getMutableStats().getBallisticRoFMult().getModifiedValue(), 1e-6);
        }
        // With the targeting unit the bonus is 10% more rate of fire and 10% less flux cost
        // instead of range.
        HostStats unit = Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, null, "AL_shajide", "targetingunit"), 0, 0, 0).getMutableStats();
        assertEquals(1.1f, unit.getBallisticRoFMult().getModifiedValue(), 1e-6);
        assertEquals(90f, unit.getBallisticWeaponFluxCostMod().computeEffective(100f), 1e-3);
        assertEquals(1000f, unit.getBallisticWeaponRangeBonus().computeEffective(1000f), 1e-3);
        // With no targeting mod, a targeted enemy ahead changes neither the speed of 85 nor a
        // 200-damage shot from it.
        HostShip none = bare(e, HullSize.CRUISER, -5000, "AL_shajide");
        HostShip enemy = Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, null), 1, -5000, 1000);
        none.setShipTarget(enemy);
        e.advance(0.05f);
        assertEquals(85f, speed(none), 1e-3);
        assertEquals(200f, shot(e, enemy, none), 1e-3);
        // Every paragraph of this tooltip is plain, not italic.
        for (HostLabel l : Host.hullModTooltip("AL_shajide", HullSize.CRUISER, none, false).getParagraphs()) assertFalse(l.isItalic());
        // With the dedicated core, a target straight ahead of the ship, which faces 90, gives 25%
        // more speed and cuts that target's shots by 10%; another enemy still deals the full 200.
        HostShip s = bare(e, HullSize.CRUISER, 5000, "AL_shajide", "dedicated_targeting_core");
        HostShip ahead = Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, null), 1, 5000, 1000);
        HostShip right = Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, null), 1, 6000, 0);
        s.setShipTarget(ahead);
        e.advance(0.05f);
        assertEquals(85f * 1.25f, speed(s), 1e-3);
        assertEquals(180f, shot(e, ahead, s), 1e-3);
        assertEquals(200f, shot(e, right, s), 1e-3);
        // Turned to 135 with the target at angle 0, the speed bonus is lost.
        s.setShipTarget(right);
        s.setFacing(135f);
        e.advance(0.05f);
        assertEquals(85f, speed(s), 1e-3);
        // With no ship target, the mouse near the right enemy gives half the speed bonus, 12.5%,
        // and cuts that enemy's shots to 180.
        s.setShipTarget(null);
        s.setFacing(45f);
        s.getMouseTarget().set(6100f, 100f);
        e.advance(0.05f);
        assertEquals(85f * 1.125f, speed(s), 1e-3);
        assertEquals(180f, shot(e, right, s), 1e-3);
        // The mouse over an ally gives nothing, and the ally's shot stays at 200.
        HostShip ally = Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, null), 0, 5000, -3000);
        s.getMouseTarget().set(5000f, -3100f);
        e.advance(0.05f);
        assertEquals(85f, speed(s), 1e-3);
        assertEquals(200f, shot(e, ally, s), 1e-3);
    }

    @Test
    void crystalBlastStatesLockAndTiers() {
        HostEngine e = Fixture.battle();
        // Within 2.55 s of the overload the ship is phased, and the next frame ends the phase; the
        // status shows voice 0 with a 5 s cooldown, and the enemy 300 away is hit.
        HostShip s = diamond(e, null);
        HostShip enemy = Fixture.ship(e, Fixture.variant("hm", HullSize.FRIGATE, null), 1, 0, 300);
        e.setPlayerShip(s);
        s.getFluxTracker().forceOverload(0f);
        Fixture.run(e, 2.55f);
        assertTrue(s.isPhased());
        e.advance(0.05f);
        assertFalse(s.isPhased());
        assertTrue(last("status").startsWith("Crystal blast (voice 0): Cooling down: 5s"));
        assertTrue(enemy.getHitpoints() < 1000f);
        e.setPlayerShip(null);
        // A 10 s overload right after the blast neither phases the ship nor, over the 14.5 s run,
        // sets off a second explosion.
        s.getFluxTracker().forceOverload(10f);
        Fixture.run(e, 6f);
        assertTrue(s.getFluxTracker().isOverloaded() && !s.isPhased());
        Fixture.run(e, 8.5f);
        assertEquals(1, blasts().size());
        // The six blasts in the loop and the next one stay at 600; the blast after that is 666
        // and, after a system use, the next is 732, 66 more each, with floating text starting
        // "10!".
        for (int i = 0; i < 6; i++) blast(e, s);
        blast(e, s);
        s.useSystem();
        e.advance(0.05f);
        blast(e, s);
        assertEquals(List.of(600, 600, 600, 600, 600, 600, 600, 666, 732), blasts());
        assertTrue(last("floatingText").startsWith("10!"));
    }

    @Test
    void crystalBlastCooldownGrowsAndArmorRecoveryFallsWithBlasts() {
        HostEngine e = Fixture.battle();
        HostShip s = diamond(e, null);
        // Thirty full blasts, each logged once as an explosion.
        for (int i = 0; i < 30; i++) blast(e, s);
        assertEquals(30, blasts().size());
        // Cell (0,0) is emptied again to measure recovery from the 31st blast.
        s.getArmorGrid().setArmorValue(0, 0, 0f);
        e.setPlayerShip(s);
        s.getFluxTracker().forceOverload(0f);
        Fixture.run(e, 2.6f);
        // The cooldown has grown from 5 s to 5.14 s and is marked as a debuff.
        assertTrue(last("status").endsWith("Cooling down: 5.14s (debuff)"));
        // Armor recovery starts at 25% of 400 and falls 20 points over 90 blasts: at 30 it is
        // 18.33% of 400, about 73.3.
        assertEquals(400f * (25f - 20f * 30f / 90f) / 100f, s.getArmorGrid().getArmorValue(0, 0), 1e-2);
        // Max flux falls 5% per blast, compounded over the 31 blasts.
        assertEquals(8000f * (float) Math.pow(0.95, 31), s.getMaxFlux(), 1e-2);
    }

    @Test
    void crystalBlastCampaignBuffCountsOutsideSimulationsAndRaisesVoiceLevels() {
        HostMember member = new HostMember(Fixture.variant("hm", HullSize.CRUISER, "AL_blastcountdown", "AL_purplediamond"));
        HostVariant v = (HostVariant) member.getVariant();
        v.addWeapon("WS1", "AL_aohengun");
        HostEngine e = Fixture.battle();
        // A blast in a simulation leaves the counted level at 0, though the weapon is still
        // disabled.
        e.setSimulation(true);
        HostShip s = diamond(e, member);
        blast(e, s);
        CrystalBlastCampaignBuff buff = CrystalBlastCampaignBuff.getInstance(member);
        assertEquals(0f, buff.getVoiceLevel(), 1e-6);
        assertTrue(s.getWeapon("WS1").isDisabled());
        // A blast in a real battle counts, and the weapon is disabled again.
        e = Fixture.battle();
        s = diamond(e, member);
        blast(e, s);
        assertTrue(s.getWeapon("WS1").isDisabled());
        // After 47 more counted blasts the next blast no longer disables the weapon, and max flux
        // falls only 2.5%.
        for (int i = 1; i < 48; i++) buff.increaseBlastTimes();
        e = Fixture.battle();
        s = diamond(e, member);
        blast(e, s);
        assertFalse(s.getWeapon("WS1").isDisabled());
        assertEquals(8000f * 0.975f, s.getMaxFlux(), 1e-2);
        // After a system use and another blast the voice level is 51 / 49.
        s.useSystem();
        e.advance(0.05f);
        blast(e, s);
        assertEquals(51f / 49f, buff.getVoiceLevel(), 1e-6);
        // With the count at 196 and the buffs advanced, the member's peak CR duration is 350.
        for (int i = 51; i < 196; i++) buff.increaseBlastTimes();
        member.advanceBuffs(0f);
        assertEquals(350f, member.getStats().getPeakCRDuration().computeEffective(0f), 1e-3);
        // At 400 counted blasts the voice level is 7, and the tooltip reports both figures.
        for (int i = 196; i < 400; i++) buff.increaseBlastTimes();
        assertEquals(7f, buff.getVoiceLevel(), 1e-6);
        assertTrue(Host.hullModTooltip("AL_purplediamond", HullSize.CRUISER, s, false).getText().contains("This ship: 400 counted blasts, voice level 7."));
        e = Fixture.battle();
        s = diamond(e, member);
        // In a new battle, one blast at this level is 800 in size and throws 12 missiles of 100
        // damage each.
        s.getFluxTracker().forceOverload(0f);
        Fixture.run(e, 2f);
        assertEquals(List.of(800), blasts());
        assertEquals(12, e.getMissiles().size());
        for (DamagingProjectileAPI shard : e.getMissiles()) assertEquals(100f, shard.getDamageAmount(), 1e-3);
    }

    @Test
    void hullModsRefuseTheirIncompatibleModsAndSayWhy() {
        HostEngine e = Fixture.battle();
        // Each mod is applicable alone, is refused next to its partner, and names that partner in
        // the reason; the AW tooltip lists it too.
        String[][] pairs = {{"AL_awframework", "converted_hangar", "Converted Hangar"}, {"AL_hunyuanstove", "AL_brainAI", "Brain AI"},
                {"AL_moonarcslot", "missleracks", "Missile Racks"}};
        for (String[] p : pairs) {
            assertTrue(mod(p[0]).isApplicableToShip(bare(e, HullSize.CRUISER, 0, p[0])));
            HostShip s = bare(e, HullSize.CRUISER, 0, p[0], p[1]);
            assertFalse(mod(p[0]).isApplicableToShip(s));
            assertEquals("Not compatible with " + p[2], mod(p[0]).getUnapplicableReason(s));
        }
        assertTrue(Host.hullModTooltip("AL_awframework", HullSize.CRUISER, null, false).getText().contains("Not compatible with: Converted Hangar"));
    }

    @Test
    void descriptionsFillEveryParam() {
        HostEngine e = Fixture.battle();
        // The chained cruiser carries the stove and ShaJiDE, so ship-dependent figures come from
        // it; the first tooltip line of each mod is compared, with the mod id labelling any
        // failure.
        HostShip chained = bare(e, HullSize.CRUISER, 0, "AL_hunyuanstove", "AL_shajide");
        String[][] expected = {
                {"AL_awframework", "Hull and armor damage taken is reduced by up to 33%. Hits to hull or armor wear the reduction away, to nothing after 5 seconds of such hits; after 2 seconds without one it regrows, back to full in 10 seconds."},
                {"AL_chaospearl", "The pearl orbits the ship. In YANG - REPELLING it pushes enemy fighters away and in YING - ATTRACTING it pulls them in; fighters within 300 units of it take up to 250 energy damage per second."},
                {"AL_hunyuanstove", "Hunyuan flow: while hard flux makes up >75% of the ship's flux and the flux level is >50%, hard flux drains at up to 1 times 1.1% of the maximum flux per second, at most 110, scaled by the hull level."},
                {"AL_primusarbore", "Each flux capacitor adds 50 flux capacity and each flux vent adds 5 flux dissipation. Armor and hull are reduced by 10% and supply use per month is increased by 25%."},
                {"Knight_engraveddevotion", "Below 25% hull, the ship repairs 100 hull per second."},
                {"Knight_beaspirit", "Every 20 seconds in combat the ship gains a stage: each stage reduces damage taken by 3% and raises rate of fire by 5%, up to 10 stages. Only while combat readiness is at least 50%."},
                {"Knight_absolutemirror", "Beam damage is reduced by up to 25%: the cut starts for beams above 500 damage and is full at 1000. Against shields the cut is 50% as large."},
                {"AL_moonarcslot", "The weapon in the moon arc slot is enhanced: non-reloading ammo weapons get 200% more ammo, reloading ammo weapons reload 100% faster, and weapons without ammo cool down 100% faster."}};
        for (String[] x : expected) assertEquals(x[1], Host.hullModTooltip(x[0], HullSize.CRUISER, chained, false).getLines().get(0), x[0]);
    }
}
