/*
 * Runs a ship's subspace detonation weapons as one pooled ability instead of normal weapon fire.
 * The constructor collects every weapon whose id starts with the prefix, removes those weapons
 * from their weapon groups and starts with one charge per weapon. advance runs each combat frame:
 * it shows a status line for the player ship and regenerates charges. Once the cooldown has run
 * out, it picks a target through getBestTarget and spawns a short-lived mine beside it. Each shot
 * spends a charge, adds flux and restarts the cooldown.
 */
package data.scripts.utils.everyframe;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.OwnerUtils;
import data.scripts.utils.ALP_Constants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lazywizard.lazylib.FastTrig;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.AIUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.util.vector.Vector2f;

public class ALP_SubspaceDetonationManager {

    /**
     * Factory that builds a manager for the ship it is given.
     */
    public static final DataUtils.BaseCustomDataCreator<ALP_SubspaceDetonationManager> CREATOR = new DataUtils.BaseCustomDataCreator<ALP_SubspaceDetonationManager>() {
        @Override
        public ALP_SubspaceDetonationManager create(ShipAPI ship) {
            return new ALP_SubspaceDetonationManager(ship);
        }
    };

    private static final String WEAPON_ID_PREFIX = "AL_subspace_detonation";
    /**
     * Base search radius for targets, before the ship's energy weapon range bonus is applied.
     */
    public static final float BASE_RANGE = 450f;
    private ShipAPI ship;
    private List<WeaponAPI> validWeapons = new ArrayList<WeaponAPI>();
    /**
     * ammoStack is the current charge count, from 0 up to maxAmmoStack, and maxAmmoStack equals
     * the number of matching weapons.
     */
    private int ammoStack, maxAmmoStack;
    /**
     * Seconds of weighted charging needed per charge, and the progress made toward the next
     * charge.
     */
    private float ammoGenDuration = 2f, ammoGenElapsed = 0f;
    /**
     * Minimum seconds between shots, which is drained faster by energy rate of fire, and the time
     * still left.
     */
    private float fireCoolDown = 0.5f, fireRemainCoolDown = 0f;
    /**
     * Limits the target search to once every 0.1 seconds of ship time, and only after the cooldown
     * is over.
     */
    private IntervalUtil checker = new IntervalUtil(0.1f, 0.1f);

    /**
     * Scans the weapons for the id prefix only when no cached value exists, then stores the
     * Boolean in per-ship data, so later calls just read it; a ship without such weapons caches
     * false.
     */
    public static boolean hasSpecWeapon(ShipAPI ship) {
        Boolean checked = (Boolean) DataUtils.getData("AL_subspace_detonation_checked", ship);
        if (checked == null) {
            checked = false;
            List<WeaponAPI> weapons = ship.getAllWeapons();
            for (WeaponAPI weapon : weapons) {
                if (weapon.getId().startsWith(WEAPON_ID_PREFIX)) {
                    checked = true;
                    break;
                }
            }
            DataUtils.saveData("AL_subspace_detonation_checked", ship, checked);
        }
        return checked;
    }

    public ALP_SubspaceDetonationManager(ShipAPI ship) {
        this.ship = ship;
        maxAmmoStack = 0;
        List<WeaponAPI> weapons = ship.getAllWeapons();
        for (WeaponAPI weapon : weapons) {
            if (weapon.getId().startsWith(WEAPON_ID_PREFIX)) {
                validWeapons.add(weapon);
                ship.removeWeaponFromGroups(weapon);  // Fired by this manager, not by the weapon groups
                maxAmmoStack++;
            }
        }
        // Starts fully charged; a ship with no matching weapons gets a maximum of zero and never
        // fires.
        ammoStack = maxAmmoStack;
    }

    public void advance(CombatEngineAPI engine, float amount) {
        // A destroyed ship neither charges, fires nor shows the status line.
        if (!ship.isAlive()) return;
        /*
        UI
         */
        if (engine.getPlayerShip() == ship) {
            String sdInfo = ALP_Constants.weapon_i18n.get("sd_info_0") + ammoStack + "/" + maxAmmoStack;
            if (ammoStack < maxAmmoStack) {
                // Shows charge progress as a whole percent; for example, 1.5 of 2 seconds shows
                // 75%.
                sdInfo += "(" + (int)(ammoGenElapsed / ammoGenDuration * 100) + "%)";
            }
            engine.maintainStatusForPlayerShip("AL_subspace_detonation", "graphics/icons/hullsys/AL_subspace_detonation_ico.png",
                    ALP_Constants.weapon_i18n.get("sd_title"), sdInfo, false);
        }
        /*
        Charge
         */
        MutableShipStatsAPI stats = ship.getMutableStats();
        float energyRoFMult = stats.getEnergyRoFMult().getModifiedValue();
        float shipTimeMult = stats.getTimeMult().getModifiedValue();
        // The ship's time multiplier speeds up both charging and the cooldown below.
        amount *= shipTimeMult;
        float rawRate = 0f;
        if (ammoStack < maxAmmoStack) {
            for (WeaponAPI weapon : validWeapons) {
                // Disabled weapons add nothing to the charge rate, and their cooldown is not held.
                if (weapon.isDisabled()) continue;
                weapon.setRemainingCooldownTo(10f);  // Stop default cool down logic when charging
                // Ids ending in "unit" add 1 and ids ending in "group" add 2; other matching ids
                // add nothing.
                if (weapon.getId().endsWith("unit")) {
                    rawRate += 1f;
                } else if (weapon.getId().endsWith("group")) {
                    rawRate += 2f;
                }
            }
            if (rawRate > 2f) rawRate = 2f + (rawRate - 2f) * 0.25f;  // Plus diminishes
            // Worked example: one unit and one group give a raw value of 3, which is reduced to 2
            // + 0.25 = 2.25; then sqrt(2.25) × 0.5 = 0.75, so one 2-second charge takes about 2.67
            // seconds at base multipliers.
            rawRate = (float) MyMath.sqrt(rawRate) * 0.5f;
            ammoGenElapsed += amount * rawRate * stats.getEnergyAmmoRegenMult().getModifiedValue();
            // At most one charge is gained per frame, and the surplus time carries over into the
            // next charge.
            if (ammoGenElapsed > ammoGenDuration) {
                ammoStack++;
                ammoGenElapsed -= ammoGenDuration;
            }
        }
        /*
        Fire
         */
        if (fireRemainCoolDown > 0f) fireRemainCoolDown -= amount * energyRoFMult;
        // The checker advances only while the cooldown is at or below zero, so the target search
        // waits until firing is possible.
        if (fireRemainCoolDown <= 0f) {
            checker.advance(amount);
            if (checker.intervalElapsed() && ammoStack > 0) {
                // Each shot costs 200 flux, modified by the ship's energy weapon flux cost; this
                // amount is checked before firing and added after.
                float fluxCost = stats.getEnergyWeaponFluxCostMod().computeEffective(200f);
                if (checkCouldFire(fluxCost)) {
                    CombatEntityAPI bestTarget = getBestTarget();
                    if (bestTarget != null) {
                        /*
                        Choose position
                         */
                        Vector2f bestTargetLocation = bestTarget.getLocation();
                        // Aims with an assumed projectile speed of 1000 from the ship; if no
                        // intercept exists, the target's position plus one second of its velocity
                        // is used instead.
                        Vector2f bestInterceptPoint = AIUtils.getBestInterceptPoint(ship.getLocation(), 1000f, bestTargetLocation, bestTarget.getVelocity());
                        if (bestInterceptPoint == null) {
                            bestInterceptPoint = new Vector2f(bestTargetLocation.x + bestTarget.getVelocity().x, bestTargetLocation.y + bestTarget.getVelocity().y);  // Just in case
                        }
                        // Along the same bearing, a point inside the collision radius is pushed
                        // out to the radius, and a point farther than 50 is pulled in to 50; for
                        // example, radius 30 and a point 80 away give a point 50 away.
                        float targetToPointDistance = MathUtils.getDistance(bestInterceptPoint, bestTargetLocation);
                        if (targetToPointDistance < bestTarget.getCollisionRadius()) {  // Must be at least no overlap with the target(at least part of it)
                            bestInterceptPoint = MathUtils.getPointOnCircumference(bestTargetLocation, bestTarget.getCollisionRadius(), VectorUtils.getAngle(bestTargetLocation, bestInterceptPoint));
                        } else if (targetToPointDistance > 50f) {  // Keep the point close to the target
                            bestInterceptPoint = MathUtils.getPointOnCircumference(bestTargetLocation, 50f, VectorUtils.getAngle(bestTargetLocation, bestInterceptPoint));
                        }
                        // Up to 30 units of random scatter is added after the clamp, so the final
                        // point can drift from the clamped distance.
                        bestInterceptPoint = MathUtils.getRandomPointInCircle(bestInterceptPoint, 30f);
                        // Spawned with no weapon and a random facing, then given no collision
                        // class, so nothing collides with it.
                        MissileAPI mine = (MissileAPI) engine.spawnProjectile(ship, null, "AL_subspace_detonation_fake",
                                bestInterceptPoint, MyMath.getRandomAngle(), null);
                        mine.setCollisionClass(CollisionClass.NONE);
                        // Effects
                        Vector2f empSpawnArc = MathUtils.getRandomPointOnCircumference(ship.getLocation(), ship.getCollisionRadius() * MathUtils.getRandomNumberInRange(0.8f, 1f));
                        engine.spawnEmpArcVisual(empSpawnArc, null, bestInterceptPoint, mine, MathUtils.getRandomNumberInRange(5f, 10f), Constants.SOLID_PURPLE_2, Constants.SOLID_LIGHT_BLUE_0)
                                .setSingleFlickerMode();

                        /*
                        Damage
                         */
                        if (ship != null) {
                            // With a null weapon, this helper applies the ship's missile damage
                            // modifiers to the mine's damage.
                            Global.getCombatEngine().applyDamageModifiersToSpawnedProjectileWithNullWeapon(ship,
                                    WeaponAPI.WeaponType.MISSILE, false, mine.getDamage());
                        }
                        /*
                        Trigger
                         */
                        // Do fade out and jitter to show that we are trying to detonate this bomb.
                        float fadeInTime = 0.25f;
                        // Stopped in place so it stays at the chosen point.
                        mine.getVelocity().scale(0f);
                        mine.fadeOutThenIn(fadeInTime);
                        Global.getCombatEngine().addPlugin(
                                createMissileJitterPlugin(mine, fadeInTime)
                        );

                        // Now we'll actually want it to explode pretty soon.
                        float liveTime = 0.25f;
                        // Leaves 0.25 seconds before the mine reaches its maximum flight time.
                        mine.setFlightTime(mine.getMaxFlightTime() - liveTime);

                        // Play a sound
                        Global.getSoundPlayer().playSound("mine_teleport", 1f, 1f,
                                mine.getLocation(), mine.getVelocity());

                        // Remove ammo & flux & reset cool down
                        fireRemainCoolDown = fireCoolDown;
                        // Charge and flux are spent only once a target was found; a search that
                        // finds nothing costs nothing and retries at the next checker interval.
                        ammoStack--;
                        ship.getFluxTracker().increaseFlux(fluxCost, false);
                    }
                }
            }
        }
    }

    /**
     * Builds a temporary combat plugin that jitters the mine while it fades back in, then removes
     * itself.
     */
    protected EveryFrameCombatPlugin createMissileJitterPlugin(final MissileAPI mine, final float fadeInTime) {
        return new BaseEveryFrameCombatPlugin() {
            float elapsed = 0f;

            @Override
            public void advance(float amount, List<InputEventAPI> events) {
                if (Global.getCombatEngine().isPaused()) {
                    return;
                }

                // Returning early while paused means elapsed counts only running time.
                elapsed += amount;
                float jitterLevel = mine.getCurrentBaseAlpha(); // will be 0-1 with 1 being fully opaque
                if (jitterLevel < 0.5f) {
                    // The jitter level rises from 0 to 1 as alpha goes up to 0.5, then falls back
                    // to 0 as alpha reaches 1; alpha 0.25 and alpha 0.75 both give 0.5.
                    jitterLevel *= 2f;
                } else {
                    jitterLevel = (1f - jitterLevel) * 2;
                }

                // The jitter spread grows as the mine becomes more transparent, up to 50 units at
                // alpha 0.
                float jitterRange = 1f - mine.getCurrentBaseAlpha();
                float maxRangeBonus = 50f;
                float jitterRangeBonus = jitterRange * maxRangeBonus;

                Color c = Constants.SOLID_BRIGHT_LILAC;
                c = Misc.setAlpha(c, 70);
                mine.setJitter(this, c, jitterLevel, 15, 0f * jitterRangeBonus, jitterRangeBonus);

                // Stop once the jitter peaks or the fade-in time has passed
                if (jitterLevel >= 1f || elapsed > fadeInTime) {
                    Global.getCombatEngine().removePlugin(this);
                }
            }
        };
    }

    /**
     * Also priority defines.
     */
    public CombatEntityAPI getBestTarget() {
        // Scores each hostile ship or missile in range, then adds to each score the scores of
        // other candidates within 100 units. It returns the entity with the highest total, or null
        // when no total is above zero.
        float range = ship.getMutableStats().getEnergyWeaponRangeBonus().computeEffective(BASE_RANGE);
        Map<CombatEntityAPI, Float> priorityMap = new HashMap<CombatEntityAPI, Float>();
        Vector2f shipLocation = ship.getLocation();
        for (CombatEntityAPI entity : CombatUtils.getEntitiesWithinRange(shipLocation, range)) {
            // Asteroids are skipped, and only missiles and ships are scored.
            if (entity instanceof CombatAsteroidAPI) continue;
            if (entity instanceof MissileAPI || entity instanceof ShipAPI) {
                if (OwnerUtils.isSameOwner(ship, entity)) continue;
                if (entity.getHitpoints() <= 0f) continue;
                float distance = MathUtils.getDistance(entity, shipLocation);
                if (distance > range) continue;
                float priority = 1f;
                if (entity instanceof MissileAPI) {
                    // Not when too close
                    if (distance <= ship.getCollisionRadius()) continue;
                    // Difference with facing
                    MissileAPI missile = (MissileAPI) entity;
                    // Angle between the missile's heading and its direction to the ship; above 90
                    // degrees means the missile is moving away.
                    float facingTowardsShip = Math.abs(MathUtils.getShortestRotation(VectorUtils.getFacing(missile.getVelocity()), VectorUtils.getAngle(missile.getLocation(), shipLocation)));
                    if (facingTowardsShip > 90f) continue;  // Missile flying away
                    // Find missiles actually approaching the ship
                    float deviationDistance = (float) (distance * FastTrig.sin(MyMath.toRadians(facingTowardsShip)));
                    float distanceThreshold = ship.getCollisionRadius() * 1.1f;
                    if (deviationDistance > distanceThreshold) continue;
                    // Priority plus by how directly it approaches
                    priority += 1f + 1.5f * (1f - deviationDistance / distanceThreshold);
                } else if (((ShipAPI) entity).isFighter()) {
                    priority += 1f;  // Fighter threat plus
                }
                // Low HP target +
                if (entity.getHitpoints() < 200f) priority += 1f;
                // Closer 1 -> 0
                priority *= (1f - distance / range);

                // After the closeness scaling above, a target at the edge of range scores 0; for
                // example, priority 2 at half range becomes 1.
                priorityMap.put(entity, priority);
            }
        }
        // Calculate the best explosion target
        CombatEntityAPI target = null;
        // Because the best total must exceed 0, a candidate scoring 0 with no scoring neighbours
        // is never chosen.
        float highestPriority = 0f;
        // Both sets view the same map, so the nested loops compare every pair of candidates.
        Set<Map.Entry<CombatEntityAPI, Float>> entrySet = priorityMap.entrySet(), entrySet2 = priorityMap.entrySet();
        for (Map.Entry<CombatEntityAPI, Float> entry : entrySet) {
            CombatEntityAPI entity = entry.getKey();
            float priority = entry.getValue();
            // Target that potentially splashes more
            for (Map.Entry<CombatEntityAPI, Float> otherEntry : entrySet2) {
                CombatEntityAPI otherEntity = otherEntry.getKey();
                if (entity == otherEntity) continue;
                if (!MathUtils.isWithinRange(entity.getLocation(), otherEntity.getLocation(), 100f)) continue;
                // For example, a fighter scoring 1.2 with two missiles within 100 units that score
                // 0.8 each totals 2.8.
                priority += otherEntry.getValue();
            }
            // Check comparison
            if (priority > highestPriority) {
                highestPriority = priority;
                target = entity;
            }
        }
        return target;
    }

    private boolean checkCouldFire(float fluxCost) {
        // Firing is blocked when hold fire is on, when the shot would reach the ship's maximum
        // flux, or while the ship is overloaded or venting.
        return !ship.isHoldFire() && ship.getCurrFlux() + fluxCost < ship.getMaxFlux() && !ship.getFluxTracker().isOverloadedOrVenting();
    }
}
