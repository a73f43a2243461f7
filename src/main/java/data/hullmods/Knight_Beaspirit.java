/*
 * Builds up stages over combat time: one stage every 20 seconds, up to 10. While CR is at least
 * 50%, each stage lowers kinetic, high-explosive, energy and EMP damage taken by 3% and raises
 * missile, ballistic and energy rate of fire by 5%. Below that CR every modifier is removed and
 * the glow and jitter go to zero. Only a local copy of the stage is zeroed, so the stored stages
 * keep counting and come back once CR recovers.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.utils.AL.DataUtils;

import java.awt.Color;
import java.util.EnumSet;

public class Knight_Beaspirit extends Knight_BaseHullMod {
	public static class BeaspiritData {
        public static final DataUtils.BaseCustomDataCreator<BeaspiritData> CREATOR = new DataUtils.BaseCustomDataCreator<BeaspiritData>() {
			@Override
			public BeaspiritData create(ShipAPI ship) {
				return new BeaspiritData();
			}
        };

        /**
         * Giving the same minimum and maximum makes the interval a fixed 20 seconds.
         */
        private IntervalUtil addInterval = new IntervalUtil(ENHANCE_INTERVAL, ENHANCE_INTERVAL);
        public static final int MAX_STAGE = 10;
        public int stage = 0;

        public void advance(float amount) {
			// Once at MAX_STAGE, the interval stops advancing and the stage stays at 10.
			if (stage >= MAX_STAGE) return;

			addInterval.advance(amount);
			if (addInterval.intervalElapsed()) ++ stage;
        }
    }

    private static final float ENHANCE_INTERVAL = 20;
    private static final float DAMAGE_REDUCTION = 3;
    private static final float FIRE_RATE_INCREASE = 5;

    private static final float CR_THRESHOLD = 0.5f;

    private static final Color WEAPON_GLOW = new Color(150,255,255);
    private static final String ID = "Knight_beaspirits";

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Params 0 to 4 are derived from the constants, so changes to the constants show up in the
        // description.
        if (index == 0) return "" + (int)ENHANCE_INTERVAL;
        if (index == 1) return (int)DAMAGE_REDUCTION + "%";
        if (index == 2) return (int)FIRE_RATE_INCREASE + "%";
		if (index == 3) return "" + BeaspiritData.MAX_STAGE;
        if (index == 4) return (int)(CR_THRESHOLD * 100f) + "%";
		return null;
	}

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (!ship.isAlive()) return;
        BeaspiritData beaspiritData = DataUtils.getData(BeaspiritData.CREATOR, ship);
        beaspiritData.advance(amount);

        int stage = beaspiritData.stage;

        MutableShipStatsAPI stats = ship.getMutableStats();

        if (ship.getCurrentCR() < CR_THRESHOLD) {
            stats.getKineticDamageTakenMult().unmodify(ID);
            stats.getHighExplosiveDamageTakenMult().unmodify(ID);
            stats.getEnergyDamageTakenMult().unmodify(ID);
            stats.getEmpDamageTakenMult().unmodify(ID);

            stats.getMissileRoFMult().unmodify(ID);
            stats.getBallisticRoFMult().unmodify(ID);
            stats.getEnergyRoFMult().unmodify(ID);
			
            // The local stage is zeroed only for the glow and jitter below; BeaspiritData.stage
            // keeps its value.
            stage = 0;
        } else {
            // For example, stage 4 sets each damage taken multiplier to 1 - 3 × 0.04 = 0.88 and
            // rate of fire to +20%. Stage 10 gives 0.7 and +50%.
            float stageFactor = stage * 0.01f;
            stats.getKineticDamageTakenMult().modifyMult(ID, 1 - DAMAGE_REDUCTION * stageFactor);
            stats.getHighExplosiveDamageTakenMult().modifyMult(ID, 1 - DAMAGE_REDUCTION * stageFactor);
            stats.getEnergyDamageTakenMult().modifyMult(ID, 1 - DAMAGE_REDUCTION * stageFactor);
            stats.getEmpDamageTakenMult().modifyMult(ID, 1 - DAMAGE_REDUCTION * stageFactor);

            stats.getMissileRoFMult().modifyPercent(ID, FIRE_RATE_INCREASE * stage);
            stats.getBallisticRoFMult().modifyPercent(ID, FIRE_RATE_INCREASE * stage);
            stats.getEnergyRoFMult().modifyPercent(ID, FIRE_RATE_INCREASE * stage);
        }
        // A level from 0 to 1 for glow and jitter.
        final float level = (float) stage / BeaspiritData.MAX_STAGE;
        // At level 0 the glow and jitter have zero intensity and zero alpha, so nothing shows at
        // stage 0 or at low CR.
        ship.setWeaponGlow(level, WEAPON_GLOW, EnumSet.allOf(WeaponAPI.WeaponType.class));

        Color jitterColor = new Color(150,255,255,(int)(150f * level));
        ship.setJitterShields(false);
        // The jitter grows with the level: its alpha goes from 0 to 150, its intensity up to 0.4
        // and its range from 4 to 12.
        ship.setJitterUnder(ID, jitterColor, 0.4f * level, 3, 1f, 4f + 8f * level);
    }
}
