/*
 * Runs weapon effect scripts in host battles and checks their damage, stat changes, animations and
 * visual-log output. ship() places side-0 cruisers at or below the origin and enemy cruisers above
 * it. taken() attaches a listener that totals damage per source, and seen() counts matching
 * visual-log entries. Tests fire weapons, use systems, make direct hits or force overloads,
 * advance the engine, and compare totals, counts, animation fields, ranges and cooldowns to fixed
 * numbers.
 */
package jobs;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import data.scripts.weapons.AL_HOPulseCannonEveryFrameEffect.HOPulseCannonRangeModifier;
import host.VisualLog;
import host.combat.HostBeam;
import host.combat.HostDamage;
import host.combat.HostEngine;
import host.combat.HostProjectile;
import host.combat.HostShip;
import host.combat.HostVariant;
import host.combat.HostWeapon;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class WeaponJobsTest {
    /**
     * Replaced inside the loop of the last test; helpers use whichever battle it holds.
     */
    private HostEngine engine = Fixture.battle();

    /** A cruiser of 1e6 hull at (0, y): at y <= 0 ours facing 90, else the enemy's facing 270. */
    private HostShip ship(String system, float y, String... weapons) {
        // The variant id carries y, so ships at different heights get distinct ids. 1e6 hull keeps
        // weapon fire from killing targets, while the 1e7 hits some tests deal exceed it.
        HostVariant v = Fixture.variant("w_" + y, HullSize.CRUISER, system);
        v.getHullSpec().hitpoints = 1e6f;
        for (int i = 0; i < weapons.length; i++) v.addWeapon("WS" + (i + 1), weapons[i]);
        return engine.spawnShip(v, y <= 0 ? 0 : 1, new Vector2f(0, y), y <= 0 ? 90 : 270);
    }

    /** Armor+hull lost by what dealt it: a projectile's spec id, "beam" or "ship". */
    private static Map<String, Float> taken(HostShip s) {
        // Each event adds hull, armor and shield damage, the shield part read through
        // HostDamage.Result. Repeated keys are summed, and the returned map keeps filling as
        // damage arrives.
        Map<String, Float> m = new HashMap<>();
        s.addListener((DamageListener) (by, t, r) -> m.merge(by instanceof HostProjectile ? ((HostProjectile) by).getProjectileSpecId()
                : by instanceof HostBeam ? "beam" : "ship", r.getDamageToHull() + r.getTotalDamageToArmor() + ((HostDamage.Result) r).damageToShields, Float::sum));
        return m;
    }

    private static int seen(String kind, String detail) {
        // Counts entries of exactly that kind whose detail contains the text, so seen("explosion",
        // "40.0 0.3") matches only explosions logged with those values.
        return (int) VisualLog.entries().stream().filter(e -> e.kind.equals(kind) && e.detail.contains(detail)).count();
    }

    @Test
    void j39DecoAlphaFollowsSystemLevel() {
        HostShip s = ship("AL_overflowlight", 0, "ALP_systemlinked_deco");
        HostWeapon.Anim a = s.getWeapon("WS1").getAnimation();
        Fixture.run(engine, 0.05f);
        // While the system is idle the deco is invisible and on frame 1.
        assertEquals(0f, a.alphaMult);
        assertEquals(1, a.frame);
        s.useSystem();
        Fixture.run(engine, 0.25f);
        // A quarter second into system use, alpha is 0.5, following the system level; by 0.75
        // seconds it is full.
        assertEquals(0.5f, a.alphaMult, 0.01f);
        Fixture.run(engine, 0.5f);
        assertEquals(1f, a.alphaMult);
        // 1e7 energy damage exceeds the 1e6 hull; a frame after death the deco is hidden, reset to
        // frame 0 and paused.
        Fixture.hit(engine, s, 1e7f, DamageType.ENERGY);
        Fixture.run(engine, 0.05f);
        assertEquals(0f, a.alphaMult);
        assertEquals(0, a.frame);
        assertTrue(a.paused);
    }

    @Test
    void j40BladeWidensThenImpactsOnce() {
        HostShip s = ship(null, 0, "AL_bladeofcleavingfire");
        Map<String, Float> taken = taken(ship(null, 600));
        HostWeapon w = s.getWeapon("WS1");
        // Firing every frame for 30 frames (1.5 seconds): the beam is 3.37 wide on the fourth
        // frame and 30 at the end.
        for (int i = 0; i < 30; i++) {
            w.fire();
            engine.advance(0.05f);
            if (i == 3) assertEquals(3.37f, w.getBeam().getWidth(), 0.01f);
        }
        assertEquals(30f, w.getBeam().getWidth(), 0.01f);
        // One explosion sound plays, 40 explosion entries with detail "40.0 0.3" are logged, the
        // explosions deal 800 in all on top of beam damage, and the beam ends 470 long.
        assertEquals(1, seen("sound", "AL_bladeofcleavingfire_explosion"));
        assertEquals(40, seen("explosion", "40.0 0.3"));
        assertEquals(800f, taken.get("explosion"), 0.1f);
        assertTrue(taken.get("beam") > 0f);
        assertEquals(470f, Vector2f.sub(w.getBeam().getTo(), w.getBeam().getFrom(), null).length(), 1f);
    }

    @Test
    void j41ChaosShotSwappedWhileSystemActiveAndHullHitsCorrode() {
        HostShip s = ship("AL_overflowlight", 0, "AL_chaosdisruptor");
        HostShip t = ship(null, 500);
        s.setShipTarget(t);
        Map<String, Float> taken = taken(t);
        // With the system idle, the shot is the yang projectile with the yang launch sound.
        s.getWeapon("WS1").fire();
        Fixture.run(engine, 0.05f);
        assertEquals("AL_chaosdisruptor_yang", engine.getProjectiles().get(0).getProjectileSpecId());
        assertEquals(1, seen("sound", "AL_hundun_yang_missile_launch"));
        Fixture.run(engine, 5f);
        // After 5 seconds yang has dealt 600 directly, and its hull hit has logged 6 corrosion
        // entries and 100 damage keyed "ship", the key taken() gives sources that are neither
        // projectile nor beam.
        assertEquals(600f, taken.get("AL_chaosdisruptor_yang"), 0.1f);
        assertEquals(6, VisualLog.count("corrosion"));
        assertEquals(100f, taken.get("ship"), 0.1f);
        // With the system on, the next shot is a single ying projectile with its own launch sound.
        s.useSystem();
        Fixture.run(engine, 0.1f);
        s.getWeapon("WS1").fire();
        Fixture.run(engine, 0.05f);
        assertEquals(1, engine.getProjectiles().size());
        assertEquals("AL_chaosdisruptor_ying", engine.getProjectiles().get(0).getProjectileSpecId());
        assertEquals(1, seen("sound", "AL_hundun_ying_missile_launch"));
    }

    @Test
    void j42OneRangeModifierPerShipAndFluxSlowsCooldown() {
        HostShip s = pulseShip();
        Fixture.run(engine, 0.05f);
        // Two pulse cannons share a single range modifier listener on the ship.
        assertEquals(1, s.getListeners().stream().filter(l -> l instanceof HOPulseCannonRangeModifier).count());
        assertEquals(800f, s.getWeapon("WS1").getRange(), 0.01f);
        assertEquals(900f, s.getWeapon("WS2").getRange(), 0.01f);
        // Cooldown grows from about 0.5 seconds at zero flux to about 2.5 at 0.48 flux, where WS1
        // range falls by 80 to 720.
        assertEquals(0.5f, cooldownAt(s, 0f), 0.06f);
        assertEquals(2.5f, cooldownAt(s, 0.48f), 0.15f);
        assertEquals(720f, s.getWeapon("WS1").getRange(), 0.1f);
    }

    private HostShip pulseShip(String... mods) {
        HostVariant v = Fixture.variant("pulse", HullSize.CRUISER, null, mods);
        // With capacity 1e6, the level times 1e6 is the flux amount, and zero dissipation holds it
        // there.
        v.getHullSpec().fluxCapacity = 1e6f;
        v.getHullSpec().fluxDissipation = 0f;
        v.addWeapon("WS1", "AL_hos_pulsecannon");
        v.addWeapon("WS2", "AL_hov_pulsecannon");
        return Fixture.ship(engine, v, 0, 0, 0);
    }

    /** Settles at the flux level, fires the hos cannon, returns the time from the shot until its cooldown ends. */
    private float cooldownAt(HostShip s, float fluxLevel) {
        s.getFluxTracker().setCurrFlux(fluxLevel * 1e6f);
        // Five seconds let the flux-based range and cooldown changes settle before firing.
        Fixture.run(engine, 5f);
        HostWeapon w = s.getWeapon("WS1");
        w.fire();
        // t starts at -0.05 so the firing frame counts as zero: if cooldown is over after 11
        // frames, t = -0.05 + 11 × 0.05 = 0.5.
        float t = -0.05f;
        do {
            engine.advance(0.05f);
            t += 0.05f;
        } while (w.getCooldownRemaining() > 0);
        return t;
    }

    @Test
    void j43OverloadCannonChargesThenBurstsWithRecoil() {
        HostShip s = ship(null, 0, "AL_overloadcannon");
        s.getWeapon("WS1").fire();
        Fixture.run(engine, 1.45f);
        // 1.45 seconds is 29 frames of 0.05, and each charging frame logs 4 hit particles and 1
        // smooth particle.
        assertEquals(29 * 4, VisualLog.count("hitParticle"));
        assertEquals(29, VisualLog.count("smoothParticle"));
        VisualLog.clear();
        // Clearing the log each frame until cooldown starts leaves only the firing frame's
        // entries: 8 smooth particles and no hit particles.
        while (s.getWeapon("WS1").getCooldownRemaining() == 0) {
            VisualLog.clear();
            engine.advance(0.05f);
        }
        assertEquals(8, VisualLog.count("smoothParticle"));
        assertEquals(0, VisualLog.count("hitParticle"));
        // The recoil leaves the ship, which faces 90, moving at -300/400 = -0.75 along y.
        assertEquals(-300f / 400f, s.getVelocity().y, 1e-4f);
    }

    @Test
    void j44OverloadShotHitFlaresAndRings() {
        HostShip s = ship(null, 0, "AL_overloadcannon");
        Map<String, Float> taken = taken(ship(null, 500));
        s.getWeapon("WS1").fire();
        Fixture.run(engine, 2.5f);
        // Against a target at 500, the shot deals 1500 within 2.5 seconds and logs one flare and
        // three RING1 particles.
        assertEquals(1500f, taken.get("AL_overloadcannon_shot"), 0.1f);
        assertEquals(1, VisualLog.count("flare"));
        assertEquals(3, seen("particle", "RING1"));
    }

    @Test
    void j45DecoFrameFollowsChargeAndAmmoDropBursts() {
        HostShip s = ship(null, 0, "AL_phoenixyell", "AL_phoenixyell_deco");
        HostWeapon gun = s.getWeapon("WS1");
        HostWeapon.Anim a = s.getWeapon("WS2").getAnimation();
        // With 10 frames, half a second of charge shows frame 5 and no distortion yet.
        a.numFrames = 10;
        gun.fire();
        Fixture.run(engine, 0.5f);
        assertEquals(5, a.frame);
        assertEquals(0, VisualLog.count("distortion"));
        Fixture.run(engine, 0.55f);
        // By 1.05 seconds a shot has gone out: ammo is down to 2, the deco is back on frame 0, and
        // one explosion "300.0 0.3", one distortion and 27 hit particles are logged.
        assertEquals(2, gun.getAmmo());
        assertEquals(0, a.frame);
        assertEquals(1, seen("explosion", "300.0 0.3"));
        assertEquals(1, VisualLog.count("distortion"));
        assertEquals(27, VisualLog.count("hitParticle"));
    }

    @Test
    void j46HullHitsCorrodeAndAboutOneInFiveBlasts() {
        HostShip s = ship(null, 0, "AL_phoenixyell");
        HostShip t = ship(null, 400);
        Map<String, Float> taken = taken(t);
        int hits = 400;
        hit(s, t, hits);
        // Each blast logs one smoke particle and one impact sound; 50 to 110 blasts in 400 hits
        // allows for the random roll around one in five, 80. Blast damage, keyed "ship", is 50 to
        // 150 per blast.
        int blasts = VisualLog.count("smokeParticle");
        assertTrue(blasts > 50 && blasts < 110, "blasts " + blasts);
        assertEquals(blasts, seen("sound", "AL_phoenixyell_impact"));
        assertTrue(taken.get("ship") >= 50f * blasts && taken.get("ship") <= 150f * blasts);
        // After 3.05 seconds each of the 400 hits has logged 30 corrosion entries.
        Fixture.run(engine, 3.05f);
        assertEquals(hits * 30, VisualLog.count("corrosion"));
    }

    private void hit(HostShip s, HostShip t, int n) {
        Vector2f at = new Vector2f(0, 280);
        for (int i = 0; i < n; i++)
            engine.hit((HostProjectile) engine.spawnProjectile(s, s.getWeapon("WS1"), "AL_phoenixyell", at, 90, null), t, at);
    }

    @Test
    void j47TorchFlaresAfterSevenOverloads() {
        HostShip s = ship(null, 0, "AL_torch");
        // Six forced overloads, 4.5 seconds apart, produce no explosion.
        for (int i = 0; i < 6; i++) {
            s.getFluxTracker().forceOverload(0f);
            Fixture.run(engine, 4.5f);
        }
        assertEquals(0, VisualLog.count("explosion"));
        // On the seventh there is still none at 1.45 seconds. By 1.55 seconds there is one
        // explosion in each of two colors plus two white smooth particles, and by 3.05 seconds
        // four explosions in all.
        s.getFluxTracker().forceOverload(0f);
        Fixture.run(engine, 1.45f);
        assertEquals(0, VisualLog.count("explosion"));
        Fixture.run(engine, 0.1f);
        assertEquals(1, seen("explosion", "185,9,153,255"));
        assertEquals(1, seen("explosion", "100,0,255,255"));
        assertEquals(2, seen("smoothParticle", "255,255,255,255"));
        Fixture.run(engine, 1.5f);
        assertEquals(4, VisualLog.count("explosion"));
    }

    @Test
    void j48j49DeadShipAnimationsHiddenAutoStopNotWhilePaused() {
        HostShip s = ship(null, 0, "Knight_autostop_deco", "Knight_holyGrail_arm");
        HostWeapon stop = s.getWeapon("WS1"), grail = s.getWeapon("WS2");
        Fixture.run(engine, 0.5f);
        // Both animations are shown while the ship is alive.
        assertEquals(1f, stop.getAnimation().alphaMult);
        assertEquals(1f, grail.getAnimation().alphaMult);
        Fixture.hit(engine, s, 1e7f, DamageType.ENERGY);
        // Killed while paused: the grail arm hides and pauses at once, but the autostop deco keeps
        // alpha 1 until a frame runs unpaused.
        engine.setPaused(true);
        engine.advance(0.05f);
        assertEquals(1f, stop.getAnimation().alphaMult);
        assertEquals(0f, grail.getAnimation().alphaMult);
        assertTrue(grail.getAnimation().paused);
        engine.setPaused(false);
        engine.advance(0.05f);
        // After one unpaused frame the autostop deco is hidden, paused and its sprite alpha is 0.
        assertEquals(0f, stop.getAnimation().alphaMult);
        assertTrue(stop.getAnimation().paused);
        assertEquals(0, stop.getSprite().getColor().getAlpha());
    }

    @Test
    void shieldHitsGetNoCorrosionNorBlastHullHitsDo() {
        HostShip s = ship("AL_overflowlight", 0, "AL_chaosdisruptor");
        HostShip t = ship(null, 500);
        s.setShipTarget(t);
        Map<String, Float> taken = taken(t);
        // The target's shield is raised before the shot, and the system is on so the shot is ying.
        t.getShield().toggleOn();
        s.useSystem();
        Fixture.run(engine, 0.1f);
        s.getWeapon("WS1").fire();
        Fixture.run(engine, 5f);
        // The ying shot deals 200 to the shield with no corrosion and logs one smooth particle
        // "300.0".
        assertEquals(200f, taken.get("AL_chaosdisruptor_ying"), 0.1f);
        assertEquals(0, VisualLog.count("corrosion"));
        assertEquals(1, seen("smoothParticle", "300.0"));
        // A Phoenix ship at -500 now does the shooting; 25 direct hits on the raised shield log no
        // corrosion and no blast smoke.
        HostShip p = ship(null, -500, "AL_phoenixyell");
        engine.removeEntity(s);
        VisualLog.clear();
        hit(p, t, 25);
        Fixture.run(engine, 3.05f);
        assertEquals(0, VisualLog.count("corrosion"));
        assertEquals(0, VisualLog.count("smokeParticle"));
        // With the shield down, a new chaos ship's ying shot logs 6 corrosion entries. The log
        // held none since it was last cleared, so all 6 come from this hull hit.
        t.getShield().toggleOff();
        s = ship("AL_overflowlight", 0, "AL_chaosdisruptor");
        s.setShipTarget(t);
        s.useSystem();
        Fixture.run(engine, 0.1f);
        s.getWeapon("WS1").fire();
        Fixture.run(engine, 5f);
        assertEquals(6, VisualLog.count("corrosion"));
    }

    @Test
    void pulseCannonRangeAndCooldownFollowFluxAndAdvancedHullMods() {
        // Each hull mod set gets a new battle; advanced is true for two mods or an AL_ mod, so
        // only {"fluxdistributor"} is plain.
        for (String[] mods : new String[][]{{"fluxdistributor"}, {"fluxdistributor", "fluxbreakers"}, {"AL_frequencybuffergrid"}}) {
            engine = Fixture.battle();
            HostShip s = pulseShip(mods);
            boolean advanced = mods.length != 1 || mods[0].startsWith("AL_");
            // At 0.48 flux the advanced sets halve cooldown from 2.5 to 1.25 and cut the range
            // loss of both cannons from 80 to 60.
            assertEquals(advanced ? 1.25f : 2.5f, cooldownAt(s, 0.48f), 0.15f);
            assertEquals(advanced ? 740f : 720f, s.getWeapon("WS1").getRange(), 0.1f);
            assertEquals(advanced ? 840f : 820f, s.getWeapon("WS2").getRange(), 0.1f);
            // At 0.9 flux for advanced sets and 0.7 for the plain one, WS1 range reaches 700, 100
            // below base.
            s.getFluxTracker().setCurrFlux(1e6f * (advanced ? 0.9f : 0.7f));
            Fixture.run(engine, 5f);
            assertEquals(700f, s.getWeapon("WS1").getRange(), 0.1f);
        }
    }
}
