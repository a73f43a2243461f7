/*
 * Trades durability and upkeep for flux: each flux capacitor on the variant adds 50 flux capacity
 * and each vent adds 5 dissipation, while supplies per month rise 25% and armor and hull fall 10%.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class AL_PrimusArbore extends BaseHullMod
{
    private static final float EXTRA_MAINTAIN_MONTH = 25f, EXTRA_FLUX_VENT = 5f, EXTRA_FLUX_CAPA = 50f, ARMOR_HP_DEBUFF = 10f;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id)
    {
        if (stats.getVariant() != null)
        {
            // Skipped when there is no variant, but the upkeep, armor and hull changes below still
            // apply. For example, 20 capacitors and 10 vents give +1000 capacity and +50
            // dissipation.
            int fluxCapacitors = stats.getVariant().getNumFluxCapacitors();
            int fluxVents = stats.getVariant().getNumFluxVents();

            stats.getFluxCapacity().modifyFlat(id, fluxCapacitors * EXTRA_FLUX_CAPA);
            stats.getFluxDissipation().modifyFlat(id, fluxVents * EXTRA_FLUX_VENT);
        }

        stats.getSuppliesPerMonth().modifyPercent(id, EXTRA_MAINTAIN_MONTH);
        stats.getArmorBonus().modifyPercent(id, -ARMOR_HP_DEBUFF);
        stats.getHullBonus().modifyPercent(id, -ARMOR_HP_DEBUFF);
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
    {
        // Hard-coded strings that mirror the constants; any index past 3 returns null.
        if (index == 0) return "50";
        if (index == 1) return "5";
        if (index == 2) return "10%";
        if (index == 3) return "25%";
        return null;
    }
}
