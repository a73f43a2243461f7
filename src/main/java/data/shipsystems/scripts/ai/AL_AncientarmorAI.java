package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;

import data.shipsystems.scripts.AL_AncientarmorStats;

import java.util.List;

import org.lazywizard.lazylib.combat.AIUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.util.vector.Vector2f;

/**
 * Toggles the system from a score. When inactive, a score above 2.5 turns it on. When active, a
 * score of 2.5 or less turns it off.
 */
public class AL_AncientarmorAI implements ShipSystemAIScript {

	private final IntervalUtil tracker = new IntervalUtil(0.4f, 0.6f);
	private ShipAPI ship;
	private ShipwideAIFlags flags;
	private CombatEngineAPI engine;
	private ShipSystemAPI system;

	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.flags = flags;
		this.engine = engine;
		this.system = system;
	}

	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		if (engine == null) {
			return;
		}

		if (engine.isPaused()) {
			return;
		}
		tracker.advance(amount);
		if (!tracker.intervalElapsed()) {
			return;
		}

		//Turn it off if the system will put us over the top
		FluxTrackerAPI flux = ship.getFluxTracker();
		// When active and one more second of system flux would exceed capacity, the system is
		// toggled off. Returning here stops the scoring below from toggling it back on in the same
		// tick.
		if (system.isActive() &&  system.getFluxPerSecond() + flux.getCurrFlux() > flux.getMaxFlux()) {
			ship.useSystem();
			return;
		}

		float decisionLevel = 0f;

		//Less likely while pursuing
		if (flags.hasFlag(ShipwideAIFlags.AIFlags.PURSUING)) {
			decisionLevel -= 5f;
		}

		if (flags.hasFlag(ShipwideAIFlags.AIFlags.SAFE_FROM_DANGER_TIME)) {
			decisionLevel -= 5f;
		}

		if (flags.hasFlag(ShipwideAIFlags.AIFlags.HAS_INCOMING_DAMAGE)) {
			decisionLevel += 6f;
		}

		//See if it is worth using in general to absorb damage
		float damageAmount = 0;

		//Enemy missiles within 500 that have not hit yet count as incoming damage
		List<MissileAPI> missileAPIs = AIUtils.getNearbyEnemyMissiles(ship,500f);
		if (!missileAPIs.isEmpty()) {
			for (MissileAPI missileAPI : missileAPIs){
				if (!missileAPI.didDamage()){
					// Incoming damage is weighted by its damage type's shield multiplier.
					damageAmount += missileAPI.getDamageAmount()*missileAPI.getDamageType().getShieldMult();
				}
			}
		}

		//Projectiles within 500 also count as damage
		List<DamagingProjectileAPI> projs = CombatUtils.getProjectilesWithinRange(ship.getLocation(), 500);
		for (DamagingProjectileAPI proj: projs) {
			//Ignore our own and our side's ones that are not fading, and those that already hit
			if (!proj.isFading() && (proj.getSource() == ship || proj.getOwner() == ship.getOwner()) || proj.didDamage()){
				continue;
			}

			damageAmount += proj.getDamageAmount() * proj.getDamageType().getShieldMult();
		}

		//Ships with shields
		if (ship.getShield() != null) {
			// damageAmount is on both sides of the comparison. With no incoming damage it is never
			// greater, so a shielded ship takes the else branch and nets +5 - 8 = -3.
			float shieldFactor = ship.getShield().getFluxPerPointOfDamage() * ship.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
			if (shieldFactor * damageAmount >  damageAmount * (1 - AL_AncientarmorStats.MAX_DAMAGE_REDUCTION_FACTOR) * AL_AncientarmorStats.DAMAGE_TO_FLUX_RATIO) {
				decisionLevel -= 4f; //Works okay with a shield, don't use it
			} else {
				decisionLevel += 5f;
				// Incoming damage of at most 5% of max flux counts as not worth absorbing.
				if (damageAmount <= ship.getFluxTracker().getMaxFlux() * 0.05f){
					decisionLevel -= 8f;
				} else {
					decisionLevel += 4f;
				}
			}
		}

		// Soft flux as a fraction of max flux. Above 0.3 the score gets +2 and is then multiplied,
		// so 3 becomes 7.5.
		float currentReserves = (flux.getCurrFlux() - flux.getHardFlux())/ flux.getMaxFlux();
		if (currentReserves > 0.3f){
			decisionLevel += 2f;
			decisionLevel *= 1.5f;
		}

		// Applied after the multiplier, so backing off halves the final score.
		if (flags.hasFlag(ShipwideAIFlags.AIFlags.BACK_OFF)) {
			decisionLevel *= 0.5f;
		}

		if (!system.isActive() && decisionLevel > 2.5f && AIUtils.canUseSystemThisFrame(ship)) {
			ship.useSystem();
		}

		//Turn it off when it is no longer worth it
		if (system.isActive() && decisionLevel <= 2.5f) {
			ship.useSystem();
		}
	}
}
