/*
 * Fire and hit effects for a pulse cannon. On firing, the sound's pitch rises according to a
 * cooldown factor read from a modifier stored on the ship under "AL_hopc_modifier". With a chance
 * that shrinks as flux rises, a short-lived per-frame plugin is also attached; when it ends, it
 * draws two arcs from the muzzle. Muzzle glow and three shrinking explosions follow. On hitting, a
 * shield or hull sound plays and six particles spray out, biased toward the struck side of the
 * target. The nested plugin is also created by AL_HOVPulseCannonProjEffect.
 */
package data.scripts.weapons.proj;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.SoundUtils;
import data.scripts.utils.AL.visual.particles.ParticleGlow;
import data.scripts.utils.AL.visual.particles.ParticleSystems;
import data.scripts.weapons.AL_HOPulseCannonEveryFrameEffect;

import java.awt.Color;
import java.util.List;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_HOSPulseCannonProjEffect implements OnFireEffectPlugin, OnHitEffectPlugin {

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        ShipAPI ship = weapon.getShip();

        float pitch = 1.f;
        AL_HOPulseCannonEveryFrameEffect.HOPulseCannonRangeModifier pulseCannonRangeModifier = (AL_HOPulseCannonEveryFrameEffect.HOPulseCannonRangeModifier) DataUtils.getData("AL_hopc_modifier", ship);
        // With no stored modifier the pitch stays at 1.
        if (pulseCannonRangeModifier != null) {
            // A cooldown factor of 1 gives pitch 1.0, 0.5 gives 1.1 and 0 gives 1.2.
            pitch = 1.f + 0.2f * (1.f - pulseCannonRangeModifier.getRealCoolDownFactor());
        }
        // Played at the weapon and carried with the ship's velocity.
        Global.getSoundPlayer().playSound("AL_hos_pulsecannon_fire", pitch, 1.f, weapon.getLocation(), ship.getVelocity());

        float fluxLevel = ship.getFluxLevel();
        float chance = 1.f - fluxLevel;
        // Squaring makes the chance fall off fast: flux 0 gives 100%, flux 0.5 gives 25% and flux
        // 0.9 gives 1%.
        chance = chance * chance;
        if (MyMath.rollChance(chance)) {
            engine.addPlugin(new HOPulseCannonProjEveryFrame(projectile, weapon, ship));
        }

        // Velocity of 150 along the facing, so the glow drifts forward. Its size also scales with
        // the pitch.
        Vector2f vel = MathUtils.getPointOnCircumference(null, 150, weapon.getCurrAngle());
        Vector2f firePoint = weapon.getFirePoint(0);
        engine.addSmoothParticle(firePoint, vel, 100* pitch, 0.8f, 0.3f, Constants.SOLID_PURPLE_1);
        for (int i = 0; i < 3; i++) {
            // Explosions at 0, 20 and 40 units ahead, sized 60, 40 and 20.
            Vector2f loc = MathUtils.getPointOnCircumference(firePoint, i * 20, weapon.getCurrAngle());
            engine.spawnExplosion(loc, MyMath.ZERO, Constants.SOLID_PURPLE_0, 60 - i * 20, 0.2f);
        }
    }

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if (shieldHit) {
            SoundUtils.playSoundOnceWithWiggle("AL_ho_pulsecannon_hit_shield", point);
        } else {
            SoundUtils.playSoundOnceWithWiggle("AL_ho_pulsecannon_hit_entity", point);
        }

        // Shield hits are measured from the shield's centre, other hits from the entity's centre.
        // damageDir therefore points outward through the impact.
        Vector2f hitCenter = shieldHit ? target.getShield().getLocation() : target.getLocation();
        float damageDir = VectorUtils.getAngle(hitCenter, point);

        for (int x = 0; x < 6; x++) {
            float angle = MyMath.getRandomAngle();
            // Pulls a random angle 30% of the way toward damageDir. Random 90 with damageDir 0
            // gives a rotation of -90, ending at 63.
            angle += MathUtils.getShortestRotation(angle, damageDir) * 0.3f;
            Vector2f dir = MathUtils.getPointOnCircumference(null,
                    MathUtils.getRandomNumberInRange(80, 160), angle);
            float inDuration = MathUtils.getRandomNumberInRange(0.1f, 0.2f);
            float totalDuration = MathUtils.getRandomNumberInRange(0.2f, 0.3f);
            // Each particle's colour is a random blend between light blue and lilac, and it is
            // given the default glow.
            Color color = ALMisc.getRandomBlendColor(Constants.SOLID_LIGHT_BLUE_0, Constants.SOLID_BRIGHT_LILAC);

            ParticleSystems.SMOOTH_SQ.addParticle(point, dir,
                    MathUtils.getRandomNumberInRange(6, 12), 0,
                    MathUtils.getRandomNumberInRange(0.6f, 0.8f),
                    inDuration, 0, totalDuration,
                    color, true).setGlow(ParticleGlow.DEFAULT);
        }
    }

    /**
     * One-shot arc effect. It lives for a random 0.1–0.2 s or until the projectile expires or
     * leaves play. At that point it removes itself and draws two arcs once: one from the fire
     * point to a random spot 30–50 units away, and one from the fire point to the projectile.
     */
    protected static class HOPulseCannonProjEveryFrame extends BaseEveryFrameCombatPlugin {
        private final DamagingProjectileAPI projectile;
        private final WeaponAPI weapon;
        private final ShipAPI ship;
        /**
         * Assigned in init and read in advance, so init must run before the first advance.
         */
        private CombatEngineAPI engine;
        private float timeout;
        /**
         * Guarantees the arcs are drawn once, even if advance runs again after removePlugin.
         */
        private boolean expired;

        public HOPulseCannonProjEveryFrame(DamagingProjectileAPI projectile, WeaponAPI weapon, ShipAPI ship) {
            this.projectile = projectile;
            this.weapon = weapon;
            this.ship = ship;
            timeout = MathUtils.getRandomNumberInRange(0.1f, 0.2f);
            expired = false;
        }

        @Override
        public void init(CombatEngineAPI engine) {
            this.engine = engine;
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            // Paused frames neither count down nor end the effect.
            if (engine.isPaused()) {
                return;
            }

            if (expired || timeout <= 0 || projectile.isExpired() || !engine.isEntityInPlay(projectile)) {
                engine.removePlugin(this);
                if (!expired) {
                    expired = true;
                    // Read at the end rather than at firing, so the arcs start at the muzzle's
                    // current position.
                    Vector2f firePoint = weapon.getFirePoint(0);

                    engine.spawnEmpArcVisual(firePoint, ship,
                            MathUtils.getPointOnCircumference(firePoint,
                                    MathUtils.getRandomNumberInRange(30, 50),
                                    MyMath.getRandomAngle()),
                            null,
                            MathUtils.getRandomNumberInRange(10, 20),
                            Constants.SOLID_PURPLE_0,
                            Constants.SOLID_LIGHT_BLUE_0
                    ).setSingleFlickerMode();
                    // The end is anchored to the projectile so the arc follows it.
                    engine.spawnEmpArcVisual(firePoint, ship,
                            projectile.getLocation(), projectile,
                            MathUtils.getRandomNumberInRange(10, 20),
                            Constants.SOLID_PURPLE_0,
                            Constants.SOLID_LIGHT_BLUE_0
                    ).setSingleFlickerMode();
                }
                return;
            }

            // Decremented only after the check, so the effect ends on the first frame after the
            // timeout reaches zero.
            timeout -= amount;
        }
    }
}
