/*
 * Adds charge-up and fire visuals to a charging weapon while it is firing. It compares the current
 * charge with the previous frame's charge, kept in a field. Rising charge draws small particles
 * from behind the weapon into the muzzle. A charge of exactly 1 throws two sets of glows forward
 * and pushes the ship backward.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_OverloadCannonEveryFrameEffect implements EveryFrameWeaponEffectPlugin {

    private static final Color EXPLOSION_COLOR = new Color(255, 100, 100);

    /**
     * Charge seen on the last firing frame; it is updated only while the weapon fires, so this is
     * what marks rising charge.
     */
    float lastChargeLevel;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (weapon.isFiring()) {
            float chargeLevel = weapon.getChargeLevel();
            float facing = weapon.getCurrAngle();
            Vector2f loc = weapon.getLocation();
            Vector2f shipVel = weapon.getShip().getVelocity();

            if (chargeLevel == 1) { // add explosion when fully charged
                float duration = 0.3f;
                // Four glows sized 120, 140, 160 and 180 leave at forward speeds of 0, 160, 320
                // and 480 on top of the ship's velocity, spreading into a streak.
                for (int i = 0; i < 4; i++) {
                    float explosionSize = 120 + i * 20f;
                    Color explosionColor = Misc.interpolateColor(EXPLOSION_COLOR, Color.blue,
                            MathUtils.getRandomNumberInRange(0.1f, 0.3f));
                    Vector2f stepOn = MathUtils.getPointOnCircumference(null, 160f * i, facing);
                    Vector2f vel = Vector2f.add(shipVel, stepOn, null);
                    engine.addSmoothParticle(loc, vel, explosionSize, 1.0f, duration, explosionColor);
                }
                // A second, smaller set sized 40 to 70 with speeds 0 to 420, tinted further toward
                // blue.
                for (int i = 0; i < 4; i++) {
                    float explosionSize = 40 + i * 10f;
                    Color explosionColor = Misc.interpolateColor(EXPLOSION_COLOR, Color.blue,
                            MathUtils.getRandomNumberInRange(0.3f, 0.6f));
                    Vector2f stepOn = MathUtils.getPointOnCircumference(null, 140f * i, facing);
                    Vector2f vel = Vector2f.add(shipVel, stepOn, null);
                    engine.addSmoothParticle(loc, vel, explosionSize, 1.0f, duration, explosionColor);
                }

                // The push is 300 in the direction opposite the weapon's facing, acting as recoil.
                CombatUtils.applyForce(weapon.getShip(), facing - 180f, 300f);

            } else if (chargeLevel > lastChargeLevel) { // particles being sucked in
                float vertLevel = 1 - chargeLevel; // 0 when almost fully charged to 1 when about to start charging
                float distance = vertLevel * 100;
                // The gather point slides from 100 units behind the weapon toward the muzzle as
                // charge rises; at a charge of 0.25 it sits 75 units back, with a spread radius of
                // 25.
                Vector2f endPos = MathUtils.getPointOnCircumference(loc, distance, facing - 180);

                for (int i = 0; i < 4; i++) {
                    Vector2f particlePos = MathUtils.getRandomPointInCircle(endPos, 20 * vertLevel + 10);
                    Vector2f targetPos = MathUtils.getRandomPointInCircle(loc, 10);
                    Vector2f vel = Vector2f.sub(targetPos, particlePos, null);
                    Vector2f.add(vel, weapon.getShip().getVelocity(), vel);
                    float duration = MathUtils.getRandomNumberInRange(0.3f, 0.4f);
                    // The velocity is the gap to the muzzle plus the ship's velocity, divided by
                    // the particle's 0.3–0.4 s lifetime, so particles are sent toward the muzzle
                    // within their life.
                    vel.scale(1 / duration);
                    float size = MathUtils.getRandomNumberInRange(4f, 8f);
                    Color color = Misc.interpolateColor(EXPLOSION_COLOR, new Color(100, 100, 255), MathUtils.getRandom().nextFloat());
                    engine.addHitParticle(particlePos, vel, size, 1.0f, duration, color);
                }

                // A 0.05 s flash marks the gather point each rising-charge frame.
                engine.addSmoothParticle(endPos, shipVel, 80.0f, 1.0f, 0.05f, EXPLOSION_COLOR);
            }
            lastChargeLevel = chargeLevel;
        }
    }
}
