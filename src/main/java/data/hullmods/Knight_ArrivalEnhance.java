/*
 * Gives a flat hull bonus, lowers damage taken of all four damage types by one shared multiplier,
 * and raises energy, missile and ballistic weapon damage by a percentage.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Knight_ArrivalEnhance extends BaseHullMod {
    // damage taken multiplier
    private static final float DAMAGE_REDUCTION = 0.86956525f;
    /**
     * Applied as a percent, so each of the three weapon types deals 10% more damage.
     */
    private static final float DAMAGE_INCREASE = 10f;

    /**
     * Hull hitpoints are raised by 20 percent.
     */
    private static final float HULL_BONUS = 20f;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getHullBonus().modifyPercent(id, HULL_BONUS);
        stats.getEnergyDamageTakenMult().modifyMult(id, DAMAGE_REDUCTION);
        stats.getHighExplosiveDamageTakenMult().modifyMult(id, DAMAGE_REDUCTION);
        stats.getKineticDamageTakenMult().modifyMult(id, DAMAGE_REDUCTION);
        stats.getFragmentationDamageTakenMult().modifyMult(id, DAMAGE_REDUCTION);
        stats.getEnergyWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE);
        stats.getMissileWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE);
        stats.getBallisticWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE);
    }
}
