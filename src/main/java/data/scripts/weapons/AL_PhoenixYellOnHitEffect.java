/*
 * On a hit that isn't on shields, adds fiery corrosion through AL_FieryCorrosionPlugin when the
 * target is a ship. Then, with about a one-in-five chance, it deals 50-150 extra energy damage at
 * the hit point, credited to the projectile's source, with an explosion, smoke and an impact
 * sound.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.plugins.AL_FieryCorrosionPlugin;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.SoundUtils;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_PhoenixYellOnHitEffect implements OnHitEffectPlugin {
    private final static Color COLOR = new Color(255, 120, 30, 255);
    private static final Color COLOR2 = new Color(200, 200, 200, 255);
    /**
     * Shared zero velocity, so the explosion and smoke stay where the hit happened.
     */
    private static final Vector2f ZERO = new Vector2f();

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if (shieldHit) return;

        if (target instanceof ShipAPI) {
            AL_FieryCorrosionPlugin.addCorrosion(0.1f, projectile.getSource(), (ShipAPI) target, 200f, 3f, point, 20f);
        }

        // nextFloat is in [0, 1), so the bonus continues only when the roll is at most 0.2, about
        // 20% of hits.
        if (MyMath.RANDOM.nextFloat() > 0.2f) return;

        // The null check guards only the bonus part, because the corrosion call above has already
        // been given point.
        if (point == null) return;

        float damageAmount = MathUtils.getRandomNumberInRange(50f, 150f);
        engine.applyDamage(target, point, damageAmount, DamageType.ENERGY, 0, false, false, projectile.getSource());
        engine.spawnExplosion(point, ZERO, COLOR, 100, 0.8f);
        engine.addSmokeParticle(point, ZERO, 60f, 0.8f, 0.8f, COLOR2);

        SoundUtils.playSoundOnce("AL_phoenixyell_impact", point);
    }
}
