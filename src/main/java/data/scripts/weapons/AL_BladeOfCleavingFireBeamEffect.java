/*
 * Drives the charge-up, sweep and impact of a beam weapon from the beam's brightness each frame.
 * Brightness is eased into a level that keeps the beam thin until it passes 0.8. Above 0.8, a
 * one-shot fire sound and a looping sound play, muzzle particles spray along the aim, and an arc
 * front moves from the muzzle toward the beam end, leaving sideways nebula puffs. When the front
 * reaches the end and the beam has a damage target, a single burst adds distortion, flare,
 * explosions, particles and one energy damaging explosion. The beam's length is then locked at
 * that hit distance; the fields carry this progress between frames and are never reset.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.visual.LensFlare;
import data.scripts.utils.AL.visual.particles.ParticleData;
import data.scripts.utils.AL.visual.particles.ParticleGlow;
import data.scripts.utils.AL.visual.particles.ParticleGravityField;
import data.scripts.utils.AL.visual.particles.ParticleSystems;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.dark.shaders.distortion.DistortionShader;
import org.dark.shaders.distortion.RippleDistortion;
import org.lazywizard.lazylib.FastTrig;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_BladeOfCleavingFireBeamEffect implements BeamEffectPlugin {

    /**
     * Position of the arc front along the beam, measured from the muzzle; it starts 50 units out
     * and only grows.
     */
    private float arcRunThroughDistance = 50f;
    /**
     * Set once the impact burst has fired, so the burst and its damage happen at most once for
     * this instance.
     */
    private boolean damageOnce = false;
    private boolean shootSound = false;
    /**
     * Zero means the length is not locked yet; once set, the beam end is pinned at this distance
     * from the muzzle each frame.
     */
    private float lockedDistance = 0f;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        float level = beam.getBrightness();
        // Eases brightness with sin((b-1)·π/2)+1: b=0 gives 0, b=0.5 gives about 0.29, b=1 gives
        // 1.
        level = (float) (FastTrig.sin((level - 1f) * Math.PI * 0.5) + 1d);

        // Anything below 0.8 is capped at 0.2, so the width below stays at most 7.6 (0.2·28+2)
        // until near full brightness, then jumps toward 30.
        if (level < 0.8f) {
            level = Math.min(level, 0.2f);
        }
        float runRate = 6000f;
        // The front's speed scales with range, so a 1000-range weapon sweeps at 6000 units/s and a
        // 1500-range one at 9000, taking about the same time to cross.
        runRate *= (beam.getWeapon().getRange() / 1000f);
        beam.setWidth(level * 28f + 2f);
        ShipAPI source = beam.getSource();
        Vector2f beamTo = beam.getRayEndPrevFrame();
        Vector2f beamFrom = beam.getFrom();
        float angle = VectorUtils.getAngle(beamFrom, beam.getTo());
        if (level > 0.8f) {
            if (!shootSound) {
                shootSound = true;
                Global.getSoundPlayer().playSound("AL_bladeofcleavingfire_shoot", 1f, 1f, beamFrom, source.getVelocity());
            }
            Global.getSoundPlayer().playLoop("AL_bladeofcleavingfire_afterloop", source, 1f, 1f, beamFrom, source.getVelocity());

            float beamLength = MathUtils.getDistance(beamFrom, beamTo);
            float pSize = MathUtils.getRandomNumberInRange(30f, 60f);
            // The muzzle particle's velocity is a 400–600 unit vector along the aim angle, so it
            // streams down the beam.
            engine.addSmoothParticle(beamFrom, MathUtils.getPointOnCircumference(null, MathUtils.getRandomNumberInRange(400f, 600f), angle),
                    pSize, 1f, MathUtils.getRandomNumberInRange(0.1f, 0.3f), beam.getFringeColor());

            if (arcRunThroughDistance < beamLength) {
                float oldRunThroughDis = arcRunThroughDistance;
                // The step is the frame's sweep, capped by what is left of the beam, then snapped
                // down to a multiple of 20 to keep puffs on a 20-unit grid. For example,
                // 6000·(1/60)=100 units, but with 73 units left it becomes 73−13=60.
                float showArcLength = Math.min(beamLength - arcRunThroughDistance, runRate * amount);
                showArcLength -= showArcLength % 20f;
                arcRunThroughDistance += showArcLength;
                // One chance of a puff per 20-unit slot the front passed this frame, placed at
                // that slot's distance along the aim.
                for (float dis = oldRunThroughDis; dis < arcRunThroughDistance; dis += 20f) {
                    if (!MyMath.rollChance(15f * amount)) {
                        Vector2f arcLoc = MathUtils.getPointOnCircumference(beamFrom, dis, angle);
                        // Puffs drift sideways, 90° to a random side of the beam, jittered by up
                        // to 30°.
                        float arcAngle = angle + (MyMath.roll() ? 90f : -90f) + MathUtils.getRandomNumberInRange(-30f, 30f);
                        engine.addNebulaParticle(arcLoc, MathUtils.getPointOnCircumference(null, MathUtils.getRandomNumberInRange(75f, 100f), arcAngle),
                                MathUtils.getRandomNumberInRange(40f, 60f), 1.5f, 0.5f, 0f, MathUtils.getRandomNumberInRange(0.2f, 0.3f), beam.getFringeColor());
                    }
                }
                // The +25 slack matters because the snap to 20 can leave a remainder under 20 that
                // never advances; with 15 units left, the step snaps to 0, yet 15 < 25 still lets
                // the burst fire.
                if (!damageOnce && arcRunThroughDistance +25f >= beamLength && beam.getDamageTarget() != null) {
                    // Distance to the current beam target end at the moment of impact; this is
                    // what the beam length is locked to.
                    lockedDistance = MathUtils.getDistance(beamFrom, beam.getTo());
                    Global.getSoundPlayer().playSound("AL_bladeofcleavingfire_explosion", 1f, 1f, beamTo, new Vector2f());
                    damageOnce = true;
                    float duration = 0.3f;
                    float size = 200f;
                    RippleDistortion distortion = new RippleDistortion(beamTo, new Vector2f());
                    distortion.setSize(size);
                    distortion.setIntensity(size*0.5f);
                    distortion.fadeInSize(duration);
                    distortion.fadeOutIntensity(duration);
                    // 60/0.3 gives 200 frames per second for the ripple's animation.
                    distortion.setFrameRate(60f / duration);
                    DistortionShader.addDistortion(distortion);
                    engine.addSmoothParticle(beamTo,new Vector2f(),size*2f,1f,duration*2f,beam.getFringeColor());
                    LensFlare.addAnamorphicFlare(beamTo, 20f, 350f, 0f, beam.getCoreColor(), beam.getFringeColor());
                    int number = 40;
                    float rate = 600f;
                    float radius = 40f;
                    // Forty explosions at even 2π/40 ≈ 0.157 rad steps, each thrown outward at 600
                    // units/s, form an expanding ring.
                    for (float radians = 0; radians < 2f * Math.PI; radians += 2f * Math.PI / number) {
                        engine.spawnExplosion(beamTo, new Vector2f((float) FastTrig.cos(radians) * rate,
                                        (float) FastTrig.sin(radians) * rate), beam.getFringeColor(),
                                radius, duration);
                    }
                    Vector2f particleCenter = new Vector2f(beamTo);
                    List<ParticleData> dataList = new ArrayList<>(50);
                    // Eighty squares start within 30 units of the hit and fly out at 480–560
                    // units/s in random directions, shrinking as they fade.
                    for (int x = 0; x < 80; x++) {
                        Vector2f dir = MathUtils.getPointOnCircumference(null,
                                MathUtils.getRandomNumberInRange(
                                        480f,
                                        560f),
                                MyMath.getRandomAngle());
                        Vector2f loc = MathUtils.getRandomPointInCircle(
                                particleCenter,
                                30f);
                        float inDuration = MathUtils.getRandomNumberInRange(
                                0.2f,
                                0.4f);
                        float totalDuration = MathUtils.getRandomNumberInRange(
                                0.6f,
                                1f);
                        Color color = ALMisc.getRandomBlendColor(Constants.SOLID_LIGHT_BLUE_0, Constants.SOLID_SLATE_BLUE_0);
                        float particleSize = MathUtils.getRandomNumberInRange(
                                12f,
                                20f
                        );
                        float particleGrowth = MathUtils.getRandomNumberInRange(
                                -16f,
                                -12f
                        );
                        float particleAlpha = MathUtils.getRandomNumberInRange(
                                0.6f,
                                0.8f
                        );
                        dataList.add(
                                ParticleSystems.SMOOTH_SQ.addParticle(
                                        loc,
                                        dir,
                                        particleSize, particleGrowth,
                                        particleAlpha,
                                        inDuration,0f,totalDuration,
                                        color,true).setGlow(ParticleGlow.DEFAULT));
                    }
                    // The gravity field is limited to the particles just collected, so other
                    // particles in the scene are not pulled.
                    ParticleGravityField.addGravityField(
                            new ParticleGravityField(
                                    particleCenter,
                                    900f,
                                    900f,
                                    1f).setOnlyAffectTheseParticles(dataList));
                    float maxDamage = 800f;
                    float minDamage = 200f;
                    // Radius 300 (size·1.5) with a 100-unit core (size·0.5), dealing between 800
                    // and 200 damage; it uses no particles and has no explosion color.
                    DamagingExplosionSpec explosionSpec = new DamagingExplosionSpec(
                            duration,
                            size*1.5f,
                            size*0.5f,
                            maxDamage,
                            minDamage,
                            CollisionClass.PROJECTILE_NO_FF,
                            CollisionClass.PROJECTILE_NO_FF,
                            0f,
                            0f,
                            0f,
                            0,
                            beam.getFringeColor(),
                            null);
                    explosionSpec.setDamageType(DamageType.ENERGY);
                    explosionSpec.setUseDetailedExplosion(false);
                    // Its graphic is hidden because the visuals above already mark the blast.
                    explosionSpec.setShowGraphic(false);
                    engine.spawnDamagingExplosion(explosionSpec, source, beamTo);
                }
            }
            if (lockedDistance != 0f) {
                // Recomputed along the current aim angle, so the locked length follows the weapon
                // as it turns.
                beam.getTo().set(MathUtils.getPointOnCircumference(beamFrom, lockedDistance, angle));
            }
        }
    }
}
