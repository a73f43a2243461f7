/*
 * Runs a ship system whose strength rises and falls over one activation, and scales damage taken,
 * mobility, phasing and transparency with it. It also sweeps an expanding ring that damages
 * non-friendly ships and missiles as it crosses them. The apply method runs every frame while the
 * system is on; once progress reaches 0.1, a shared 0.05 s interval gates the damage sweep and the
 * arc, nebula and jitter visuals after it. The unapply method removes each stat modifier under the
 * same id, clears phase and alpha, and forces the interval to elapse for the next activation.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.OwnerUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lazywizard.lazylib.CollisionUtils;
import org.lazywizard.lazylib.FastTrig;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_ReentrantCirculationStats extends BaseShipSystemScript {
    /**
     * Fixed 0.05 s period, so the ring sweep runs at most once per frame and roughly twenty times
     * per second.
     */
    private IntervalUtil checkInterval = new IntervalUtil(0.05f, 0.05f);

    @Override
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (ship == null) return;

        // In the OUT state only jitter and alpha are reset; the stat modifiers keep the values set
        // on the last earlier frame until unapply clears them.
        if (state == ShipSystemStatsScript.State.OUT) {
            ship.setJitterUnder(this, Color.white, 0f, 0, 0f);
            ship.setExtraAlphaMult(1f);
            return;
        }

        // 效果等级到一半时进度达到最大，之后再回落到0
        float progress = MyMath.clamp01(effectLevel > 0.5f ? (1f - effectLevel) / 0.5f : effectLevel / 0.5f);

        // Progress peaks at 1 when effectLevel is 0.5. For example, effectLevel 0.25 gives
        // progress 0.5 and invertLevel 0.5, so all three damage-taken multipliers halve damage,
        // and at the peak they reach 0.
        float invertLevel = 1f - progress;
        stats.getHullDamageTakenMult().modifyMult(id, invertLevel);
        stats.getShieldDamageTakenMult().modifyMult(id, invertLevel);
        stats.getArmorDamageTakenMult().modifyMult(id, invertLevel);

        // At full progress max speed gains 300% (four times base), acceleration and deceleration
        // gain 600 flat, and turn rate and turn acceleration gain 360 flat.
        stats.getMaxSpeed().modifyPercent(id, progress * 300f);
        stats.getAcceleration().modifyFlat(id, progress * 600f);
        stats.getDeceleration().modifyFlat(id, progress * 600f);
        stats.getMaxTurnRate().modifyFlat(id, progress * 360f);
        stats.getTurnAcceleration().modifyFlat(id, progress * 360f);

        // 进度超过0.3时进入相位状态
        ship.setPhased(progress > 0.3f);

        // Alpha follows invertLevel, so the ship, and its engines because of the next call, is
        // fully transparent at peak progress.
        ship.setExtraAlphaMult(invertLevel);
        ship.setApplyExtraAlphaToEngines(true);

        // 进度太小时不做攻击和特效
        if (progress < 0.1f) return;
        CombatEngineAPI engine = Global.getCombatEngine();

        // 在圆圈周围播放特效，还有处理特效
        float curRange = progress * 1000;
        // The ring radius is progress * 1000, so it grows to 1000 around the ship's current
        // location and shrinks back as the effect winds down.
        Vector2f center = ship.getLocation();

        // 然后就绕着圈攻击敌人
        checkInterval.advance(engine.getElapsedInLastFrame());

        // Returning here also skips the arcs, nebula and jitter below, so those visuals are
        // refreshed only on the same 0.05 s ticks as the damage.
        if (!checkInterval.intervalElapsed()) return;

        // Every ship and missile in the engine is a candidate on each tick; only expiry, ownership
        // and the distance band filter them.
        List<CombatEntityAPI> entities = new ArrayList<>();
        entities.addAll(engine.getShips());
        entities.addAll(engine.getMissiles());

        for (CombatEntityAPI target: entities) {
            // 跳过无效目标
            if (target.isExpired() || OwnerUtils.isSameOwner(ship, target)) continue;

            Vector2f targetLocation = target.getLocation();
            float distance = MathUtils.getDistance(center, targetLocation);
            float targetCollisionRadius = target.getCollisionRadius();
            float rangeThreshold = targetCollisionRadius;
            boolean isMissile = target instanceof MissileAPI;
            // A target is hit while the ring radius is within ±rangeThreshold of its distance. A
            // ship 600 away with collision radius 80 is hit while curRange is between 520 and 680;
            // a missile uses a fixed band of ±50.
            if (isMissile) rangeThreshold = 50f;

            if (curRange > distance - rangeThreshold && curRange < distance + rangeThreshold) {
                // 正负可能有出入，但是不重要
                // 因为角度是一样的
                float angleTowardsTarget = VectorUtils.getAngle(center, targetLocation);

                // 列出所有要伤害的点
                List<Vector2f> pointToDamage = new ArrayList<>();
                Vector2f damageCenter;

                // 导弹取中心点，因为导弹不好设置hitbox
                if (isMissile) {
                    damageCenter = target.getLocation();
                }
                else {
                    // For ships the damage point sits on the ring along the line to the target,
                    // not at the target's center, so the hit lands where the ring crosses the
                    // hull.
                    damageCenter = MathUtils.getPointOnCircumference(center, curRange, angleTowardsTarget);
                }
                pointToDamage.add(damageCenter);

                // 并且如果半径超过20就扩充
                float damageRadiusInterval = 20f;
                if (targetCollisionRadius > damageRadiusInterval) {
                    // Extra points are spaced every 20 units on both sides, perpendicular to the
                    // line to the target, out to the collision radius. A radius of 70 gives
                    // offsets 20, 40 and 60 on each side, so seven points in total.
                    for (float i = damageRadiusInterval; i <= targetCollisionRadius; i += damageRadiusInterval) {
                        pointToDamage.add(MathUtils.getPointOnCircumference(damageCenter, i, angleTowardsTarget + 90f));
                        pointToDamage.add(MathUtils.getPointOnCircumference(damageCenter, i, angleTowardsTarget - 90f));
                    }
                }

                // 然后对所有的点进行伤害
                // 如果是导弹或者碰撞圆范围内就伤害
                for (Vector2f damagePoint: pointToDamage) {
                    // Ship points count only if they fall inside the target's bounds. For missiles
                    // every listed point deals damage, so a missile with collision radius 25 takes
                    // three hits of 200 per tick.
                    if (isMissile || CollisionUtils.isPointWithinBounds(damagePoint, target)) {
                        // Each hit deals energy damage with 50 EMP, and the system ship is
                        // credited as the source.
                        engine.applyDamage(target, damagePoint, isMissile ? 200f : 100f, DamageType.ENERGY, 50, false, false, ship, true);
                    }
                }
            }
        }

        // 绘制电弧
        int segments = 10;
        // Ten arc segments of 36° each close the full circle at the current ring radius.
        float anglePerSegments = 360f / segments;

        // 整体顺逆时针转圈
        float baseAngle = (float)(anglePerSegments * FastTrig.sin(engine.getTotalElapsedTime(false) * 6f));


        // The base angle swings by ±36° with the sine of elapsed combat time, so the whole ring of
        // arcs rotates back and forth instead of spinning one way.
        for (int i = 0; i < segments; i++) {
            float angle1 = MathUtils.clampAngle(baseAngle + anglePerSegments * i);
            float angle2 = MathUtils.clampAngle(baseAngle + anglePerSegments * (i + 1));

            Vector2f point1 = MathUtils.getPointOnCircumference(center, curRange, angle1);
            Vector2f point2 = MathUtils.getPointOnCircumference(center, curRange, angle2);
            // The fringe color blends from purple toward lilac as progress grows, and arc
            // thickness grows from 4 to 16.
            Color fringeColor = ALMisc.colorBlend(Constants.SOLID_PURPLE_1, Constants.SOLID_BRIGHT_LILAC, progress);
            engine.spawnEmpArcVisual(point1, null, point2, null, 4f + 12f * progress, fringeColor, Constants.SOLID_LIGHT_BLUE_1);
        }

        // 扫描范围内张罗渐变色彩云
        Color nebulaColor = ALMisc.colorBlend(Constants.SOLID_BRIGHT_LILAC, Constants.SOLID_RED_0, MyMath.RANDOM.nextFloat() * 0.5f);
        // One nebula particle is added per tick at a random point within half the ring radius; its
        // size is 50–150 plus up to 150 more at full progress.
        engine.addNebulaParticle(MathUtils.getRandomPointInCircle(center, curRange * 0.5f), Misc.ZERO, MathUtils.getRandomNumberInRange(50f, 150f) + progress * 150f, 1.5f, 0.5f, 0f, MathUtils.getRandomNumberInRange(0.25f, 0.5f) + progress, nebulaColor);

        // Jitter intensity runs from 0.2 to 1.0 and its range from 10 to 100 as progress goes from
        // 0 to 1.
        ship.setJitterUnder(this, Constants.SOLID_BRIGHT_LILAC, 0.2f + progress * 0.8f, 30, 10f + 90f * progress);
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // Marking the interval as elapsed lets the first eligible frame of the next activation run
        // a damage sweep immediately.
        checkInterval.forceIntervalElapsed();

        stats.getHullDamageTakenMult().unmodify(id);
        stats.getShieldDamageTakenMult().unmodify(id);
        stats.getArmorDamageTakenMult().unmodify(id);

        stats.getMaxSpeed().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);

        // The ship is fetched after the stat modifiers are removed, so the stat cleanup still
        // happens when the entity is null.
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (ship == null) return;

        ship.setPhased(false);
        ship.setExtraAlphaMult(1f);
    }
}
