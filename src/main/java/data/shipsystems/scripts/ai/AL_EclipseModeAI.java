/*
 * Decides every 0.2–0.3 s whether a two-state ship system should be active, which the code treats
 * as Ying mode, or inactive, treated as Yang mode. The decision uses the ship's AI flags, its own
 * and its target's flux, and the distance to the target. The helpers turnOnYing and turnOnYang
 * call useSystem only when the current state differs from the wanted one, so each call toggles at
 * most once and repeated calls do nothing.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_EclipseModeAI implements ShipSystemAIScript {

    private final IntervalUtil tracker = new IntervalUtil(0.2f, 0.3f);
    private ShipAPI ship;
    private ShipwideAIFlags flags;
    private CombatEngineAPI engine;
    private ShipSystemAPI system;

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        if (engine == null) {
            return;
        }
        if (engine.isPaused()) {
            return;
        }

        tracker.advance(amount);
        if (tracker.intervalElapsed()) {
            // The active state is read once per tick and passed to the helpers, so only one toggle
            // can happen per decision.
            boolean isYingMode = system.isActive();
            float fluxLevel = ship.getFluxLevel();

            if (ship.areAnyEnemiesInRange()) {

                // Needing help or backing off takes priority over pursuing and always asks for
                // Ying.
                if (flags.hasFlag(ShipwideAIFlags.AIFlags.NEEDS_HELP) || flags.hasFlag(ShipwideAIFlags.AIFlags.BACKING_OFF)) {
                    //Retreat and get help from allies from Ying mode status
                    turnOnYing(isYingMode);
                } else if (flags.hasFlag(ShipwideAIFlags.AIFlags.PURSUING)) {
                    //Within weapon range use Yang mode, otherwise Ying
                    if (target != null) {
                        // 非PD、非导弹武器的平均射程
                        float avgRange = 0;
                        float count = 0;
                        // Decorative, point-defense and missile weapons are left out, so the
                        // average reflects only the direct-fire guns.
                        for (WeaponAPI weapon : ship.getUsableWeapons()) {
                            //do not include PD weapons and missile weapons
                            if (!weapon.isDecorative() && !weapon.hasAIHint(WeaponAPI.AIHints.PD) && !weapon.getType().equals(WeaponAPI.WeaponType.MISSILE)) {
                                avgRange = avgRange + weapon.getRange();
                                count++;
                            }
                        }
                        // With no qualifying weapons count stays 0 and avgRange becomes NaN. The
                        // distance comparison below is then false, so the ship picks Ying.
                        avgRange = avgRange / count;
                        // A target inside the average gun range means Yang; a target beyond it
                        // means Ying, to close the distance.
                        if (MathUtils.getDistance(ship, target) <= avgRange) {
                            turnOnYang(isYingMode);
                        } else {
                            turnOnYing(isYingMode);
                        }
                    } else {
                        //Pursuing, probably need to maximize engine
                        turnOnYing(isYingMode);
                    }

                } else {
                    // Above 75% own flux, a target with flux from 0.5 to 0.75 matches neither
                    // branch, so the current mode is kept.
                    if (fluxLevel > 0.75) {
                        if (target != null) {
                            float targetFluxLevel = target.getFluxLevel();
                            if (targetFluxLevel > 0.75) {
                                //They have high flux too, Yang mode
                                turnOnYang(isYingMode);
                            } else if (targetFluxLevel < 0.5) {
                                //They have much lower flux,
                                turnOnYing(isYingMode);
                            }
                        } else {
                            //No target: Ying mode if significant enemies are near
                            if (ship.areSignificantEnemiesInRange()) {
                                turnOnYing(isYingMode);
                            } else {
                                turnOnYang(isYingMode);
                            }
                        }
                    } else {
                        float hardFlux = ship.getHardFluxLevel();
                        // Soft flux share decides first. Total 0.6 with hard 0.4 leaves 0.2 soft,
                        // above 0.15, so the ship goes Ying.
                        if (fluxLevel - hardFlux > 0.15f) {
                            turnOnYing(isYingMode);
                        } else if (target != null) {
                            float targetFluxLevel = target.getFluxLevel();
                            // A low-flux target gets Yang only if own flux is also under 0.5; at
                            // 0.5 or above the ship goes Ying.
                            if (targetFluxLevel < 0.5) {
                                //Target has low flux: Yang mode only while our flux is low too
                                if (fluxLevel < 0.5f) {
                                    turnOnYang(isYingMode);
                                } else {
                                    turnOnYing(isYingMode);
                                }
                            } else {
                                //Target has at least half flux, Yang mode
                                turnOnYang(isYingMode);
                            }
                        } else {
                            //Got no target -> enter Yang mode
                            turnOnYang(isYingMode);
                        }
                    }
                }
            } else {
                //Got no enemies, 0 flux always turn on Yang mode
                if (fluxLevel > 0.01) {
                    // With no enemies in range, any flux above 1% means Ying, and flux at or below
                    // 1% means Yang.
                    turnOnYing(isYingMode);
                } else {
                    turnOnYang(isYingMode);
                }
            }
        }
    }

    /**
     * Deactivates the system only if it is currently active.
     */
    private void turnOnYang(boolean ifYing) {
        if (ifYing) {
            ship.useSystem();
        }
    }

    /**
     * Activates the system only if it is currently inactive.
     */
    private void turnOnYing(boolean ifYing) {
        if (!ifYing) {
            ship.useSystem();
        }
    }
}
