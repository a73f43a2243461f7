/* The plain working host: a ship's (or fleet member's) stats, every one a MutableStat or StatBonus. */
package host.combat;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DynamicStatsAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every ship stat as a MutableStat or StatBonus registered in one list, so unmodify can
 * strip a modifier id from all of them at once. initFrom sets base values from the variant's hull,
 * capacitors and vents. Dynamic hands out named stats that start at 1 on first request.
 */
public class HostStats implements MutableShipStatsAPI {
    private final List<StatBonus> all = new ArrayList<>();
    private CombatEntityAPI entity;
    private ShipVariantAPI variant;

    private final StatBonus hullBonus = b(), armorBonus = b(), peakCRDuration = b(),
            ballisticFluxCost = b(), energyFluxCost = b(), missileFluxCost = b(), ballisticRange = b(), energyRange = b();
    private final MutableStat fluxCapacity = s(0f), fluxDissipation = s(0f), ventRateMult = s(1f), suppliesPerMonth = s(0f),
            maxCombatHullRepairFraction = s(0f), hullRepairRate = s(0f), maxArmorDamageReduction = s(0.85f), timeMult = s(1f),
            maxSpeed = s(0f), acceleration = s(0f), deceleration = s(0f), maxTurnRate = s(0f), turnAcceleration = s(0f),
            shieldTaken = s(1f), armorTaken = s(1f), hullTaken = s(1f), kineticTaken = s(1f), heTaken = s(1f),
            fragTaken = s(1f), energyTaken = s(1f), empTaken = s(1f),
            ballisticDamage = s(1f), energyDamage = s(1f), missileDamage = s(1f),
            ballisticRoF = s(1f), energyRoF = s(1f), missileRoF = s(1f), energyAmmoRegen = s(1f);
    private final Dynamic dynamic = new Dynamic();

    /** Named extra stats, each 1 until modified. */
    public class Dynamic implements DynamicStatsAPI {
        private final Map<String, MutableStat> stats = new HashMap<>();

        public MutableStat getStat(String id) { return stats.computeIfAbsent(id, k -> s(1f)); }
        public float getValue(String id) { return getStat(id).getModifiedValue(); }
    }

    public HostStats() {}

    /** Stats with the base values of the variant's hull (capacitors +200 flux, vents +10 dissipation each). */
    public HostStats(HostVariant variant) {
        initFrom(variant);
    }

    public void initFrom(HostVariant variant) {
        this.variant = variant;
        HostHullSpec h = variant.getHullSpec();
        fluxCapacity.setBaseValue(h.fluxCapacity + 200f * variant.getNumFluxCapacitors());
        fluxDissipation.setBaseValue(h.fluxDissipation + 10f * variant.getNumFluxVents());
        maxSpeed.setBaseValue(h.maxSpeed);
        // Acceleration and deceleration are twice the top speed, and turn rates come from the hull
        // size alone. In the game, hull specs carry their own acceleration, deceleration, turn
        // rate and turn acceleration values.
        acceleration.setBaseValue(h.maxSpeed * 2f);
        deceleration.setBaseValue(h.maxSpeed * 2f);
        maxTurnRate.setBaseValue(h.size == com.fs.starfarer.api.combat.ShipAPI.HullSize.FIGHTER ? 120f : 60f / (1 + h.size.ordinal()) * 2f);
        turnAcceleration.setBaseValue(maxTurnRate.getBaseValue() * 2f);
    }

    private StatBonus b() { StatBonus x = new StatBonus(); all.add(x); return x; }
    private MutableStat s(float base) { MutableStat x = new MutableStat(base); all.add(x); return x; }

    /** Removes the id from every stat (a buff or effect ending). */
    public void unmodify(String id) {
        for (StatBonus x : all) x.unmodify(id);
    }

    public void setEntity(CombatEntityAPI entity) { this.entity = entity; }
    public CombatEntityAPI getEntity() { return entity; }
    public ShipVariantAPI getVariant() { return variant; }
    public Dynamic getDynamic() { return dynamic; }

    public StatBonus getHullBonus() { return hullBonus; }
    public StatBonus getArmorBonus() { return armorBonus; }
    public MutableStat getFluxCapacity() { return fluxCapacity; }
    public MutableStat getFluxDissipation() { return fluxDissipation; }
    public MutableStat getVentRateMult() { return ventRateMult; }
    public MutableStat getSuppliesPerMonth() { return suppliesPerMonth; }
    public StatBonus getPeakCRDuration() { return peakCRDuration; }
    public MutableStat getMaxCombatHullRepairFraction() { return maxCombatHullRepairFraction; }
    public MutableStat getHullCombatRepairRatePercentPerSecond() { return hullRepairRate; }
    public MutableStat getMaxArmorDamageReduction() { return maxArmorDamageReduction; }
    public MutableStat getTimeMult() { return timeMult; }
    public MutableStat getMaxSpeed() { return maxSpeed; }
    public MutableStat getAcceleration() { return acceleration; }
    public MutableStat getDeceleration() { return deceleration; }
    public MutableStat getMaxTurnRate() { return maxTurnRate; }
    public MutableStat getTurnAcceleration() { return turnAcceleration; }
    public MutableStat getShieldDamageTakenMult() { return shieldTaken; }
    public MutableStat getArmorDamageTakenMult() { return armorTaken; }
    public MutableStat getHullDamageTakenMult() { return hullTaken; }
    public MutableStat getKineticDamageTakenMult() { return kineticTaken; }
    public MutableStat getHighExplosiveDamageTakenMult() { return heTaken; }
    public MutableStat getFragmentationDamageTakenMult() { return fragTaken; }
    public MutableStat getEnergyDamageTakenMult() { return energyTaken; }
    public MutableStat getEmpDamageTakenMult() { return empTaken; }
    public MutableStat getBallisticWeaponDamageMult() { return ballisticDamage; }
    public MutableStat getEnergyWeaponDamageMult() { return energyDamage; }
    public MutableStat getMissileWeaponDamageMult() { return missileDamage; }
    /** The damage mult of the weapon type: ballistic, missile, else energy. */
    public MutableStat getWeaponDamageMult(WeaponAPI.WeaponType type) {
        return type == WeaponAPI.WeaponType.BALLISTIC ? getBallisticWeaponDamageMult()
                : type == WeaponAPI.WeaponType.MISSILE ? getMissileWeaponDamageMult() : getEnergyWeaponDamageMult();
    }
    public MutableStat getBallisticRoFMult() { return ballisticRoF; }
    public MutableStat getEnergyRoFMult() { return energyRoF; }
    public MutableStat getMissileRoFMult() { return missileRoF; }
    public StatBonus getBallisticWeaponFluxCostMod() { return ballisticFluxCost; }
    public StatBonus getEnergyWeaponFluxCostMod() { return energyFluxCost; }
    public StatBonus getMissileWeaponFluxCostMod() { return missileFluxCost; }
    public StatBonus getBallisticWeaponRangeBonus() { return ballisticRange; }
    public StatBonus getEnergyWeaponRangeBonus() { return energyRange; }
    public MutableStat getEnergyAmmoRegenMult() { return energyAmmoRegen; }
}
