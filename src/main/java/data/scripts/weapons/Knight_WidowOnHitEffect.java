/*
 * Reacts to a projectile impact. A cyan-white explosion flash always appears at the hit point.
 * Ship targets whose projectile still has a source and a weapon then get two more things:
 * fragmentation damage that depends on how far the shot flew, and, on hull hits only, decaying EMP
 * damage stepped forward along the projectile's facing through the ship. The sampled EMP points
 * are linked by a chain of shrinking EMP arcs with occasional side branches. A lens flare is drawn
 * last, so the early returns for non-ships or a missing source or weapon skip it.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.MagicLensFlare;

import java.awt.Color;
import java.util.ArrayList;

import org.lazywizard.lazylib.CollisionUtils;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.entities.AnchoredEntity;
import org.lwjgl.util.vector.Vector2f;

public class Knight_WidowOnHitEffect implements OnHitEffectPlugin {

    /**
     * Shared by the impact explosion and the final lens flare.
     */
    private static final Color SHIELD_DAMAGE_COLOR = new Color(200, 255, 255);
    /**
     * Starting EMP value for the hull walk; it is cut by 10% before each use, so the first sampled
     * point actually receives 180.
     */
    private static final float EMP_DAMAGE = 200;

    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target,
                      Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult,
                      CombatEngineAPI engine) {
        engine.spawnExplosion(point, Misc.ZERO, SHIELD_DAMAGE_COLOR, 120, 0.6f);

        if (!(target instanceof ShipAPI)) {
            return;
        }

        // Both values are needed below, the source to credit damage and the weapon for its range.
        if (projectile.getSource() == null || projectile.getWeapon() == null) {
            return;
        }

        boolean useAnotherFlame = false;
        ShipAPI source = projectile.getSource();
        float range = projectile.getWeapon().getRange();
        // A negative range skips the fragmentation bonus entirely.
        if (range >= 0) {
            Vector2f spawnLoc = projectile.getSpawnLocation();

            // Peak bonus reached at exactly half the weapon's range.
            float fragDamage = 600;
            float dist = MathUtils.getDistance(point, spawnLoc);
            // Clamped to 1 so shots travelling past full range get zero bonus rather than a
            // negative value.
            float rangeFactor = Math.min(dist / range, 1f);
            // Triangular falloff, zero at the muzzle and at full range. With range 1000: dist 250
            // gives factor 0.25 and 600*0.5 = 300; dist 800 gives factor 0.8 and 600*0.4 = 240.
            if (rangeFactor < 0.5f) {
                fragDamage *= (rangeFactor / 0.5f);
            } else {
                fragDamage *= ((1f - rangeFactor) / 0.5f);
            }
            engine.applyDamage(target, point, fragDamage, DamageType.FRAGMENTATION, 0, false, false, source, false);
        }

        if (!shieldHit) {
            Global.getSoundPlayer().playSound("Knight_widow_hithull", 1f, 1f, point, Misc.ZERO);
            float projAngle = projectile.getFacing();

            ArrayList<Vector2f> arcList = new ArrayList<>();
            // The impact point heads the arc chain so the first arc starts where the shot landed.
            arcList.add(point);

            float empDamage = EMP_DAMAGE;
            // Apply EMP damage along the projectile's path until it leaves the target's collision circle
            for (float i = 0; i < 500; i += 25) {
                Vector2f empPoint = MathUtils.getPointOnCircumference(point, i, projAngle);
                if (CollisionUtils.isPointWithinBounds(empPoint, target)) {
                    // Geometric decay per in-bounds sample: 180, 162, 145.8, …
                    empDamage *= 0.9f;
                    engine.applyDamage(target, empPoint, 0, DamageType.ENERGY, empDamage, true, true, source, false);
                    // About one in five damaged points is left out of the arc chain, so arcs can
                    // jump over samples.
                    if (Math.random() < 0.8f) {
                        arcList.add(empPoint);
                    }
                } else if (!CollisionUtils.isPointWithinCollisionCircle(empPoint, target)) {
                    break;
                }
            }

            // An arc needs at least two points.
            if (arcList.size() > 1) {
                float thickness = 20;

                for (int i = 0; i < arcList.size() - 1; ++i) {
                    Vector2f first = arcList.get(i);
                    Vector2f second = arcList.get(i + 1);
                    // Shrinks before each arc, so segments are 16, 12.8, 10.24 … thick.
                    thickness *= 0.8f;
                    // Zero damage and zero EMP, so the arc is visual only. Its end is anchored to
                    // the target so it follows the ship as it moves.
                    engine.spawnEmpArc(source, first, target, new AnchoredEntity(target, second),
                            DamageType.ENERGY,
                            0, 0,
                            200,
                            null,
                            thickness,
                            new Color(100, 100, 150, 255),
                            Color.white
                    );

                    // Half the segments also get a side branch from the same start point, 25–75
                    // units out and up to 60° off the projectile's facing. The branch is drawn
                    // only if it lands inside the hull bounds.
                    if (Math.random() < 0.5f) {
                        second = MathUtils.getPointOnCircumference(first,
                                MathUtils.getRandomNumberInRange(25f, 75f),
                                projAngle + MathUtils.getRandomNumberInRange(-60f, 60f));
                        if (CollisionUtils.isPointWithinBounds(second, target)) {
                            engine.spawnEmpArc(source, first, target, new AnchoredEntity(target, second),
                                    DamageType.ENERGY,
                                    0, 0,
                                    200,
                                    null,
                                    thickness,
                                    new Color(100, 100, 150, 255),
                                    Color.white
                            );
                        }
                    }
                }
            }
        }

        if (useAnotherFlame) {
            MagicLensFlare.createSharpFlare(engine, source, point, 10, 350, 0, Color.CYAN, Color.white);
        } else {
            MagicLensFlare.createSharpFlare(engine, source, point, 6, 240, 0, SHIELD_DAMAGE_COLOR, Color.white);
        }

    }
}
