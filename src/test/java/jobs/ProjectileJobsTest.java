/*
 * Checks weapon and combat-plugin effects by spawning ships in a host battle, firing or landing
 * shots, advancing time, and reading the outcome from three sources: the visual log, damage
 * results captured by a listener, and the shader's active distortion list. The helpers build on
 * one another: ship makes a frigate on the current engine, gun arms one at the origin, fire
 * triggers a weapon and advances, dealt records damage from one dealer, and seen and percent read
 * the log. Tests that need several battles replace the engine field before calling ship, and their
 * per-battle counts assume the log holds only that battle's entries.
 */
package jobs;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import host.VisualLog;
import host.combat.HostDamage;
import host.combat.HostEngine;
import host.combat.HostHullSpec;
import host.combat.HostProjectile;
import host.combat.HostShip;
import host.combat.HostVariant;
import host.combat.HostWeapon;
import org.dark.shaders.distortion.BaseDistortion;
import org.dark.shaders.distortion.DistortionShader;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ProjectileJobsTest {
    /**
     * Not final because some tests start a fresh battle partway through and the helpers always
     * spawn on this field.
     */
    private HostEngine engine = Fixture.battle();

    /** A frigate at (0, y) of 1e6 hitpoints: owner 0 below y 100 facing 90, else owner 1 facing 270. */
    private HostShip ship(String hullId, float armor, float y, String... slotWeapons) {
        // The loop takes slot and weapon ids in pairs. A trailing unpaired argument is ignored
        // because of the i + 1 bound.
        HostHullSpec hull = new HostHullSpec(hullId, HullSize.FRIGATE);
        hull.hitpoints = 1e6f;
        hull.armor = armor;
        HostVariant v = new HostVariant(hull);
        for (int i = 0; i + 1 < slotWeapons.length; i += 2) v.addWeapon(slotWeapons[i], slotWeapons[i + 1]);
        return engine.spawnShip(v, y < 100 ? 0 : 1, new Vector2f(0, y), y < 100 ? 90 : 270);
    }

    private HostWeapon gun(String weaponId) {
        // Each call spawns a new armour-100 frigate at the origin, so calling gun twice in one
        // battle adds two ships.
        return ship("t_gun", 100, 0, "WS1", weaponId).getWeapon("WS1");
    }

    private void fire(HostWeapon w, float seconds) {
        // Triggers the weapon once and then lets the battle run, so effects that follow the shot
        // are logged before the caller asserts.
        w.fire();
        Fixture.run(engine, seconds);
    }

    /** Damage results the ship reports from the dealer. */
    private static List<HostDamage.Result> dealt(HostShip s, Object dealer) {
        List<HostDamage.Result> out = new ArrayList<>();
        // The listener keeps adding to the returned list as damage happens, so dealt must be
        // called before firing. Only results whose dealer is the very same object are kept.
        s.addListener((DamageListener) (by, t, r) -> {
            if (by == dealer) out.add((HostDamage.Result) r);
        });
        return out;
    }

    private static long seen(String kind, String detail) {
        // Matches by prefix, so a detail such as "300.0" also counts entries whose detail goes on
        // past those characters.
        return VisualLog.entries().stream().filter(e -> e.kind.equals(kind) && e.detail.startsWith(detail)).count();
    }

    /** The weapon's shot spawned 600 short of the target's near edge (at y 640) and landed there by the host. */
    private void land(HostWeapon w, HostShip target) {
        // The projectile is hit onto the target directly at the given point, so only the positions
        // decide the range the weapon sees, not any flight time.
        DamagingProjectileAPI p = (DamagingProjectileAPI) engine.spawnProjectile(w.getShip(), w, w.getId(), new Vector2f(0, 40), 90, null);
        engine.hit(p, target, new Vector2f(0, 640));
    }

    /** The charge percentage of the last status line. */
    private int percent() {
        String s = Fixture.last("status");
        // Takes the digits between '(' and '%'. For example, a status ending "(42%)" yields 42.
        return Integer.parseInt(s.substring(s.indexOf('(') + 1, s.indexOf('%')));
    }

    @Test
    void j50FakeDecorativeHidesSprite() {
        HostWeapon deco = gun("Knight_fake_deco");
        // The decorative weapon starts fully opaque and must be made transparent within one short
        // step of the battle.
        assertEquals(255, deco.getSprite().getColor().getAlpha());
        Fixture.run(engine, 0.05f);
        assertEquals(0, deco.getSprite().getColor().getAlpha());
    }

    @Test
    void j51HolySpiritBallBurstsOnAmmoDropOnly() {
        HostWeapon ball = gun("Knight_holyspiritball");
        // An idle frame emits nothing. The shot takes ammo from 4 to 3 and bursts 31 particles,
        // one of them sized 300, plus one distortion. When ammo regains to 4, no further burst
        // appears, so only a drop triggers it.
        Fixture.run(engine, 0.05f);
        assertEquals(0, VisualLog.count("smoothParticle"));
        fire(ball, 0.05f);
        assertEquals(3, ball.getAmmo());
        assertEquals(31, VisualLog.count("smoothParticle"));
        assertEquals(1, seen("smoothParticle", "300.0"));
        assertEquals(1, VisualLog.count("distortion"));
        Fixture.run(engine, 5f);
        assertEquals(4, ball.getAmmo());
        assertEquals(31, VisualLog.count("smoothParticle"));
    }

    @Test
    void j52WidowChargesThenFlashes() {
        HostWeapon widow = gun("Knight_widow");
        // During the first second the charge-up logs at least 18 entries and no distortion. The
        // flash comes afterwards, as an explosion of 200 and a ripple that is the last distortion
        // added.
        fire(widow, 1f);
        assertTrue(VisualLog.count("chargeUp") >= 18);
        assertEquals(0, VisualLog.count("distortion"));
        Fixture.run(engine, 1.05f);
        assertTrue(seen("chargeUp", "Knight_widow particles 15") >= 1);
        assertEquals(1, seen("explosion", "200.0"));
        BaseDistortion ripple = DistortionShader.getActive().get(DistortionShader.getActive().size() - 1);
        assertEquals("ALP_ScaleRippleDistortion", ripple.getClass().getSimpleName());
        assertEquals(150f, ripple.getSize());
        assertEquals(50f, ripple.getIntensity());
    }

    @Test
    void j53WidowHullHitFragmentsAndEmps() {
        HostWeapon widow = gun("Knight_widow");
        // The results are the hull hit of 600 followed by five EMP hits, each 0.9 of the one
        // before: 180, 162, 145.8, 131.22, 118.098.
        HostShip target = ship("t_target", 0, 10 + 600 + 60);
        List<HostDamage.Result> r = dealt(target, widow.getShip());
        fire(widow, 3f);
        assertEquals(6, r.size());
        assertEquals(600f, r.get(0).getDamageToHull(), 0.5f);
        float[] emp = {180, 162, 145.8f, 131.2f, 118.1f};
        for (int i = 0; i < 5; i++) assertEquals(emp[i], r.get(i + 1).getEmpDamage(), 0.1f);
        assertEquals(1, seen("explosion", "120.0"));
        assertEquals(1, VisualLog.count("flare"));
        assertEquals(1, seen("sound", "Knight_widow_hithull"));
    }

    @Test
    void j54FireHammerArcAndMuzzle() {
        HostWeapon hammer = gun("AL_firehammer");
        // One shot gives one arc and one muzzle effect, and after 0.05 seconds about one second of
        // cooldown remains.
        fire(hammer, 0.05f);
        assertEquals(1, VisualLog.count("empArcVisual"));
        assertEquals(1, seen("muzzle", "AL_firehammer"));
        assertEquals(1f, hammer.getCooldownRemaining(), 0.01f);
    }

    @Test
    void j55FlameSpearCorrodesHull() {
        HostWeapon spear = gun("AL_flamedrivenspear");
        List<HostDamage.Result> dealt = dealt(ship("t_target", 0, 10 + 300 + 60), spear.getShip());
        // Within 2.5 seconds the hull hit shows four corrosion ticks, one impact sound, 15 hit
        // particles and eight damage results.
        fire(spear, 2.5f);
        assertEquals(1, VisualLog.count("muzzle"));
        assertEquals(4, VisualLog.count("corrosion"));
        assertEquals(1, seen("sound", "AL_fireflushpulse_impact"));
        assertEquals(15, VisualLog.count("hitParticle"));
        assertEquals(8, dealt.size());
    }

    /** One shot at flux 0 (free shots) after a frame: flash and explosion sizes, the delayed arcs, the hull-hit spray. */
    private void pulseCannon(String id, float flash, float[] explosions, int particles) {
        HostWeapon gun = gun(id);
        ship("t_target", 100, 10 + 300 + 60);
        // Energy flux cost multiplied by 0 makes the shot free. The modifier key "t" is replaced
        // on each reuse rather than stacked.
        gun.getShip().getMutableStats().getEnergyWeaponFluxCostMod().modifyMult("t", 0f);
        Fixture.run(engine, 0.05f);
        fire(gun, 0.05f);
        assertEquals(flash, Float.parseFloat(VisualLog.entries().stream().filter(e -> e.kind.equals("smoothParticle"))
                .findFirst().orElseThrow().detail.split(" ")[0]), 0.01f);
        // Float concatenation gives prefixes like "60.0 0.2", so each listed explosion size must
        // appear once with the second value 0.2.
        for (float size : explosions) assertEquals(1, seen("explosion", size + " 0.2"));
        // The first six characters are "AL_hos" or "AL_hov", giving e.g.
        // "AL_hos_pulsecannon_fire".
        assertEquals(1, seen("sound", id.substring(0, 6) + "_pulsecannon_fire"));
        // The two arcs, the hit sound and the hull spray are only checked after a further half
        // second, as the helper's note on delayed arcs says.
        Fixture.run(engine, 0.5f);
        assertEquals(2, VisualLog.count("empArcVisual"));
        assertEquals(1, seen("sound", "AL_ho_pulsecannon_hit_entity"));
        assertEquals(particles, seen("particle", "SMOOTH_SQ"));
    }

    @Test
    void j56HosPulseCannon() {
        pulseCannon("AL_hos_pulsecannon", 120, new float[]{60, 40, 20}, 6);
    }

    @Test
    void j57HovPulseCannon() {
        pulseCannon("AL_hov_pulsecannon", 180, new float[]{80, 50, 20}, 10);
    }

    @Test
    void j58SubspaceMineBlastCorrodes() {
        // No fire order is given; the unit's weapon acts on its own during the 3 seconds. It
        // teleports one mine, logs two explosions, and spreads exactly 100 damage over eight
        // corrosion results.
        HostShip unit = ship("t_unit", 100, 0, "WS1", "AL_subspace_detonation_unit");
        HostShip enemy = ship("t_target", 100, 300);
        List<HostDamage.Result> r = dealt(enemy, unit);
        Fixture.run(engine, 3f);
        assertEquals(1, seen("sound", "mine_teleport"));
        assertEquals(1, seen("explosion", "50.0 500.0"));
        assertEquals(1, seen("explosion", "150.0 0.0"));
        assertEquals(8, VisualLog.count("corrosion"));
        assertEquals(8, r.size());
        assertEquals(100f, (float) r.stream().mapToDouble(x -> x.getTotalDamageToArmor() + x.getDamageToHull()).sum(), 0.01f);
        // Past the corrosion's 100, the mine's blast (450 to 500 energy, by where the mine lands) takes at least 350 hull.
        assertTrue(enemy.getHitpoints() <= 1e6f - 450f);
    }

    @Test
    void j59CombatPluginDrawsPurpleDiamondBarForPlayerOnly() {
        // The forced overload lasts 3 seconds with no bar drawn while this ship is not the
        // player's. Once it becomes the player ship, one second of running logs 20 bars.
        HostVariant v = Fixture.variant("t_diamond", HullSize.FRIGATE, "t_system", "AL_purplediamond");
        HostShip player = Fixture.ship(engine, v, 0, 0, 0);
        player.getFluxTracker().forceOverload(0f);
        Fixture.run(engine, 3f);
        assertEquals(0, VisualLog.count("hudBar"));
        engine.setPlayerShip(player);
        Fixture.run(engine, 1f);
        assertEquals(20, VisualLog.count("hudBar"));
    }

    @Test
    void subspaceManagerStackChargeAndFluxCost() {
        HostShip ship = ship("t_unit", 100, 0, "WS1", "AL_subspace_detonation_unit", "WS2", "AL_subspace_detonation_unit");
        // Zero dissipation lets flux only accumulate, so each firing's cost can be read off the
        // total.
        ship.getMutableStats().getFluxDissipation().modifyMult("t", 0f);
        engine.setPlayerShip(ship);
        ship("t_target", 100, 300);
        Fixture.run(engine, 0.1f);
        assertEquals("Subspace detonation: Charges: 2/2", Fixture.last("status").trim());
        Fixture.run(engine, 1f);
        assertEquals(2, seen("sound", "mine_teleport"));
        // Two firings reached 400, i.e. 200 each, and each weapon then waits about 10 seconds.
        assertEquals(400f, ship.getCurrFlux(), 0.01f);
        assertEquals(10f, ship.getWeapon("WS1").getCooldownRemaining(), 0.06f);
        int before = percent();
        Fixture.run(engine, 1f);
        assertEquals(35.4f, percent() - before, 1f);
        Fixture.run(engine, 1.8f);
        assertEquals(3, seen("sound", "mine_teleport"));
        ship.getMutableStats().getEnergyWeaponFluxCostMod().modifyMult("t", 0.5f);
        Fixture.run(engine, 3f);
        assertEquals(4, seen("sound", "mine_teleport"));
        // The third firing cost 200 and the fourth, at half energy cost, 100: 400 + 200 + 100 =
        // 700.
        assertEquals(700f, ship.getCurrFlux(), 0.01f);

        engine = Fixture.battle();
        HostShip groups = ship("t_group", 100, 0, "WS1", "AL_subspace_detonation_group", "WS2", "AL_subspace_detonation_group");
        groups.getMutableStats().getFluxDissipation().modifyMult("t", 0f);
        engine.setPlayerShip(groups);
        ship("t_target", 100, 300);
        // With 200 flux headroom for half a second, then a hold-fire order for another half
        // second, no mine is sent. Firing starts only after hold fire is lifted.
        groups.getFluxTracker().setCurrFlux(groups.getMaxFlux() - 200f);
        Fixture.run(engine, 0.5f);
        groups.getFluxTracker().setCurrFlux(0f);
        groups.setHoldFire(true);
        Fixture.run(engine, 0.5f);
        assertEquals(0, seen("sound", "mine_teleport"));
        groups.setHoldFire(false);
        Fixture.run(engine, 0.5f);
        assertEquals(1, seen("sound", "mine_teleport"));
        before = percent();
        Fixture.run(engine, 1f);
        // Group weapons charge faster than units, about 39.5 percent per second against 35.4.
        assertEquals(39.5f, percent() - before, 1f);
    }

    @Test
    void chaosDisruptorMissileSplitsWithin300OfItsTarget() {
        HostShip launcher = ship("t_launcher", 100, 0, "WS1", "AL_chaosdisruptor_missile");
        HostShip target = ship("t_target", 100, 2000);
        // Spawned before the launcher has a ship target, this missile never splits, even though it
        // lies within 300 of the target.
        MissileAPI loose = (MissileAPI) engine.spawnProjectile(launcher, launcher.getWeapon("WS1"), "AL_chaosdisruptor_missile", new Vector2f(0, 1800), 90, null);
        launcher.setShipTarget(target);
        // 305 from the target's edge (radius 60, the missile's 5), closing 15 a frame.
        MissileAPI m = (MissileAPI) engine.spawnProjectile(launcher, launcher.getWeapon("WS1"), "AL_chaosdisruptor_missile", new Vector2f(0, 1630), 90, null);
        // After one frame the missile has closed to about 290 but still lives. The split appears
        // on the second frame.
        engine.advance(0.05f);
        assertFalse(m.isExpired());
        assertEquals(0, VisualLog.count("sprite"));
        engine.advance(0.05f);
        assertTrue(m.isExpired());
        assertFalse(loose.isExpired());
        List<DamagingProjectileAPI> split = engine.getProjectiles().stream()
                .filter(p -> p.getProjectileSpecId().equals("AL_chaosdisruptor_split_ying")).toList();
        assertEquals(5, split.size());
        // All five split missiles aim at the launcher's ship target, with one split sound and one
        // sprite.
        for (DamagingProjectileAPI p : split) assertSame(target, ((HostProjectile.Missile) p).getMissileAI().getTarget());
        assertEquals(1, seen("sound", "AL_hundun_ying_missile_split"));
        assertEquals(1, VisualLog.count("sprite"));
    }

    @Test
    void holyGrailArmsSwing30DegreesOver6Seconds() {
        HostShip grail = ship("Knight_holyGrail_t", 100, 0, "ARM0", "Knight_holyGrail_arm", "ARM1", "Knight_holyGrail_arm");
        HostWeapon arm0 = grail.getWeapon("ARM0"), arm1 = grail.getWeapon("ARM1");
        // Samples at 0.05, 1.55, 3.05, 4.55 and 6.05 seconds: arm0 swings 60, 90, 120, 90, 60 and
        // arm1 mirrors it about 90, a full 30-degree swing each way over about six seconds.
        float[][] at = {{60, 120}, {90, 90}, {120, 60}, {90, 90}, {60, 120}};
        for (int i = 0; i < 5; i++) {
            Fixture.run(engine, i == 0 ? 0.05f : 1.5f);
            assertEquals(at[i][0], arm0.getCurrAngle(), 0.5f, "t " + 1.5f * i);
            assertEquals(at[i][1], arm1.getCurrAngle(), 0.5f);
        }
        // The hit far exceeds the million hitpoints. After it, arm0 stays at 60 instead of moving
        // towards 90, so the swing stops.
        Fixture.hit(engine, grail, 1e7f, DamageType.ENERGY);
        Fixture.run(engine, 1.5f);
        assertEquals(60f, arm0.getCurrAngle(), 0.5f);
    }

    @Test
    void widowFragmentationRisesToHalfRangeThenFalls() {
        HostWeapon widow = gun("Knight_widow");
        HostShip target = ship("t_target", 0, 700);
        List<HostDamage.Result> r = dealt(target, widow.getShip());
        float[] range = {4800f, 1200f, 800f, 600f};
        float[] frag = {150f, 600f, 300f, 0f};
        for (int i = 0; i < 4; i++) {
            // The shot always lands 600 away; scaling range to 4800, 1200, 800 and 600 puts it at
            // 1/8, 1/2, 3/4 and all of the range. Fragment damage rises linearly to 600 at half
            // range, 0.125 / 0.5 × 600 = 150, then falls to 0 at full range, e.g. 600 × (1 − 0.75)
            // / 0.5 = 300.
            widow.getShip().getMutableStats().getEnergyWeaponRangeBonus().modifyMult("t", range[i] / 1200f);
            // The listener list keeps filling across passes, so it is cleared so that index 0 is
            // this pass's hit.
            r.clear();
            land(widow, target);
            assertEquals(frag[i], r.get(0).getDamageToHull(), 0.5f, "range " + range[i]);
        }
    }

    @Test
    void shieldHitsSkipHullOnlyEffects() {
        String[] ids = {"Knight_widow", "AL_flamedrivenspear", "AL_hos_pulsecannon", "AL_subspace_detonation_unit"};
        for (boolean shield : new boolean[]{true, false}) {
            for (String id : ids) {
                // Each weapon gets a new battle and target so that log counts and damage results
                // belong to one shot only.
                engine = Fixture.battle();
                HostWeapon w = gun(id);
                HostShip target = ship("t_target", 0, 700);
                if (shield) target.getShield().toggleOn();
                List<HostDamage.Result> r = dealt(target, w.getShip());
                land(w, target);
                Fixture.run(engine, 2.5f);
                String why = id + (shield ? " on shield" : " on hull");
                switch (id) {
                    case "Knight_widow" -> {
                        // On a shield the widow gives only one 150-damage shield result and no
                        // hull sound; on hull it gives the six results, hull sound included.
                        assertEquals(shield ? 1 : 6, r.size(), why);
                        assertEquals(shield ? 150f : 0f, r.get(0).getDamageToShields(), 0.5f, why);
                        assertEquals(shield ? 0 : 1, seen("sound", "Knight_widow_hithull"), why);
                    }
                    case "AL_flamedrivenspear" -> {
                        assertEquals(shield ? 0 : 4, VisualLog.count("corrosion"), why);
                        assertEquals(shield ? 0 : 1, seen("sound", "AL_fireflushpulse_impact"), why);
                        // Hit particles appear on both shield and hull, while corrosion and the
                        // impact sound need a hull hit.
                        assertEquals(15, VisualLog.count("hitParticle"), why);
                    }
                    case "AL_hos_pulsecannon" -> assertEquals(1, seen("sound", shield ? "AL_ho_pulsecannon_hit_shield" : "AL_ho_pulsecannon_hit_entity"), why);
                    // The default branch covers the subspace detonation unit: eight corrosion
                    // ticks on hull, none on a shield.
                    default -> assertEquals(shield ? 0 : 8, VisualLog.count("corrosion"), why);
                }
            }
        }
    }
}
