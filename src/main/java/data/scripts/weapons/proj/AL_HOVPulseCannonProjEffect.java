/*
 * Heavier variant of AL_HOSPulseCannonProjEffect with the same flow. It uses a different firing
 * sound and adds a faster, larger muzzle glow and bigger explosions. On hits it sprays 10 faster
 * particles instead of 6. It reads the same "AL_hopc_modifier" data to raise pitch. With the same
 * flux-squared chance, it attaches AL_HOSPulseCannonProjEffect's nested per-frame plugin, so the
 * end-of-life arcs look identical.
 */
package data.scripts.weapons.proj;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.SoundUtils;
import data.scripts.utils.AL.visual.particles.ParticleGlow;
import data.scripts.utils.AL.visual.particles.ParticleSystems;
import data.scripts.weapons.AL_HOPulseCannonEveryFrameEffect;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_HOVPulseCannonProjEffect implements OnFireEffectPlugin, OnHitEffectPlugin {

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        ShipAPI ship = weapon.getShip();

        float pitch = 1.f;
        AL_HOPulseCannonEveryFrameEffect.HOPulseCannonRangeModifier pulseCannonRangeModifier = (AL_HOPulseCannonEveryFrameEffect.HOPulseCannonRangeModifier) DataUtils.getData("AL_hopc_modifier", ship);
        // Without the modifier the pitch stays at 1. Otherwise a factor of 0.5 gives 1.1 and 0
        // gives 1.2.
        if (pulseCannonRangeModifier != null) {
            pitch = 1.f + 0.2f * (1.f - pulseCannonRangeModifier.getRealCoolDownFactor());
        }
        Global.getSoundPlayer().playSound("AL_hov_pulsecannon_fire", pitch, 1.f, weapon.getLocation(), ship.getVelocity());

        float fluxLevel = ship.getFluxLevel();
        float chance = 1.f - fluxLevel;
        // Flux 0.5 gives a 25% chance and flux 0.8 gives 4%.
        chance = chance * chance;
        if (MyMath.rollChance(chance)) {
            // The nested class is protected static in this same package, which is why it can be
            // built from here.
            engine.addPlugin(new AL_HOSPulseCannonProjEffect.HOPulseCannonProjEveryFrame(projectile, weapon, ship));
        }

        // Forward drift of 250 and a glow size of 150 times pitch, both larger than the HOS
        // variant's.
        Vector2f vel = MathUtils.getPointOnCircumference(null, 250, weapon.getCurrAngle());
        Vector2f firePoint = weapon.getFirePoint(0);
        engine.addSmoothParticle(firePoint, vel, 150 * pitch, 0.8f, 0.3f, Constants.SOLID_PURPLE_1);
        for (int i = 0; i < 3; i++) {
            // Explosions at 0, 20 and 40 units ahead, sized 80, 50 and 20.
            Vector2f loc = MathUtils.getPointOnCircumference(firePoint, i * 20, weapon.getCurrAngle());
            engine.spawnExplosion(loc, MyMath.ZERO, Constants.SOLID_PURPLE_0, 80 - i * 30, 0.2f);
        }
    }

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if (shieldHit) {
            SoundUtils.playSoundOnceWithWiggle("AL_ho_pulsecannon_hit_shield", point);
        } else {
            SoundUtils.playSoundOnceWithWiggle("AL_ho_pulsecannon_hit_entity", point);
        }

        // On shield hits the shield's centre is the reference point, so damageDir points out
        // through the shield surface.
        Vector2f hitCenter = shieldHit ? target.getShield().getLocation() : target.getLocation();
        float damageDir = VectorUtils.getAngle(hitCenter, point);

        // Ten particles at 100–200 speed, each pulled 30% toward damageDir. A random angle of 180
        // with damageDir 90 rotates by -90, ending at 153.
        for (int x = 0; x < 10; x++) {
            float angle = MyMath.getRandomAngle();
            angle += MathUtils.getShortestRotation(angle, damageDir) * 0.3f;
            Vector2f dir = MathUtils.getPointOnCircumference(null,
                    MathUtils.getRandomNumberInRange(100, 200), angle);
            float inDuration = MathUtils.getRandomNumberInRange(0.1f, 0.2f);
            float totalDuration = MathUtils.getRandomNumberInRange(0.2f, 0.3f);
            Color color = ALMisc.getRandomBlendColor(Constants.SOLID_LIGHT_BLUE_0, Constants.SOLID_BRIGHT_LILAC);

            ParticleSystems.SMOOTH_SQ.addParticle(point, dir,
                    MathUtils.getRandomNumberInRange(6, 12), 0,
                    MathUtils.getRandomNumberInRange(0.6f, 0.8f),
                    inDuration, 0, totalDuration,
                    color, true).setGlow(ParticleGlow.DEFAULT);
        }
    }

}
