/*
 * While active, ballistic and energy rate of fire scale by 1 + 1.5 × effectLevel. Ballistic,
 * energy and missile weapon flux costs get a flat 40% reduction that ignores the effect level.
 * unapply removes every modifier under the same id, and two status lines report both bonuses.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

public class AL_OverFlowLightStats extends BaseShipSystemScript {

	public static final float ROF_BONUS = 1.5f;
	public static final float FLUX_REDUCTION = 40f;

	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // Full effect gives 2.5x fire rate.
        float mult = 1f + ROF_BONUS * effectLevel;

        stats.getBallisticRoFMult().modifyMult(id, mult);
        stats.getEnergyRoFMult().modifyMult(id, mult);
		stats.getBallisticWeaponFluxCostMod().modifyPercent(id, -FLUX_REDUCTION);
		stats.getEnergyWeaponFluxCostMod().modifyPercent(id, -FLUX_REDUCTION);
		stats.getMissileWeaponFluxCostMod().modifyPercent(id, -FLUX_REDUCTION);
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getBallisticRoFMult().unmodify(id);
        stats.getEnergyRoFMult().unmodify(id);
		stats.getBallisticWeaponFluxCostMod().unmodify(id);
		stats.getEnergyWeaponFluxCostMod().unmodify(id);
		stats.getMissileWeaponFluxCostMod().unmodify(id);
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
        float mult = 1f + ROF_BONUS * effectLevel;
        // effectLevel 0.5 gives a multiplier of 1.75, shown as 75%.
        float bonusPercent = (int) ((mult - 1f) * 100f);
		if (index == 0) {
			return new StatusData("Rate of fire + " + (int) bonusPercent + "%", false);
		}
		else if (index == 1){
			return new StatusData("Weapon flux cost -" + (int) FLUX_REDUCTION + "%", false);
		}
		return null;
	}
}
