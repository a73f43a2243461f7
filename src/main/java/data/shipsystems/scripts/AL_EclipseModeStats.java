/*
 * Ship system script that, scaled by effect level, adds top speed, handling and flux dissipation
 * while slowing ballistic and energy rate of fire. unapply removes every modifier registered under
 * the same id, and the info text and status rows come from localized strings.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.utils.AL.Constants;

public class AL_EclipseModeStats extends BaseShipSystemScript {
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		// The same value serves two stats: a flat speed bonus of up to 20, then times ten a
		// handling bonus of up to 200%. At effect level 0.5 that is +10 speed and +100% handling.
		float withMod = 20f * effectLevel;
		stats.getMaxSpeed().modifyFlat(id, withMod);
		withMod *= 10.0f;
		stats.getAcceleration().modifyPercent(id, withMod);
		stats.getDeceleration().modifyPercent(id, withMod);
		stats.getMaxTurnRate().modifyPercent(id, withMod);
		stats.getTurnAcceleration().modifyPercent(id, withMod);
		// The rate-of-fire multiplier falls from 1 to 0.5 as effect rises, so at 0.5 effect
		// weapons fire at 0.75 speed.
		stats.getBallisticRoFMult().modifyMult(id, 1.0f - 0.50f * effectLevel);
		stats.getEnergyRoFMult().modifyMult(id, 1.0f - 0.50f * effectLevel);
		stats.getFluxDissipation().modifyPercent(id, 25.0f * effectLevel);
	}
	
	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
		stats.getDeceleration().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
		stats.getTurnAcceleration().unmodify(id);
		stats.getBallisticRoFMult().unmodify(id);
		stats.getEnergyRoFMult().unmodify(id);
		stats.getFluxDissipation().unmodify(id);
	}
	
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
		if (system.isActive()) {
			return Constants.sys_i18n.get("cp_info_1");
		}
		return Constants.sys_i18n.get("cp_info_0");
	}
	
	/**
	 * The numbers passed here repeat those in apply: 20 speed, 200% handling, 25% dissipation and
	 * the rate-of-fire multiplier. Only index 3 is flagged true, as a debuff. Any other index
	 * returns null.
	 */
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			return new StatusData(Constants.sys_i18n.format("cp_stats_0", 20f * effectLevel), false);
		}
		if (index == 1) {
			return new StatusData(Constants.sys_i18n.format("cp_stats_1", 200f * effectLevel), false);
		}
		if (index == 2) {
			return new StatusData(Constants.sys_i18n.format("cp_stats_2", 25f * effectLevel), false);
		}
		if (index == 3) {
			return new StatusData(Constants.sys_i18n.format("cp_stats_3", 1.0f - 0.50f * effectLevel), true);
		}
		return null;
	}
	
}
