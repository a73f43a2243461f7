/*
 * Trades firepower for defense and mobility while the system runs: rate of fire for all weapon
 * types drops, shield damage taken falls, and speed and turning rise, all in proportion to
 * effectLevel. Each apply call also draws a conductor sprite over the ship for a single frame,
 * with alpha equal to the level. unapply removes every modifier by the same id.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.plugins.MagicRenderPlugin;

public class AL_FluxCompressConductorStats extends BaseShipSystemScript {
	/**
	 * At full level fire rate falls 75 percent and mobility rises 25 percent.
	 */
	private static final float ROF_DEDUCTION = 75f;
	private static final float SHIELD_EFFICENCY = 75f;
	private static final float MANEUVER_INCREASE = 25f;

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		stats.getEnergyRoFMult().modifyPercent(id, - ROF_DEDUCTION * effectLevel);
		stats.getBallisticRoFMult().modifyPercent(id, - ROF_DEDUCTION * effectLevel);
		stats.getMissileRoFMult().modifyPercent(id, - ROF_DEDUCTION * effectLevel);

		// The shield multiplier comes from ROF_DEDUCTION, so at level 0.5 it is 0.625, and at full
		// level 0.25.
		stats.getShieldDamageTakenMult().modifyMult(id, 1f - ROF_DEDUCTION * effectLevel * 0.01f);

		stats.getMaxSpeed().modifyPercent(id, + MANEUVER_INCREASE * effectLevel);
		stats.getAcceleration().modifyPercent(id, + MANEUVER_INCREASE * effectLevel);
		stats.getDeceleration().modifyPercent(id, + MANEUVER_INCREASE * effectLevel);
		stats.getMaxTurnRate().modifyPercent(id, + MANEUVER_INCREASE * effectLevel);
		stats.getTurnAcceleration().modifyPercent(id, + MANEUVER_INCREASE * effectLevel);

		CombatEntityAPI entity = stats.getEntity();

		// Only ships get the sprite; other entities keep just the stat changes.
		if (!(entity instanceof ShipAPI)) {
			return;
		}

		// The sprite is set up and queued again every call, since a single-frame render lasts only
		// one frame.
		SpriteAPI conductor = Global.getSettings().getSprite("AL_ds_conductor", "conductor");
		conductor.setAngle(entity.getFacing() - 90f);
		conductor.setAlphaMult(effectLevel);
		conductor.setAdditiveBlend();

		MagicRenderPlugin.addSingleframe(
				conductor,
				stats.getEntity().getLocation(),
				CombatEngineLayers.JUST_BELOW_WIDGETS);
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Percentages are cut to integers, so level 0.5 shows 37 for the fire rate, and only index
		// 2 is flagged true.
		if (index == 0) {
			return new StatusData("Enhance shield by " + (int) (SHIELD_EFFICENCY * effectLevel) + "%", false);
		} else if (index == 1) {
			return new StatusData("Increase Mobility by " + (int) (MANEUVER_INCREASE * effectLevel) + "%", false);
		} else if (index == 2) {
			return new StatusData("Decrease fire rate by " + (int) (ROF_DEDUCTION * effectLevel) + "%", true);
		}
		return null;
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getEnergyRoFMult().unmodify(id);
		stats.getBallisticRoFMult().unmodify(id);
		stats.getMissileRoFMult().unmodify(id);
		stats.getShieldDamageTakenMult().unmodify(id);

		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
		stats.getDeceleration().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
		stats.getTurnAcceleration().unmodify(id);
	}
}
