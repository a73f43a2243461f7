/*
 * Each combat frame, while the ship is alive, drives the ship's child modules from the parent
 * using per-ship state in TaowuData. For every module it copies the parent's engine commands,
 * flameout, venting, overload and ship target. It also shifts the module's offset by the smoothed
 * system effect level and turns the module toward the parent's facing, bent by up to 10 degrees
 * toward the target. Weapons with id "AL_aohengun" are collected once, when the state is built.
 * They are held at full cooldown while the smoothed effect level is below 0.7, whether or not the
 * ship has modules.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.util.MagicAnim;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.advanced.MyBaseHullMod;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;

public class AL_TaowuFrameWork extends MyBaseHullMod {
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // A dead ship gets no module control and no cooldown lock, so its modules stop following
        // it.
        if (!ship.isAlive()) {
            return;
        }

        // The TaowuData comes through CREATOR, whose key and create method are defined below, so
        // the weapon scan in the constructor is not repeated here.
        TaowuData taowuData = DataUtils.getData(TaowuData.CREATOR, ship);
        taowuData.advance(ship, amount);
    }

    private static final class TaowuData {
        private static final DataUtils.CustomDataCreator<TaowuData> CREATOR = new DataUtils.CustomDataCreator<TaowuData>() {
            @Override
            public TaowuData create(ShipAPI ship) {
                return new TaowuData(ship);
            }

            @Override
            public String getKey() {
                return "AL_taowuData";
            }
        };

        /**
         * Filled only in the constructor, so the list holds the matching weapons the ship had when
         * its data was built.
         */
        private List<WeaponAPI> aohenguns = new ArrayList<>();

        public TaowuData(ShipAPI ship) {
            for (WeaponAPI weapon : ship.getAllWeapons()) {
                if ("AL_aohengun".equals(weapon.getId())) {
                    aohenguns.add(weapon);
                }
            }
        }

        public void advance(ShipAPI ship, float amount) {
            List<ShipAPI> modulesCopy = ship.getChildModulesCopy();

            ShipSystemAPI system = ship.getSystem();
            // With no ship system, the whole method does nothing: no module syncing and no
            // cooldown lock.
            if (system == null) {
                return;
            }

            float effectLevel = system.getEffectLevel();
            // The smoothed level drives the module offsets, the turn speed boost, the engine
            // colour fade and the 0.7 cooldown cut-off below.
            effectLevel = MagicAnim.smooth(effectLevel);

            if (!modulesCopy.isEmpty()) {
                ShipEngineControllerAPI ec = ship.getEngineController();
                boolean isSystemActive = system.isActive();

                for (ShipAPI child : modulesCopy) {
                    // The base turn factor is reset for each module, then doubled when the parent
                    // turns toward the module's side and multiplied again while the system is
                    // below full effect.
                    float turnSpeedFactor = 0.8F;

                    String hullId = child.getHullSpec().getHullId();

                    // Any hull id not ending in "left" is treated as the right-hand module.
                    boolean isLeft = hullId.endsWith("left");

                    float targetFacing = ship.getFacing();
                    if (ship.getShipTarget() != null) {
                        float aimAngle = VectorUtils.getAngle(
                                child.getLocation(),
                                ship.getShipTarget().getLocation()
                        );
                        // The aim offset is clamped to plus or minus 10 degrees. For example, with
                        // the parent facing 0 and the target at 30 degrees, aimDiff 30 becomes 10,
                        // so targetFacing is 10; a target at -45 gives -10.
                        float aimDiff = MathUtils.getShortestRotation(targetFacing, aimAngle);
                        if (aimDiff > 0f) {
                            aimDiff = Math.min(10f, aimDiff);
                        } else {
                            aimDiff = Math.max(-10f, aimDiff);
                        }
                        targetFacing += aimDiff;
                    }

                    // The parent's engine state is read fresh each frame and each active command
                    // is passed on, so several commands can reach the child in the same frame.
                    if (ec.isAccelerating()) {
                        child.giveCommand(ShipCommand.ACCELERATE, null, 0);
                    }
                    if (ec.isAcceleratingBackwards()) {
                        child.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0);
                    }
                    if (ec.isDecelerating()) {
                        child.giveCommand(ShipCommand.DECELERATE, null, 0);
                    }
                    if (ec.isStrafingLeft()) {
                        child.giveCommand(ShipCommand.STRAFE_LEFT, null, 0);
                    }
                    if (ec.isStrafingRight()) {
                        child.giveCommand(ShipCommand.STRAFE_RIGHT, null, 0);
                    }
                    if (ec.isTurningLeft()) {
                        child.giveCommand(ShipCommand.TURN_LEFT, null, 0);
                        // Only the left module doubles on a left turn, so 0.8 becomes 1.6 for it
                        // while the right module stays at 0.8; turning right does the reverse.
                        if (isLeft) {
                            turnSpeedFactor *= 2f;
                        }
                    }
                    if (ec.isTurningRight()) {
                        child.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
                        if (!isLeft) {
                            turnSpeedFactor *= 2f;
                        }
                    }

                    ShipEngineControllerAPI cec = child.getEngineController();
                    if (cec != null) {
                        // A flameout is forced on the child only when it is not already flaming or
                        // flamed out, so it is not restarted every frame the parent stays down.
                        if (ec.isFlamingOut() || ec.isFlamedOut()) {
                            if (!cec.isFlamingOut() && !cec.isFlamedOut()) {
                                child.getEngineController().forceFlameout(true);
                            }
                        }

                        if (isSystemActive) {
                            // The flame and colour changes are keyed on this data object and
                            // applied only while the system is active; the colour fade follows the
                            // smoothed effect level.
                            cec.extendFlame(this, 1f, 0.2f, 0.5f);
                            cec.fadeToOtherColor(
                                    this,
                                    Constants.SOLID_RED_0,
                                    Color.white,
                                    effectLevel,
                                    1f
                            );
                        }
                    }

                    if (ship.getShipTarget() != null) {
                        child.setShipTarget(ship.getShipTarget());
                    }

                    FluxTrackerAPI parentFluxTracker = ship.getFluxTracker();
                    // When the parent vents, the zero vent rate multiplier is removed and the
                    // child is told to vent. Otherwise the child's vent rate is multiplied by 0,
                    // unless the child is already venting, in which case its multiplier is left as
                    // it is.
                    if (parentFluxTracker.isVenting()) {
                        child.getMutableStats().getVentRateMult().unmodify("AL_taowu_module");
                        child.giveCommand(ShipCommand.VENT_FLUX, null, 0);
                    } else if (!child.getFluxTracker().isVenting()) {
                        child.getMutableStats().getVentRateMult().modifyMult("AL_taowu_module", 0f);
                    }

                    // An overload on the parent is matched on the child. If the child has less
                    // time left, it is given the gap: a parent at 5 s and a child at 2 s gives
                    // forceOverload(3).
                    if (parentFluxTracker.isOverloaded()) {
                        if (!child.getFluxTracker().isOverloaded()) {
                            child.getFluxTracker().forceOverload(
                                    parentFluxTracker.getOverloadTimeRemaining()
                            );
                        } else {
                            if (child.getFluxTracker().getOverloadTimeRemaining() < parentFluxTracker.getOverloadTimeRemaining()) {
                                child.getFluxTracker().forceOverload(
                                        parentFluxTracker.getOverloadTimeRemaining() - child.getFluxTracker().getOverloadTimeRemaining()
                                );
                            }
                        }
                    }

                    // The offset grows with the effect level. At level 1 the left module sits at
                    // (-10, -10) and the right at (-10, 10); at level 0 both are at (0, 0).
                    if (isLeft) {
                        child.getModuleOffset().set(-10f * effectLevel, -10f * effectLevel);
                    } else {
                        child.getModuleOffset().set(-10f * effectLevel, 10f * effectLevel);
                    }

                    // modules turn faster while the system is not fully engaged
                    if (effectLevel < 1f) {
                        // At effect level 0 the factor is multiplied by 11, and at 0.5 by 6. A
                        // left module turning left at level 0 turns at 0.8 × 2 × 11 = 17.6.
                        turnSpeedFactor *= 1f + 10f * (1f - effectLevel);
                    }
                    float previousFacing = child.getFacing();
                    // The facing moves a fraction of the shortest gap each frame, so the module
                    // eases in. For example, a 20 degree gap with amount 1/60 and factor 0.8 turns
                    // it about 0.27 degrees.
                    child.setFacing(previousFacing + MathUtils.getShortestRotation(previousFacing, targetFacing) * amount * turnSpeedFactor);
                }
            }

            // The cooldown is reset to its full value every frame below 0.7, so these guns cannot
            // come off cooldown until the system is mostly engaged.
            if (effectLevel < 0.7f) {
                for (WeaponAPI weapon : aohenguns) {
                    weapon.setRemainingCooldownTo(weapon.getCooldown());
                }
            }
        }
    }
}
