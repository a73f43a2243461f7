/*
 * Marks each projectile impact with an orange anamorphic flare and three ring particles at a
 * random rotation.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.visual.LensFlare;
import data.scripts.utils.AL.visual.particles.ParticleSystems;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class AL_OverloadCannonOnHitEffect implements OnHitEffectPlugin {
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        LensFlare.addAnamorphicFlare(point, 30f, 250f, 0f, Color.white, Constants.SOLID_ORANGE_0);
        // Across the three rings, i gives the growing values 100/150/200 and 0.7/0.8/0.9. It also
        // gives blend weights 0, 0.5 and 1, so the color moves from orange to red.
        for (int i = 0; i < 3; i++) {
            ParticleSystems.RING1.addParticle(
                    point,
                    Misc.ZERO,
                    100f,
                    100f + 50 * i,
                    MyMath.getRandomAngle(),
                    0f,
                    1f,
                    0.1f,
                    0f,
                    0.7f + 0.1f * i,
                    ALMisc.colorBlend(Constants.SOLID_ORANGE_0, Constants.SOLID_RED_0, i / 2f),
                    true);
        }
    }
}
