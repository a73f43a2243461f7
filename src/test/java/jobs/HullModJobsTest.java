/*
 * Single hull mods are tested on ships built by the Fixture helpers, each in a new battle: stats
 * are read after spawning, frames run through Fixture.run, and damage goes through the engine.
 * bare strips armor so hull loss is the damage after multipliers. beamHit makes a blade beam of
 * chosen strength the source of a fixed 100 energy hit. shot spawns a weaponless projectile, and
 * arc loads the moon arc slot. The expected figures take 1000 hull and 100 armor per cell as
 * starting points.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import host.Host;
import host.HostSettings;
import host.VisualLog;
import host.campaign.HostTooltip;
import host.combat.HostDamage;
import host.combat.HostEngine;
import host.combat.HostProjectile;
import host.combat.HostShip;
import host.combat.HostStats;
import host.combat.HostVariant;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

/** J10..J23: ships built with hull mod ids from hull_mods.csv, frames run, hits through the engine's damage path. */
class HullModJobsTest {
    static HullModEffect mod(String id) {
        // Returns the loaded effect so tests can call its methods, such as isApplicableToShip,
        // directly.
        return HostSettings.get().getHullModEffect(id);
    }

    /** An armorless ship (hits land on the hull) at (x, 0). */
    static HostShip bare(HostEngine e, HullSize size, float x, String... mods) {
        HostVariant v = Fixture.variant("hm_" + size, size, null, mods);
        // With no armor, hull lost equals the damage after multipliers, which Fixture.hit
        // measures.
        v.getHullSpec().armor = 0f;
        return Fixture.ship(e, v, 0, x, 0);
    }

    /** Hull (shield: flux) taken from 100 energy whose source is a beam of the given damage (the blade's 800 times the firer's mult). */
    static float beamHit(HostEngine e, HostShip target, float beamDamage, boolean shield) {
        HostVariant v = Fixture.variant("hm_beamer", HullSize.CRUISER, null);
        v.addWeapon("WS1", "AL_bladeofcleavingfire");
        HostShip firer = Fixture.ship(e, v, 1, target.getLocation().x + 3000, 0);
        // The blade deals 800, so the mult is beamDamage / 800: for 1200 it is 1.5 and the beam
        // counts as 1200.
        firer.getMutableStats().getEnergyWeaponDamageMult().modifyMult("t", beamDamage / 800f);
        firer.getWeapon("WS1").fire();
        e.advance(0.05f);
        float hull = target.getHitpoints(), flux = target.getCurrFlux();
        Vector2f at = new Vector2f(target.getLocation().x, 20f);
        // Only the 100 energy is applied; the beam marks the source, so any cut depends on the
        // beam's strength, not on the 100.
        e.applyDamage(firer.getWeapon("WS1").getBeam(), target, at, new HostDamage(100f, DamageType.ENERGY, 0f), false, false, firer);
        // Removing the firer lets several beamHit calls share one battle, as the mirror-rule test
        // does.
        e.removeEntity(firer);
        // With shield true the result is the flux gained, otherwise the hull lost.
        return shield ? target.getCurrFlux() - flux : hull - target.getHitpoints();
    }

    /** Hull lost to a 200 energy shot of the source's (no weapon) hitting the target. */
    static float shot(HostEngine e, HostShip source, HostShip target) {
        float before = target.getHitpoints();
        // No weapon is passed, so the hit is tied only to the source ship; used to see whether the
        // target's mods cut damage from a given attacker.
        e.hit((HostProjectile) e.spawnProjectile(source, null, "AL_aohengun", source.getLocation(), 0f, null), target, target.getLocation());
        return before - target.getHitpoints();
    }

    static HostShip arc(HostEngine e, String... weapons) {
        HostVariant v = Fixture.variant("hm_arc", HullSize.CRUISER, null, "AL_moonarcslot");
        // The first weapon goes into MA_SLOT and the rest into WS1, WS2 and so on: arc(e, "a",
        // "b") puts a in MA_SLOT and b in WS1.
        for (int i = 0; i < weapons.length; i++) v.addWeapon(i == 0 ? "MA_SLOT" : "WS" + i, weapons[i]);
        return Fixture.ship(e, v, 0, 0, 0);
    }

    @Test
    void j10ArrivalEnhanceRaisesHullCutsDamageTakenAndRaisesWeaponDamage() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "Knight_arrivalEnhance");
        // 1200 is 1000 hull raised 20%, 86.957 is 100 / 1.15, and ballistic damage is raised to
        // 1.1.
        assertEquals(1200f, s.getMaxHitpoints(), 1e-3);
        assertEquals(86.957f, Fixture.hit(e, s, 100f, DamageType.FRAGMENTATION), 1e-3);
        assertEquals(1.1f, s.getMutableStats().getBallisticWeaponDamageMult().getModifiedValue(), 1e-6);
    }

    @Test
    void j11EngravedDevotionRepairsBelowAQuarterUntilAQuarter() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "Knight_engraveddevotion");
        // Hull 100 is below the quarter line of 250: one second at 100 per second gives 200, and
        // repair stops at 250 though four more seconds pass.
        s.setHitpoints(100f);
        Fixture.run(e, 1f);
        assertEquals(200f, s.getHitpoints(), 0.1);
        Fixture.run(e, 4f);
        assertEquals(250f, s.getHitpoints(), 0.1);
    }

    @Test
    void j12PrimusArborePerCapacitorAndVentAndPenalties() {
        HostEngine e = Fixture.battle();
        HostVariant v = Fixture.variant("hm", HullSize.FRIGATE, null, "AL_primusarbore");
        v.setNumFluxCapacitors(10);
        v.setNumFluxVents(20);
        HostShip s = Fixture.ship(e, v, 0, 0, 0);
        // Ten capacitors and twenty vents add 500 capacity and 100 dissipation at the mod's rates;
        // hull 900 and armor 90 are 1000 and 100 cut by 10%.
        assertEquals(4500f, s.getMaxFlux(), 1e-3);
        assertEquals(400f, s.getMutableStats().getFluxDissipation().getModifiedValue(), 1e-3);
        assertEquals(900f, s.getMaxHitpoints(), 1e-3);
        assertEquals(90f, s.getArmorGrid().getMaxArmorInCell(), 1e-3);
        HostStats noVariant = new HostStats();
        // On stats with no variant there are no capacitors to count, so flux capacity stays 0,
        // while the 25% supply rise (10 to 12.5) and the hull cut still apply.
        mod("AL_primusarbore").applyEffectsBeforeShipCreation(HullSize.FRIGATE, noVariant, "t");
        assertEquals(0f, noVariant.getFluxCapacity().getModifiedValue(), 1e-6);
        assertEquals(12.5f, noVariant.getSuppliesPerMonth().computeEffective(10f), 1e-4);
        assertEquals(900f, noVariant.getHullBonus().computeEffective(1000f), 1e-3);
    }

    @Test
    void j13AWFrameWorkCutsHullDamageAfterCalm() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "AL_awframework");
        // Twelve calm seconds are the 2-second delay plus the 10-second regrowth, so the full 33%
        // cut turns 100 energy into 67 hull.
        Fixture.run(e, 12f);
        assertEquals(67f, Fixture.hit(e, s, 100f, DamageType.ENERGY), 1e-3);
        // Converted Hangar on the same ship makes the mod inapplicable.
        assertFalse(mod("AL_awframework").isApplicableToShip(bare(e, HullSize.FRIGATE, 3000, "AL_awframework", "converted_hangar")));
    }

    @Test
    void j14HunyuanStoveDrainsHardFluxByChainFactor() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "AL_hunyuanstove", "AL_shajide");
        // Dissipation is set to 0 so only the stove lowers hard flux; one second must remove 20 ×
        // 1.1 = 22.
        s.getMutableStats().getFluxDissipation().setBaseValue(0f);
        s.getFluxTracker().increaseFlux(1500f, true);
        Fixture.run(e, 1f);
        assertEquals(1500f - 20f * 1.1f, s.getFluxTracker().getHardFlux(), 0.01);
        // Brain AI on the same ship blocks the stove.
        assertFalse(mod("AL_hunyuanstove").isApplicableToShip(bare(e, HullSize.FRIGATE, 3000, "AL_hunyuanstove", "AL_brainAI")));
    }

    @Test
    void j15AbsoluteMirrorCutsStrongBeamsAndSwapsShieldTexture() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "Knight_absolutemirror");
        // A 1200 beam is past the 1000 where the cut is full, so 100 becomes 75.
        assertEquals(75f, beamHit(e, s, 1200f, false), 1e-3);
        assertEquals("graphics/fx/Knight_shieldInner.png", s.getShield().getInnerSprite());
        String tips = "Shields take half the cut.";
        // The shield sentence appears when the last argument is true and not when it is false.
        assertTrue(Host.hullModTooltip("Knight_absolutemirror", HullSize.FRIGATE, s, true).getText().contains(tips));
        assertFalse(Host.hullModTooltip("Knight_absolutemirror", HullSize.FRIGATE, s, false).getText().contains(tips));
    }

    @Test
    void j16BeaspiritGainsAStageEveryTwentySeconds() {
        HostEngine e = Fixture.battle();
        HostShip s = bare(e, HullSize.FRIGATE, 0, "Knight_beaspirit");
        // After 21 s the ship has one stage: kinetic taken 0.97, energy rate of fire 1.05, and 100
        // high-explosive costs 97 hull.
        Fixture.run(e, 21f);
        assertEquals(0.97f, s.getMutableStats().getKineticDamageTakenMult().getModifiedValue(), 1e-5);
        assertEquals(1.05f, s.getMutableStats().getEnergyRoFMult().getModifiedValue(), 1e-5);
        assertEquals(97f, Fixture.hit(e, s, 100f, DamageType.HIGH_EXPLOSIVE), 1e-3);
    }

    @Test
    void j17ChaosPearlDamagesAndPushesEnemyFightersNearThePearl() {
        HostEngine e = Fixture.battle();
        HostShip s = Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, "AL_eclipsemode", "AL_chaospearl"), 0, 0, 0);
        HostVariant fv = Fixture.variant("hm_f", HullSize.FIGHTER, null);
        // All three fighters sit below the ship: the enemy at -279 is within the pearl's reach,
        // the enemy at -400 is not, and the one at -129 is on the ship's side.
        HostShip near = Fixture.ship(e, fv, 1, 0, -279), far = Fixture.ship(e, fv, 1, 0, -400), own = Fixture.ship(e, fv, 0, 0, -129);
        Fixture.run(e, 1f);
        // Only the near enemy is hurt, and it moves down, away from the ship at the origin.
        assertTrue(near.getHitpoints() < 100f && near.getVelocity().y < 0f);
        assertEquals(100f, far.getHitpoints(), 1e-6);
        assertEquals(100f, own.getHitpoints(), 1e-6);
        // The pearl is drawn by one layered rendering plugin.
        assertEquals(1, e.getLayeredRenderingPlugins().size());
        // The velocity is zeroed so its later sign shows only the new force; after two system uses
        // a frame apart, the system is active and the fighter moves up, toward the ship.
        near.getVelocity().set(0, 0);
        s.useSystem();
        e.advance(0.05f);
        s.useSystem();
        Fixture.run(e, 0.5f);
        assertTrue(s.getSystem().isActive() && near.getVelocity().y > 0f);
    }

    @Test
    void j18MoonArcSlotTriplesAFixedMagazineAndShowsIt() {
        HostEngine e = Fixture.battle();
        HostShip s = arc(e, "missile_launcher");
        // 12 is the launcher's 4 rounds with 200% more, the 4 being what a plain moon-arc ship
        // keeps; current ammo is filled to match.
        assertEquals(12, s.getWeapon("MA_SLOT").getMaxAmmo());
        assertEquals(12, s.getWeapon("MA_SLOT").getAmmo());
        assertTrue(Host.hullModTooltip("AL_moonarcslot", HullSize.CRUISER, s, false).getText().contains("Extra ammo: 12"));
    }

    @Test
    void j19ShaJiDEGlitterCoreRangeAndDamage() {
        HostEngine e = Fixture.battle();
        HostShip s = Fixture.ship(e, Fixture.variant("hm", HullSize.CRUISER, null, "AL_shajide", "AL_glittertargetingcore"), 0, 0, 0);
        // Cruiser ballistic range goes from 1000 to 1200, and ballistic damage rises to 1.05.
        assertEquals(1200f, s.getMutableStats().getBallisticWeaponRangeBonus().computeEffective(1000f), 1e-3);
        assertEquals(1.05f, s.getMutableStats().getBallisticWeaponDamageMult().getModifiedValue(), 1e-6);
    }

    @Test
    void j20TaowuModulesFollowTheParent() {
        HostEngine e = Fixture.battle();
        HostVariant v = Fixture.variant("AL_taowu", HullSize.CRUISER, "AL_fluxcompressconductor", "AL_taowuframework");
        v.addWeapon("WS1", "AL_aohengun");
        v.addModule("L", Fixture.variant("AL_taowu_left", HullSize.DESTROYER, null));
        HostShip s = Fixture.ship(e, v, 0, 0, 0), enemy = Fixture.ship(e, Fixture.variant("hm", HullSize.FRIGATE, null), 1, 0, 2000);
        HostShip child = (HostShip) s.getChildModulesCopy().get(0);
        // Target, acceleration and venting given to the parent must show on the module after one
        // frame.
        s.setShipTarget(enemy);
        s.setFacing(120f);
        s.getFluxTracker().increaseFlux(500f, false);
        child.getFluxTracker().increaseFlux(500f, false);
        s.giveCommand(ShipCommand.ACCELERATE, null, 0);
        s.giveCommand(ShipCommand.VENT_FLUX, null, 0);
        e.advance(0.05f);
        assertTrue(child.getEngineController().isAccelerating() && child.getFluxTracker().isVenting());
        assertEquals(enemy, child.getShipTarget());
        // 0.95 is a 1-second cooldown less the single 0.05 s frame.
        assertEquals(0.95f, s.getWeapon("WS1").getCooldownRemaining(), 1e-4);
        Fixture.run(e, 1f);
        // With the parent facing 120, the module settles near 110 within a second.
        assertEquals(110f, child.getFacing(), 0.5);
        // An overload of the parent must reach the module, lasting at least as long.
        s.getFluxTracker().forceOverload(0f);
        e.advance(0.05f);
        assertTrue(child.getFluxTracker().getOverloadTimeRemaining() >= s.getFluxTracker().getOverloadTimeRemaining());
    }

    @Test
    void j21PurpleDiamondOverloadSetsOffTheCrystalBlast() {
        HostEngine e = Fixture.battle();
        HostVariant v = Fixture.variant("hm", HullSize.CRUISER, "AL_blastcountdown", "AL_purplediamond");
        v.addWeapon("WS1", "AL_aohengun");
        HostShip s = Fixture.ship(e, v, 0, 0, 0), enemy = Fixture.ship(e, Fixture.variant("hm", HullSize.FRIGATE, null), 1, 0, 300);
        // Armor cell (0,0) is emptied so its recovery after the blast shows.
        s.getArmorGrid().setArmorValue(0, 0, 0f);
        s.getFluxTracker().forceOverload(0f);
        // Within 0.1 s of the overload the ship is phased.
        Fixture.run(e, 0.1f);
        assertTrue(s.isPhased());
        Fixture.run(e, 2.5f);
        // By 2.6 s the phase and overload are over, the enemy 300 away is hurt, the cell is back
        // at 100, max flux is 7600 (8000 less 5%), and the weapon is disabled.
        assertFalse(s.isPhased() || s.getFluxTracker().isOverloaded());
        assertTrue(enemy.getHitpoints() < 1000f);
        assertEquals(100f, s.getArmorGrid().getArmorValue(0, 0), 1e-3);
        assertEquals(7600f, s.getMaxFlux(), 1e-2);
        assertTrue(s.getWeapon("WS1").isDisabled());
        assertFalse(s.getSystem().getScript().isUsable(s.getSystem(), s));
        // Five more seconds make the system usable again.
        Fixture.run(e, 5f);
        assertTrue(s.getSystem().getScript().isUsable(s.getSystem(), s));
    }

    @Test
    void j22NoFallBaseNamesTheFreezer() {
        assertEquals("Maintains a knight kept in a No-Fall Freezer: while the No-Fall Freezer is carried, its knight regains durability.",
                Host.hullModTooltip("Knight_nofallbase", HullSize.CRUISER, null, false).getLines().get(0));
    }

    @Test
    void j23KnightTooltipNameColourAndOnePanelSizedOnAdvance() {
        // The name colour is fixed; the post-description section adds exactly one custom panel.
        assertEquals(new Color(157, 252, 255), mod("Knight_engraveddevotion").getNameColor());
        HostTooltip t = Host.hullModTooltip("Knight_beaspirit", HullSize.CRUISER, null, false);
        mod("Knight_beaspirit").addPostDescriptionSection(t, HullSize.CRUISER, null, 400f, true);
        assertEquals(1, t.getComponents().size());
        CustomPanelAPI panel = (CustomPanelAPI) t.getComponents().get(0);
        // The log is cleared so the mask counts cover only these renders: none before the tooltip
        // has advanced, one after.
        VisualLog.clear();
        panel.getPlugin().render(1f);
        assertEquals(0, VisualLog.count("mask"));
        t.advance(0.1f);
        panel.getPlugin().render(1f);
        assertEquals(1, VisualLog.count("mask"));
    }
}
