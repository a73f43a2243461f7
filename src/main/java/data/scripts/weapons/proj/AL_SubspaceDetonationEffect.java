/*
 * Turns a proximity-fused projectile's detonation into a zero-damage explosion with a 150 radius,
 * plus a wave distortion and a white and purple anamorphic flare. The spawned explosion carries a
 * fresh instance of this same class as its on-hit effect, so each hit it lands runs onHit. onHit
 * passes a ship to the corrosion plugin only when the hit is not on shields; other targets get
 * nothing.
 */
package data.scripts.weapons.proj;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import data.scripts.plugins.AL_FieryCorrosionPlugin;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.visual.LensFlare;

import java.awt.Color;

import org.dark.shaders.distortion.DistortionShader;
import org.dark.shaders.distortion.WaveDistortion;
import org.lwjgl.util.vector.Vector2f;

public class AL_SubspaceDetonationEffect implements ProximityExplosionEffect, OnHitEffectPlugin {
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        // The explosion does no damage itself, so this corrosion call is the only harm it causes.
        // The source here is the one passed to spawnDamagingExplosion in onExplosion, which is the
        // original projectile's firing ship.
        if (!shieldHit && (target instanceof ShipAPI)) AL_FieryCorrosionPlugin.addCorrosion(
                0.25f,
                projectile.getSource(),
                (ShipAPI) target,
                100,
                2,
                point,
                50);
    }

    @Override
    public void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile) {
        // Max and min damage are both 0, so the explosion exists only for its graphic and for the
        // on-hit effect. The particles use SOLID_RED_0 and the explosion color is black.
        DamagingExplosionSpec spec = new DamagingExplosionSpec(
                0,
                150, //radius
                100, //coreRadius
                0, //maxdamage
                0, //minDamage
                CollisionClass.PROJECTILE_NO_FF, //collision class
                CollisionClass.PROJECTILE_NO_FF,
                4,
                8,
                0.5f,
                20, //particle count
                Constants.SOLID_RED_0, //particle color
                Color.black //explosion color
        );
        // Attaching this class as the effect routes every hit of the spawned explosion into onHit
        // above.
        spec.setEffect(new AL_SubspaceDetonationEffect());
        spec.setShowGraphic(true);
        spec.setUseDetailedExplosion(false);

        // Placed at the proximity explosion's location but credited to the original projectile's
        // source.
        Global.getCombatEngine().spawnDamagingExplosion(spec,
                originalProjectile.getSource(),
                explosion.getLocation());

        // The distortion starts at intensity 10 and size 200, fades its intensity in over 0.1 and
        // its size out over 0.2. It only takes effect once it is handed to DistortionShader at the
        // end.
        WaveDistortion distortion = new WaveDistortion();
        distortion.setLocation(
                explosion.getLocation()
        );
        distortion.setIntensity(10);
        distortion.fadeInIntensity(0.1f);
        distortion.fadeOutSize(0.2f);
        distortion.setSize(200);
        LensFlare.addAnamorphicFlare(explosion.getLocation(),
                20,
                150,
                0,
                Color.white,
                Constants.SOLID_PURPLE_1,
                0.2f).setSingleFlickerMode();
        DistortionShader.addDistortion(distortion);
    }
}
