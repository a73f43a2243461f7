/*
 * Ship system that boosts speed, acceleration, turning and all three weapon rate-of-fire
 * multipliers, each scaled by effect level. It also tints the engines purple and makes the ship
 * jitter harder as its flux rises. If flux is above 90% during any apply call, the ship is forced
 * into overload. Use is blocked while the purple-diamond hullmod's crystal-blast data reports a
 * cooldown.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.hullmods.AL_PurpleDiamond;
import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;

public class AL_BlastCountdownStats extends BaseShipSystemScript {
    /**
     * Base amount for the movement bonuses. At full effect level, speed gets +77 flat and +231%,
     * acceleration and deceleration +154 flat, and turn acceleration and max turn rate +154%.
     */
    public static final float RATE_BONUS = 77f;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        stats.getMaxSpeed().modifyFlat(id, RATE_BONUS * effectLevel);
        stats.getMaxSpeed().modifyPercent(id, RATE_BONUS * 3 * effectLevel);
        stats.getAcceleration().modifyFlat(id, RATE_BONUS * 2 * effectLevel);
        stats.getDeceleration().modifyFlat(id, RATE_BONUS * 2 * effectLevel);
        stats.getTurnAcceleration().modifyPercent(id, RATE_BONUS * 2 * effectLevel);
        stats.getMaxTurnRate().modifyPercent(id, RATE_BONUS * 2 * effectLevel);
        // 1 + effectLevel runs from 1 to 2, so at full level the weapons fire twice as fast.
        stats.getBallisticRoFMult().modifyMult(id, 1f + effectLevel);
        stats.getEnergyRoFMult().modifyMult(id, 1f + effectLevel);
        stats.getMissileRoFMult().modifyMult(id, 1f + effectLevel);
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (ship != null) {
            ship.getEngineController().extendFlame(id, 1, 1, 0.5f);
            ship.getEngineController().fadeToOtherColor(id, Constants.SOLID_PURPLE_0, null, effectLevel, 0.5f);
            // Jitter color blend and intensity both use flux level times effect level. For
            // example, 0.5 flux at full level gives a blend factor and an intensity of 0.5.
            ship.setJitter(id, ALMisc.colorBlend(Constants.SOLID_DARK_PINK_0, Constants.SOLID_RED_0, ship.getFluxLevel() * effectLevel), ship.getFluxLevel() * effectLevel, 4, 30f);
            // Checked on every apply call, whatever the state, so crossing 90% flux at any point
            // while the script is applied triggers it.
            if (ship.getFluxLevel() > 0.9f) ship.getFluxTracker().forceOverload(0);
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getMaxSpeed().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getBallisticRoFMult().unmodify(id);
        stats.getEnergyRoFMult().unmodify(id);
        stats.getMissileRoFMult().unmodify(id);
    }

    @Override
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        // When no data is found for the ship the result is null, and use is allowed.
        AL_PurpleDiamond.CrystalBlastData data = DataUtils.getDataWithNull(AL_PurpleDiamond.CrystalBlastData.CREATOR, ship);
        if (data != null) return !data.isCoolingDown();
        return true;
    }
}
