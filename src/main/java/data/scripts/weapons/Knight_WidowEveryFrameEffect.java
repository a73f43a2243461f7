/*
 * While the weapon is firing, passes its charge level, last frame's charge and this file's
 * particle settings to AL_WeaponMethods.ChargeUpParticle on every frame. On firing frames whose
 * charge is exactly 1.0, it also spawns a muzzle flash at a slot-dependent offset along the
 * facing: an explosion, a glow moving forward and an angled ripple from ALP_ScaleRippleDistortion.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.utils.ALP_ScaleRippleDistortion;
import data.scripts.utils.AL_WeaponMethods;

import java.awt.Color;

import org.dark.shaders.distortion.DistortionShader;
import org.lazywizard.lazylib.FastTrig;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class Knight_WidowEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    private static final Color CHARGEUP_PARTICLE_COLOR = new Color(200,200,255,255);
    private static final float CHARGEUP_PARTICLE_ANGLE_SPREAD = 360f;
    private static final float CHARGEUP_PARTICLE_BRIGHTNESS = 1f;
    private static final float CHARGEUP_PARTICLE_COUNT_FACTOR = 15f;
    private static final float CHARGEUP_PARTICLE_DISTANCE_MAX = 50f;
    private static final float CHARGEUP_PARTICLE_DISTANCE_MIN = 20f;
    private static final float CHARGEUP_PARTICLE_DURATION = 0.3f;
    private static final float CHARGEUP_PARTICLE_SIZE_MAX = 9f;
    private static final float CHARGEUP_PARTICLE_SIZE_MIN = 4f;
    private static final Color MUZZLE_FLASH_COLOR = new Color(0,200,255,125);
    private static final float MUZZLE_FLASH_DURATION = 0.25f;
    private static final float MUZZLE_FLASH_SIZE = 250;
    private static final float MUZZLE_OFFSET_HARDPOINT = 44f;
    private static final float MUZZLE_OFFSET_TURRET = 43f;
    /**
     * Written at the end of every call, including frames when the weapon isn't firing, so the
     * helper always receives the previous frame's charge.
     */
    private float lastchargelevel = 0f;
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon){
        float chargelevel = weapon.getChargeLevel();
        if (weapon.isFiring()){
            // The count factor is 15 * charge, from 0 to 15. The duration is 0.3 * (1.5 - 1.2 * (1
            // - cos(charge * π/2))). At charge 0 the cosine is 1, giving 0.45 s. At charge 1 the
            // cosine is 0, giving 0.3 * 0.3 = 0.09 s. So the particles get shorter-lived as the
            // charge fills.
            AL_WeaponMethods.ChargeUpParticle(engine, weapon, chargelevel, lastchargelevel, CHARGEUP_PARTICLE_ANGLE_SPREAD, CHARGEUP_PARTICLE_BRIGHTNESS, CHARGEUP_PARTICLE_COLOR, CHARGEUP_PARTICLE_COUNT_FACTOR * chargelevel, CHARGEUP_PARTICLE_DISTANCE_MAX, CHARGEUP_PARTICLE_DISTANCE_MIN, (float)(CHARGEUP_PARTICLE_DURATION*(1.5-1.2f*(1-FastTrig.cos(chargelevel*Math.PI*0.5)))), CHARGEUP_PARTICLE_SIZE_MAX, CHARGEUP_PARTICLE_SIZE_MIN, MUZZLE_OFFSET_TURRET, MUZZLE_OFFSET_HARDPOINT,true);
            // An exact float comparison: the flash runs on each firing frame whose charge equals
            // exactly 1.0.
            if (chargelevel == 1) {
                Vector2f weaponLocation = weapon.getLocation();
                ShipAPI ship = weapon.getShip();
                float weaponFacing = weapon.getCurrAngle();
                Vector2f shipVelocity = ship.getVelocity();
                // Gives the ship's velocity plus 400 units/s along the weapon's facing, so the
                // glow travels forward with the ship.
                Vector2f particleVel = MathUtils.getPointOnCircumference(shipVelocity, 400f, weapon.getCurrAngle());
                // The muzzle sits 44 units ahead for hardpoint slots and 43 for turrets.
                Vector2f muzzleLocation = MathUtils.getPointOnCircumference(weaponLocation,
                        weapon.getSlot().isHardpoint() ? MUZZLE_OFFSET_HARDPOINT : MUZZLE_OFFSET_TURRET,
                        weaponFacing);
                engine.spawnExplosion(muzzleLocation,
                        shipVelocity,
                        MUZZLE_FLASH_COLOR,
                        MUZZLE_FLASH_SIZE * 0.8f,
                        MUZZLE_FLASH_DURATION);
                engine.addSmoothParticle(muzzleLocation, particleVel, MUZZLE_FLASH_SIZE * 1.5f, 1f,  MUZZLE_FLASH_DURATION * 1.5f, MUZZLE_FLASH_COLOR);
                // 0.25 * 1.5 = 0.375 s. That gives a frame rate of 60 / 0.375 = 160, a size fade
                // over 0.375 s, an intensity fade over 0.45 s, a size of 150 and an intensity of
                // 50.
                float duration = MUZZLE_FLASH_DURATION * 1.5f;
                ALP_ScaleRippleDistortion ripple = new ALP_ScaleRippleDistortion();
                ripple.setAngle(weaponFacing);
                ripple.setHeightScale(0.6f);
                ripple.setLocation(muzzleLocation);
                ripple.setVelocity(shipVelocity);
                ripple.setSize(MUZZLE_FLASH_SIZE * 0.6f);
                ripple.setIntensity(MUZZLE_FLASH_SIZE * 0.2f);
                ripple.setFrameRate(60f / duration);
                ripple.fadeInSize(duration);
                ripple.fadeOutIntensity(duration * 1.2f);
                DistortionShader.addDistortion(ripple);
            }
        }
        lastchargelevel = chargelevel;
    }
}
