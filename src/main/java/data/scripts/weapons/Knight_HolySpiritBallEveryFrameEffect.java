/*
 * Plays a burst at the weapon whenever its ammo drops between frames: 30 smooth particles thrown
 * in random directions, a ripple distortion and a large glow. lastAmmo carries the previous
 * frame's count from one call to the next.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.awt.Color;

import org.dark.shaders.distortion.DistortionShader;
import org.dark.shaders.distortion.RippleDistortion;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class Knight_HolySpiritBallEveryFrameEffect implements EveryFrameWeaponEffectPlugin
{

    private static final Color PARTICLE_COLOR = new Color(255, 255, 64);
    /**
     * Defaults to 0, so the first frame never triggers. A reload that raises ammo just updates the
     * stored count.
     */
    private int lastAmmo;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon)
    {
        if (engine.isPaused())
        {
            return;
        }

        // Paused frames return before lastAmmo is updated, so a drop noticed on the first frame
        // after a pause still counts.
        if (weapon.getAmmo() < lastAmmo)
        {
            for (int i = 0; i < 30; i++)
            {
                float distance = MathUtils.getRandomNumberInRange(20f, 200f);
                float duration = MathUtils.getRandomNumberInRange(0.4f, 1.2f);
                // The speed is set so that each particle travels its chosen distance over its
                // lifetime. For example, 200 units over 0.4 s gives 500 units/s.
                float speed = distance / duration;
                float size = MathUtils.getRandomNumberInRange(4f, 12f);
                float angle = MathUtils.getRandomNumberInRange(0f, 360f);
                float brightness = MathUtils.getRandomNumberInRange(0.2f, 0.8f);
                Vector2f vel = MathUtils.getPointOnCircumference(null, speed, angle);
                engine.addSmoothParticle(weapon.getLocation(), vel, size, brightness, duration, PARTICLE_COLOR);
            }

            float distortionTime = 0.6f;
            RippleDistortion ripple = new RippleDistortion();
            ripple.setSize(300f);
            ripple.setIntensity(30f);
            ripple.fadeOutIntensity(distortionTime);
            ripple.fadeInSize(distortionTime);
            // 60 / 0.6 = 100 frames per second, matching the 0.6 s size and intensity fades. No
            // velocity is set, so the ripple stays where the weapon was.
            ripple.setFrameRate(60f / distortionTime);
            ripple.setLocation(weapon.getLocation());
            DistortionShader.addDistortion(ripple);
            engine.addSmoothParticle(weapon.getLocation(), new Vector2f(), 300f, 1f, 1f, PARTICLE_COLOR);
        }

        lastAmmo = weapon.getAmmo();
    }
}
