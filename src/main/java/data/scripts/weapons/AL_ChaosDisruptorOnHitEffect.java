/*
 * Gives a missile-style weapon two projectile variants with different launch and impact visuals.
 * On fire, a ripple appears at the spawn point. While the ship's system is active, the fired
 * projectile is swapped for the ying variant, otherwise it keeps the yang launch sound. On hit,
 * the ying variant (id ending "_ying") gets purple effects and the others golden-red ones. Hull
 * hits on ships also start a corrosion effect through AL_FieryCorrosionPlugin.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.plugins.AL_FieryCorrosionPlugin;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.SoundUtils;

import org.dark.shaders.distortion.DistortionShader;
import org.dark.shaders.distortion.RippleDistortion;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_ChaosDisruptorOnHitEffect implements OnHitEffectPlugin, OnFireEffectPlugin {

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        // Ids ending "_split_ying" also end in "_ying", so they enter this branch and are then
        // halved: the 300 glow becomes 150, and the 50–75 nebula becomes 25–37.5.
        if (projectile.getProjectileSpecId().endsWith("_ying")) {
            float sizeFactor = 1f;
            if (projectile.getProjectileSpecId().endsWith("_split_ying")) {
                sizeFactor = 0.5f;
            }
            engine.addSmoothParticle(point, MyMath.ZERO,
                    300f * sizeFactor, 1f, 0.4f, Constants.SOLID_BRIGHT_LILAC);
            engine.addNebulaParticle(point, MyMath.ZERO,
                    MathUtils.getRandomNumberInRange(50f, 75f) * sizeFactor, 1.5f, 0.5f, 0f,
                    MathUtils.getRandomNumberInRange(0.5f, 0.6f), Constants.SOLID_PURPLE_0, true);
            engine.addSwirlyNebulaParticle(point, MyMath.ZERO,
                    MathUtils.getRandomNumberInRange(100f, 150f) * sizeFactor, 1.5f, 0.5f, 0f,
                    MathUtils.getRandomNumberInRange(0.5f, 0.6f), Constants.SOLID_PURPLE_1, true);
            SoundUtils.playSoundOnce("AL_hundun_ying_missile_hit", point);
        } else {
            engine.addSmoothParticle(point, MyMath.ZERO,
                    300f, 1f, 0.4f, Constants.SOLID_GOLDEN_0);
            engine.addNebulaParticle(point, MyMath.ZERO,
                    MathUtils.getRandomNumberInRange(50f, 75f), 1.5f, 0.5f, 0f,
                    MathUtils.getRandomNumberInRange(0.5f, 0.6f), Constants.SOLID_GOLDEN_0, true);
            engine.addSwirlyNebulaParticle(point, MyMath.ZERO,
                    MathUtils.getRandomNumberInRange(100f, 150f), 1.5f, 0.5f, 0f,
                    MathUtils.getRandomNumberInRange(0.5f, 0.6f), Constants.SOLID_RED_0, true);
            SoundUtils.playSoundOnce("AL_hundun_yang_missile_hit", point);
        }
        // Shield hits and non-ship targets get visuals only; only hull hits on ships are corroded.
        if (!shieldHit && target instanceof ShipAPI) {
            AL_FieryCorrosionPlugin.addCorrosion(
                    0.5f,
                    projectile.getSource(),
                    (ShipAPI) target,
                    100f,
                    3f,
                    point,
                    50f);
        }
    }

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        ShipAPI ship = weapon.getShip();
        Vector2f location = projectile.getSpawnLocation();
        // The ripple moves with the firing ship's velocity, so it stays at the muzzle while the
        // ship moves.
        RippleDistortion distortion = new RippleDistortion(location, projectile.getSource().getVelocity());
        float duration = 0.3f;
        distortion.setSize(90f);
        distortion.setIntensity(30f);
        distortion.setFrameRate(60f / duration);
        distortion.fadeInSize(duration);
        distortion.fadeOutIntensity(duration);
        DistortionShader.addDistortion(distortion);
        // Without a ship, the ripple still shows, but there is no variant swap and no launch
        // sound.
        if (ship != null) {
            // while the system is active, replace the projectile with the ying variant
            if (ship.getSystem() != null && ship.getSystem().isActive()) {
                engine.spawnProjectile(ship, weapon, "AL_chaosdisruptor_ying", projectile.getLocation(), projectile.getFacing(), ship.getVelocity());
                // The spawned projectile inherits the original's location and facing, and removing
                // the original leaves only the "_ying"-id projectile, which onHit checks for.
                engine.removeEntity(projectile);
                Global.getSoundPlayer().playSound("AL_hundun_ying_missile_launch", 1f, 1f, projectile.getLocation(), ship.getVelocity());
            } else {
                Global.getSoundPlayer().playSound("AL_hundun_yang_missile_launch", 1f, 1f, projectile.getLocation(), ship.getVelocity());
            }
        }
    }
}
