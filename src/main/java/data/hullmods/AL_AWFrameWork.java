/*
 * Hull mod that cuts a ship's hull and armor damage taken by up to 33%. The cut drains while the
 * ship keeps taking armor or hull damage and regrows once two seconds pass without such damage. A
 * single listener is attached per ship: its damage callback resets a shared timer, and its
 * per-frame advance reads that timer to move the reduction, reapply it as a stat multiplier and
 * show a status line when the ship is the player's.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.advanced.MyBaseHullMod;
import data.scripts.utils.AL.string.DescriptionParams;
import data.scripts.utils.ALP_Constants;

public class AL_AWFrameWork extends MyBaseHullMod {
    /**
     * Upper bound of the reduction fraction, so the damage-taken multiplier never drops below
     * 0.67.
     */
    private static final float MAX_DAMAGE_TAKEN_MULTIPLIER_BONUS = 0.33f;
    public static final String AW_BUFF_ID = "AL_awFrameWork_buff";

    @Override
    public void init(HullModSpecAPI spec) {
        super.init(spec);
        setNotCompatible("converted_hangar");
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // The class check keeps a ship at one listener even if this method runs again for it, so
        // the timer and buff are never driven twice per frame.
        if (!ship.hasListenerOfClass(AWFrameWorkListener.class)) {
            ship.addListener(new AWFrameWorkListener(ship));
        }
    }

    @Override
    public DescriptionParams createDescriptionsParams(int index, ShipAPI.HullSize hullSize) {
        // Index 0 shows 33 as a percentage, index 2 the two-second threshold, and indices 1 and 3
        // are fixed literals (5 and 10) not read from any field.
        if(index == 0) return DescriptionParams.build(MAX_DAMAGE_TAKEN_MULTIPLIER_BONUS * 100).setPercentage();
        if(index == 1) return DescriptionParams.build(2f + 3);
        if(index == 2) return DescriptionParams.build(AWFrameWorkListener.ARMOR_BONUS_TIME_THRESHOLD);
        if(index == 3) return DescriptionParams.build(5f * 2);

        return super.createDescriptionsParams(index, hullSize);
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        addNotCompatibleModTipsToTooltip(tooltip, ship, 5);
    }

    private static class AWFrameWorkListener implements DamageListener, AdvanceableListener {

        private static final float INCREASE_RATE = 0.033f;
        private static final float DECREASE_RATE = 0.066f;
        private static final float ARMOR_BONUS_TIME_THRESHOLD = 2f;

        private ShipAPI ship;
        private float noArmorDamageElapsed = 0f;
        /**
         * Starts at the maximum, so a fresh ship begins with the full 33% reduction.
         */
        private float damageReduction = MAX_DAMAGE_TAKEN_MULTIPLIER_BONUS;

        public AWFrameWorkListener(ShipAPI ship) {
            this.ship = ship;
        }

        @Override
        public void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result) {
            // Only damage landing on this ship resets the timer; reports about other targets are
            // ignored.
            if (target != ship) return;

            // damage that reaches the hull counts as well
            if (result.getTotalDamageToArmor() > 0 || result.getDamageToHull() > 0) {
                // Hits fully absorbed by shields leave the timer running, so the buff keeps
                // recovering under shield fire.
                noArmorDamageElapsed = 0;
            }
        }

        @Override
        public void advance(float amount) {
            // Once the ship dies the stats are no longer updated and keep their last multiplier.
            if (!ship.isAlive()) return;

            noArmorDamageElapsed += amount;

            // Rates traced: recovering at 0.033 per second takes about 10 seconds from 0 back to
            // 0.33, while decaying at 0.066 per second empties a full buff in about 5 seconds.
            boolean isRecovering = noArmorDamageElapsed > ARMOR_BONUS_TIME_THRESHOLD;

            if (isRecovering) {
                damageReduction += INCREASE_RATE * amount;
            } else {
                damageReduction -= DECREASE_RATE * amount;
            }
            // Clamping holds the reduction in [0, 0.33], so the multiplier below stays between
            // 0.67 and 1.
            damageReduction = MyMath.clamp(0, MAX_DAMAGE_TAKEN_MULTIPLIER_BONUS, damageReduction);

            // Reusing the same modifier id each frame replaces the previous multiplier instead of
            // stacking it.
            ship.getMutableStats().getHullDamageTakenMult().modifyMult(AW_BUFF_ID, 1f - damageReduction);
            ship.getMutableStats().getArmorDamageTakenMult().modifyMult(AW_BUFF_ID, 1f - damageReduction);
            if (Global.getCombatEngine().getPlayerShip() == ship) {
                // Keyed by this listener, so there is one status entry per ship. When the buff is
                // empty and not recovering, it shows the seconds left before recovery starts and
                // flags the entry as a debuff; otherwise it shows the current percentage.
                Global.getCombatEngine().maintainStatusForPlayerShip(
                        this, // key
                        "graphics/icons/hullsys/damper_field.png",
                        ALP_Constants.hullmod_i18n.get("awfw_0"),
                        !isRecovering && damageReduction == 0 ?
                                ALP_Constants.hullmod_i18n.format("awfw_2", ALMisc.getDigitValue(ARMOR_BONUS_TIME_THRESHOLD-noArmorDamageElapsed)+"") :
                                ALP_Constants.hullmod_i18n.format("awfw_1", ALMisc.getDigitValue(damageReduction * 100)+"%"),
                        !isRecovering && damageReduction == 0);
            }
        }
    }
}
