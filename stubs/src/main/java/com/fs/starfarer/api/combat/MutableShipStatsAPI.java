/* Stand-in for the host game's API: a ship's stats. */
package com.fs.starfarer.api.combat;

public interface MutableShipStatsAPI {
    CombatEntityAPI getEntity();
    ShipVariantAPI getVariant();
    DynamicStatsAPI getDynamic();

    StatBonus getHullBonus();
    StatBonus getArmorBonus();
    MutableStat getFluxCapacity();
    MutableStat getFluxDissipation();
    MutableStat getVentRateMult();
    MutableStat getSuppliesPerMonth();
    StatBonus getPeakCRDuration();
    MutableStat getMaxCombatHullRepairFraction();
    MutableStat getHullCombatRepairRatePercentPerSecond();
    MutableStat getMaxArmorDamageReduction();
    MutableStat getTimeMult();

    MutableStat getMaxSpeed();
    MutableStat getAcceleration();
    MutableStat getDeceleration();
    MutableStat getMaxTurnRate();
    MutableStat getTurnAcceleration();

    MutableStat getShieldDamageTakenMult();
    MutableStat getArmorDamageTakenMult();
    MutableStat getHullDamageTakenMult();
    MutableStat getKineticDamageTakenMult();
    MutableStat getHighExplosiveDamageTakenMult();
    MutableStat getFragmentationDamageTakenMult();
    MutableStat getEnergyDamageTakenMult();
    MutableStat getEmpDamageTakenMult();

    MutableStat getBallisticWeaponDamageMult();
    MutableStat getEnergyWeaponDamageMult();
    MutableStat getMissileWeaponDamageMult();
    MutableStat getBallisticRoFMult();
    MutableStat getEnergyRoFMult();
    MutableStat getMissileRoFMult();
    StatBonus getBallisticWeaponFluxCostMod();
    StatBonus getEnergyWeaponFluxCostMod();
    StatBonus getMissileWeaponFluxCostMod();
    StatBonus getBallisticWeaponRangeBonus();
    StatBonus getEnergyWeaponRangeBonus();
    MutableStat getEnergyAmmoRegenMult();
}
