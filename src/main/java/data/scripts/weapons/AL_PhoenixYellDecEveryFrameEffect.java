/*
 * Drives a decorative weapon's animation and effects from the charge and ammo of another weapon on
 * the same ship: the first one whose spec id is "AL_phoenixyell". advance finds that weapon once.
 * On each unpaused frame it then compares the weapon's charge level and ammo with the values saved
 * on the previous frame. A drop in ammo plays a muzzle burst and pushes the ship opposite the
 * weapon's facing. A rising charge while firing steps the animation and draws particles in toward
 * the muzzle. The saved values are rewritten at the end of every call that gets past the lookup,
 * so each comparison looks exactly one frame back.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.visual.particles.BindingLocTracker;
import data.scripts.utils.AL.visual.particles.ParticleGlow;
import data.scripts.utils.AL.visual.particles.ParticleSystems;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.dark.shaders.distortion.DistortionShader;
import org.dark.shaders.distortion.RippleDistortion;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_PhoenixYellDecEveryFrameEffect implements EveryFrameWeaponEffectPlugin
{

    private static final float MUZZLE_OFFSET_HARDPOINT = 0f;
    private static final float MUZZLE_OFFSET_TURRET = 0f;
    private static final float CHARGEUP_PARTICLE_COUNT_FACTOR = 15f;
    private static final Color CHARGEUP_PARTICLE_COLOR = new Color(255, 120, 30, 255);
    private static final float CHARGEUP_PARTICLE_DISTANCE_MIN = 10f;
    private static final float CHARGEUP_PARTICLE_DISTANCE_MAX = 100f;
    private static final float CHARGEUP_PARTICLE_DURATION = 0.80f;
    private static final float CHARGEUP_PARTICLE_SIZE_MIN = 4f;
    private static final float CHARGEUP_PARTICLE_SIZE_MAX = 12f;
    private static final float CHARGEUP_PARTICLE_BRIGHTNESS = 1f;
    private static final float CHARGEUP_PARTICLE_ANGLE_SPREAD = 360f;
    private static final float MUZZLE_FLASH_DURATION = 0.3f;
    private static final float MUZZLE_FLASH_SIZE = 300.0f;

    /**
     * Stays null if no weapon on the ship has the matching id. isInit is set before the search, so
     * the search is not retried, and every later call returns early.
     */
    private WeaponAPI srcWeapon;
    /**
     * Both start at 0, so the first frame cannot look like a shot, because ammo is never below 0.
     */
    private float lastChargeLevel = 0;
    private int lastAmmo = 0;
    private boolean isInit = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon)
    {
        if (engine.isPaused())
        {
            return;
        }

        if(!isInit) {
            isInit = true;
            List<WeaponAPI> weaponsList = weapon.getShip().getAllWeapons();
            for (Iterator<WeaponAPI> iter = weaponsList.iterator(); iter.hasNext();) {
                WeaponAPI w = iter.next();
                if (w.getSpec().getWeaponId().contentEquals("AL_phoenixyell")) {
                    srcWeapon = w;
                    break;
                }
            }
        }

        if (srcWeapon == null)
        {
            return;
        }

        AnimationAPI anime = weapon.getAnimation();

        /* Gets the data you need to run the effect */
        float chargeLevel = srcWeapon.getChargeLevel(); // 0 => 1
        int ammo = srcWeapon.getAmmo();
        // Maps charge 0..1 onto the animation frames. With 10 frames and charge 0.5, round(9 *
        // 0.5) = round(4.5) = 5.
        int frame = Math.round((anime.getNumFrames() - 1) * chargeLevel); // frame 0 => getNumFrames() - 1

        // Add muzzle burst if the weapon has been fired
        if (ammo < lastAmmo)
        {
            // A shot is detected by ammo falling since last frame, and the animation restarts from
            // frame 0.
            anime.setFrame(0);

            engine.spawnExplosion(srcWeapon.getLocation(), weapon.getShip().getVelocity(), CHARGEUP_PARTICLE_COLOR, MUZZLE_FLASH_SIZE, MUZZLE_FLASH_DURATION);
            engine.addSmoothParticle(srcWeapon.getLocation(), weapon.getShip().getVelocity(),
                    MUZZLE_FLASH_SIZE, 1f, 1f, CHARGEUP_PARTICLE_COLOR);

            RippleDistortion ripple = new RippleDistortion(srcWeapon.getLocation(), weapon.getShip().getVelocity());
            ripple.setSize(300f);
            ripple.setIntensity(60f);
            // The ripple runs at 60 / 0.6 = 100 frames per second, so its size grows and its
            // intensity fades over the same 0.6 s.
            ripple.setFrameRate(60f / (MUZZLE_FLASH_DURATION * 2f));
            ripple.fadeInSize(MUZZLE_FLASH_DURATION * 2f);
            ripple.fadeOutIntensity(MUZZLE_FLASH_DURATION * 2f);
            DistortionShader.addDistortion(ripple);

            // Runs 27 times, for i from -13 to 13. Speed is 25 * i * factor along the direction 90
            // degrees from the weapon's facing. A negative i gives a negative radius, which points
            // the opposite way. For example, i = -13 with factor 1 gives 325 units/s to one side,
            // and i = 13 gives the same speed to the other. The particles spread as a line across
            // the muzzle, and i = 0 stays still. vel and vel2 come from identical arguments.
            for (int i = -13; i < 14; i++) {
                float size = MathUtils.getRandomNumberInRange(12.0f, 24.0f);
                float factor = MathUtils.getRandomNumberInRange(0.5f, 1.5f);
                Vector2f vel = MathUtils.getPointOnCircumference(null, 25f * i * factor, srcWeapon.getCurrAngle() - 90f);
                Vector2f vel2 = MathUtils.getPointOnCircumference(null, 25f * i * factor, srcWeapon.getCurrAngle() - 90f);
                engine.addHitParticle(srcWeapon.getLocation(), vel, size, CHARGEUP_PARTICLE_BRIGHTNESS, MUZZLE_FLASH_DURATION * 2f, CHARGEUP_PARTICLE_COLOR);
                engine.addSmoothParticle(srcWeapon.getLocation(), vel2, size, CHARGEUP_PARTICLE_BRIGHTNESS, MUZZLE_FLASH_DURATION * 2f, CHARGEUP_PARTICLE_COLOR);
            }

            // Applies a force of 300 at the weapon's angle minus 180, which pushes the ship away
            // from where the weapon points.
            CombatUtils.applyForce(srcWeapon.getShip(), srcWeapon.getCurrAngle() - 180, 300f);
        }


        // Charge must be strictly higher than last frame. A charge held steady, for example at
        // 1.0, or a falling charge takes the else branch and shows frame 0.
        if (chargeLevel > lastChargeLevel && srcWeapon.isFiring())
        {
            anime.setFrame(frame);

            Color color = ALMisc.colorBlend(CHARGEUP_PARTICLE_COLOR, Constants.SOLID_RED_0, chargeLevel);

            Vector2f muzzleLocation = srcWeapon.getFirePoint(0);

            // The particle count follows frame time: about 90 per second. At amount = 1/60 the
            // bound is 1.5, so i = 0 and i = 1 give 2 particles.
            for (int i = 0; i < 90f * amount; i++)
            {
                float distance = (MyMath.RANDOM.nextFloat() * 30f);
                Vector2f endPoint = MathUtils.getPointOnCircumference(muzzleLocation, distance, srcWeapon.getCurrAngle());
                // endPoint lies up to 30 units ahead of the fire point. The start circle's radius
                // is 160 * (2 - 1.75 * charge): 320 at charge 0 and 40 at charge 1, so the
                // particles gather closer as the charge fills.
                Vector2f startPoint = MathUtils.getRandomPointInCircle(endPoint, 80.0f * 2.0f * (2f -1.75f * chargeLevel));

                float fadein = MathUtils.getRandomNumberInRange(0.3f, 0.4f);
                float fadeout = MathUtils.getRandomNumberInRange(0.25f, 0.3f) * (0.75f + chargeLevel * 0.25f);
                Vector2f vel = Vector2f.sub(endPoint, startPoint, null);
                // Scaling by 1 / (fadein + fadeout) makes each particle cross from startPoint to
                // endPoint in exactly its fade-in plus fade-out time.
                vel.scale(1.0f/ (fadein + fadeout));

                // Size is 6-9 times (2 - charge): 12-18 at charge 0, shrinking to 6-9 at full
                // charge.
                ParticleSystems.SMOOTH_SQ.addParticle(startPoint, vel,
                        MathUtils.getRandomNumberInRange(6.0f,9.0f) * (2f - chargeLevel), -2.0f, 0f, 0f,
                        MathUtils.getRandomNumberInRange(0.8f, 1.0f), fadein, 0.0f,
                        fadeout, color, true).setGlow(ParticleGlow.DEFAULT).bindLoc(new BindingLocTracker.WeaponLocTracker(srcWeapon, endPoint));
            }

            // The chance per frame grows with charge, for example 40% at charge 0.5. The glow size
            // is 144 * charge.
            if (Math.random() < 0.8 * chargeLevel) {
                engine.addSmoothParticle(srcWeapon.getLocation(), srcWeapon.getShip().getVelocity(), 90f * 1.6f * chargeLevel, 0.6f, 0.1f, CHARGEUP_PARTICLE_COLOR);
                float sizeFactor = MathUtils.getRandomNumberInRange(0.3f, 0.8f);
                Vector2f loc = MathUtils.getRandomPointInCircle(srcWeapon.getLocation(), 100f * 0.6f);
                engine.addSmoothParticle(loc, srcWeapon.getShip().getVelocity(), 90f * 1.6f * chargeLevel * sizeFactor, 0.6f, 0.1f, CHARGEUP_PARTICLE_COLOR);
            }
        }
        else
        {
            anime.setFrame(0);
        }

        lastChargeLevel = chargeLevel;
        lastAmmo = ammo;
    }
}
