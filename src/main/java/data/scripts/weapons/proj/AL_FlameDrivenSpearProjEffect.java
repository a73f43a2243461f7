/*
 * Fire and hit effects for one projectile. On hull hits against ships, it asks
 * AL_FieryCorrosionPlugin to add corrosion and plays an impact sound only when that call reports
 * success. Every hit, on shields or not, and on any entity, then gets a red glow, a golden
 * explosion and 15 red sparks. Firing only delegates to the shared muzzle helper with orange and
 * red colours.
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
import com.fs.starfarer.api.util.Misc;

import data.scripts.plugins.AL_FieryCorrosionPlugin;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.visual.CustomMuzzle;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_FlameDrivenSpearProjEffect implements OnHitEffectPlugin, OnFireEffectPlugin {

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target,
                      Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult,
                      CombatEngineAPI engine) {

        if (!shieldHit && target instanceof ShipAPI) {
            // Random fraction that scales the fifth argument below, giving values between 50 and
            // 125.
            float hpDamage = MathUtils.getRandomNumberInRange(0.2f, 0.4f);
            // The sound depends on the boolean result, so a refused corrosion stays silent.
            if (AL_FieryCorrosionPlugin.addCorrosion(
                    0.5f, projectile.getSource(), (ShipAPI) target, 250, hpDamage * 250,
                    2f, point, 50)) {
                Global.getSoundPlayer().playSound(
                        "AL_fireflushpulse_impact",
                        0.8f, 0.5f,
                        point, Misc.ZERO);
            }
        }

        // Red glow of size 150 lasting 0.5, drawn for every hit.
        engine.addSmoothParticle(point, MyMath.ZERO,
                150, 1,
                0.5f,
                Constants.SOLID_RED_0);
        engine.spawnExplosion(point, MyMath.ZERO, Constants.SOLID_GOLDEN_0,
                100, MathUtils.getRandomNumberInRange(0.4f, 0.6f));

        // Fifteen sparks fly out at random angles at 100–200 speed. The value passed before the
        // lifetime is 20% of that lifetime, e.g. 0.12 for a 0.6 s spark.
        for (int i = 0; i < 15; i++) {
            // A null centre makes the result a vector from the origin, used here as the spark's
            // velocity.
            Vector2f vel = MathUtils.getPointOnCircumference(null,
                    MathUtils.getRandomNumberInRange(100, 200),
                    MyMath.getRandomAngle());
            float duration = MathUtils.getRandomNumberInRange(0.4f, 0.8f);
            engine.addHitParticle(point, vel,
                    MathUtils.getRandomNumberInRange(4, 8),
                    1,
                    duration * 0.2f,
                    duration,
                    Constants.SOLID_RED_0);
        }
    }

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        CustomMuzzle.onFire(projectile, weapon, engine, 3, 6, 90, 20, 40, 60,
                0.2f,0f,0.4f, Constants.SOLID_ORANGE_0, Constants.SOLID_RED_0);
    }
}
