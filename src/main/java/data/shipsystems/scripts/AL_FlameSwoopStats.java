/*
 * Gives a ship system that pins the ship in place while charging up, then lunges it forward with
 * flat speed and acceleration bonuses, less armor and hull damage, and an automatic turn toward
 * the target it had when the lunge began. While charging, flame particles are pulled into the
 * weighted engine points. In any later state a one-shot exhaust burst plays, followed by a loop
 * sound and nebula puffs each call. A nested combat plugin, made on the first apply that has a
 * ship, draws six flame trails around the ship's nose, faded by a smoothed system level. `unapply`
 * clears every stat change, the target and the burst flag, and drops the trail plugin only once it
 * has finished.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.plugins.MagicTrailPlugin;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.visual.SpriteUtils;

import java.awt.Color;
import java.util.List;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.entities.AnchoredEntity;
import org.lwjgl.util.vector.Vector2f;

public class AL_FlameSwoopStats extends BaseShipSystemScript {

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		// drop the acceleration bonus while the system winds down
		if (state == State.OUT) {
			stats.getAcceleration().unmodify(id);

		} else {
			stats.getAcceleration().modifyFlat(id, 1800f);

		}
		
		// Unlike acceleration, this bonus stays on through every state until unapply.
		stats.getDeceleration().modifyFlat(id, 1800f);
		
		stats.getTurnAcceleration().modifyFlat(id, 100f * effectLevel);
		
		final ShipAPI ship = (ShipAPI) stats.getEntity();
		if (ship != null) {
			// Jitter scales with effectLevel; at level 0.5 that is intensity 0.25 and range 10.
			ship.setJitter(id, Constants.SOLID_ORANGE_0, 0.5f * effectLevel, 2, 20f * effectLevel);
			
			// Only one trail plugin exists per script instance, and it registers itself with the
			// engine in its constructor, so it keeps running across activations until it finishes.
			if (trailManager == null) {
				trailManager = new FlameSwoopTrailManager(ship);
			}
		}
		
		// Full level halves the armor and hull damage taken; at level 0.4 the multiplier is 0.8.
		stats.getArmorDamageTakenMult().modifyMult(id, 1f - 0.5f * effectLevel);
		stats.getHullDamageTakenMult().modifyMult(id, 1f - 0.5f * effectLevel);
		
		if (state == State.IN) {
			stats.getMaxSpeed().modifyMult(id, 0f);
			
			if (ship != null) {
				CombatEngineAPI engine = Global.getCombatEngine();
                // Engines are weighted by their thrust contribution, so larger engines are picked
                // more often.
                WeightedRandomPicker<Vector2f> engineLocs = new WeightedRandomPicker();
                for (ShipEngineControllerAPI.ShipEngineAPI shipEngine : ship.getEngineController().getShipEngines()) {
                    engineLocs.add(shipEngine.getLocation(), shipEngine.getContribution());
                }

				// Each of the ten particles starts 120 to 150 units behind a picked engine, spread
				// by 20 times a Gaussian in degrees, and aims at a point within 10 units of that
				// engine.
				for (int i = 0; i < 10; i++) {
					float size = MathUtils.getRandomNumberInRange(10f, 20f);
					Vector2f pick = engineLocs.pick();
					Vector2f loc = MathUtils.getRandomPointInCircle(pick, 10f);
					Vector2f spawnLoc = MathUtils.getPointOnCircumference(pick,
							MathUtils.getRandomNumberInRange(120f, 150f),
							ship.getFacing() - 180f + 20f * MyMath.getGaussian());
					Vector2f vel = MathUtils.getPointOnCircumference(null, 
							MathUtils.getDistance(spawnLoc, loc),
							VectorUtils.getAngle(spawnLoc, loc));
					
					// Lower levels get longer lives, so at level 0 a particle lives 0.4 to 0.6 s,
					// and at level 1 only 0.2 to 0.4 s.
					float duration = MathUtils.getRandomNumberInRange(0.2f, 0.4f)
							+ 0.2f * (1f - effectLevel);
					
					// Speed is distance over lifetime, so each particle reaches its aim point as
					// it expires; for example, 135 units over 0.3 s gives 450.
					vel.scale(1f / duration);
					Color color = new Color(
							MathUtils.getRandomNumberInRange(210, 255),
							MathUtils.getRandomNumberInRange(60, 90),
							MathUtils.getRandomNumberInRange(30, 75),
							MathUtils.getRandomNumberInRange(80, 120));
					engine.addSmoothParticle(spawnLoc, vel, size, 1f, 0.5f, duration, color);
				}
			}
		} else {
			// Manual turning is shut off here, and the ship is steered only through the angular
			// velocity set below.
			stats.getMaxTurnRate().modifyMult(id, 0f);
			// This uses the same id as the zero multiplier from the charge-up phase, so it
			// overwrites that multiplier and speed returns.
			stats.getMaxSpeed().modifyMult(id, 1f);
			stats.getMaxSpeed().modifyFlat(id, 600f * effectLevel);
			
			// The burst is one-shot per activation, and unapply clears the flag for the next use.
			if (!switchToActive) {
				switchToActive = true;
				if (ship != null) {
					CombatEngineAPI engine = Global.getCombatEngine();
					Global.getSoundPlayer().playSound("AL_flameswoop_activate", 1f, 0.8f, 
							ship.getLocation(), ship.getVelocity());
					
                    WeightedRandomPicker<Vector2f> engineLocs = new WeightedRandomPicker();
                    for (ShipEngineControllerAPI.ShipEngineAPI shipEngine : ship.getEngineController().getShipEngines()) {
						Vector2f location = shipEngine.getLocation();
                        engineLocs.add(location, shipEngine.getContribution());
						// Each flash is the engine's contribution times 1500 in size, so 0.25
						// gives 375.
						engine.addSmoothParticle(location, ship.getVelocity(), 
								shipEngine.getContribution() * 1500f, 1f, 0.5f, 0.5f, Constants.SOLID_RED_0);
                    }

					for (int i = 0; i < 20; i++) {
						float size = MathUtils.getRandomNumberInRange(120f, 210f);
						Vector2f loc = MathUtils.getRandomPointInCircle(engineLocs.pick(), 15f);
						Vector2f vel = MathUtils.getPointOnCircumference(null, 
								MathUtils.getRandomNumberInRange(100f, 200f),
								ship.getFacing() - 180f);
						float duration = MathUtils.getRandomNumberInRange(1f, 1.5f);
						Color color = new Color(
								MathUtils.getRandomNumberInRange(210, 255),
								MathUtils.getRandomNumberInRange(60, 90),
								MathUtils.getRandomNumberInRange(30, 75),
								MathUtils.getRandomNumberInRange(80, 120));
						engine.addNebulaParticle(loc, vel, size, 2f, 0.1f, 0f, duration, color);
					}
				}
			}
			
			if (ship != null) {
				// The target is captured once, so a target change mid-lunge does not redirect the
				// ship; unapply clears it.
				if (target == null) {
					target = ship.getShipTarget();
				}
				if (target != null) {
					// With target radius 50 and ship radius 80 the threshold is 180, and at
					// distance 90 distanceLevel is 0.5, so steering weakens as the ship closes in.
					final float threshold = target.getCollisionRadius() * 2f + ship.getCollisionRadius();
					final float distance = MathUtils.getDistance(ship.getLocation(), target.getLocation());
					final float distanceLevel = distance > threshold ? 1f : distance / threshold;
					
					float rotation = MathUtils.getShortestRotation(ship.getFacing(), VectorUtils.getAngle(
							ship.getLocation(), 
							target.getLocation()));
					
					// A target 120 degrees off is clamped to 45, which gives an angular velocity
					// of 22.5 at distanceLevel 0.5.
					float rotateThreshold = 45f;
					if (rotation > rotateThreshold) {
						rotation = rotateThreshold;
					} else if (rotation < -rotateThreshold) {
						rotation = -rotateThreshold;
					}
					ship.setAngularVelocity(rotation * distanceLevel);
				}
				
				CombatEngineAPI engine = Global.getCombatEngine();
				Global.getSoundPlayer().playLoop("AL_flameswoop_loop", ship, 1f, 0.6f * effectLevel, 
						ship.getLocation(), ship.getVelocity(), 0.1f, 0.2f);
				
				// one guaranteed puff per whole unit, the fractional remainder is a chance roll
				float checkTimes = MathUtils.getRandomNumberInRange(1f, 1f + 0.75f * effectLevel);
				// With checkTimes 1.6 the first pass always spawns a puff, the second passes 0.6
				// to rollChance, and the third ends the loop.
				while (checkTimes > 0f) {
					boolean play = false;
					if (checkTimes < 1f) {
						if (MyMath.rollChance(checkTimes)) {
							play = true;
						}
					} else {
						play = true;
					}

					if (play) {
						// Puffs grow with level, from 45 to 90 at level 0 up to 90 to 135 at full
						// level.
						float size = 45f * effectLevel + MathUtils.getRandomNumberInRange(45f, 90f);
						Vector2f loc = MathUtils.getRandomPointInCircle(ship.getLocation(), 
								ship.getCollisionRadius() * 0.6f);
						Vector2f vel = MathUtils.getPointOnCircumference(null, 
								MathUtils.getRandomNumberInRange(100f, 200f) * effectLevel,
								ship.getFacing() - 180f);
						float duration = MathUtils.getRandomNumberInRange(0.8f, 1.2f);
						Color color = new Color(
								MathUtils.getRandomNumberInRange(210, 255),
								MathUtils.getRandomNumberInRange(75, 120),
								MathUtils.getRandomNumberInRange(30, 75),
								MathUtils.getRandomNumberInRange(40, 80));
						engine.addNebulaParticle(loc, vel, size, 1.5f, 0.5f, 0f, duration, color);

					}
					checkTimes -= 1f;
				}
			}
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getAcceleration().unmodify(id);
		stats.getDeceleration().unmodify(id);
		
		stats.getMaxSpeed().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
		stats.getTurnAcceleration().unmodify(id);
		
		stats.getArmorDamageTakenMult().unmodify(id);
		stats.getHullDamageTakenMult().unmodify(id);
		
		// Zero jitter intensity switches off the glow set in apply.
		final ShipAPI ship = (ShipAPI) stats.getEntity();
		if (ship != null) {
			ship.setJitter(id, Constants.SOLID_ORANGE_0, 0f, 0, 0f);
		}

		target = null;
		switchToActive = false;
		// A plugin that is still running is kept, so the same trails carry on; a new one is made
		// only after cleanUp has set done.
		if (trailManager != null && trailManager.done) {
			trailManager = null;
		}
	}
	
	/**
	 * Holds the target for the current activation; it is null until the first non-charge-up apply.
	 */
	private ShipAPI target;
	private boolean switchToActive = false;
	private FlameSwoopTrailManager trailManager = null;

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return super.getStatusData(index, state, effectLevel);
	}

	@Override
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
		return super.getInfoText(system, ship);
	}
	
	/**
	 * Draws the six trails: the engine calls init, then advance each frame, and cleanUp
	 * unregisters the plugin when the ship dies or leaves play.
	 */
	private static final class FlameSwoopTrailManager extends BaseEveryFrameCombatPlugin {
		private CombatEngineAPI engine;

		private final ShipAPI ship;

		private boolean done = false;

		/**
		 * Tracks the system's active level, smoothed, so the trails fade rather than snap.
		 */
		private float tempLevel = 0f;

		private final static int SHARD_COUNT = 6;

		/**
		 * With six shards this is 2.5, so the offsets i minus 2.5 run from -2.5 to 2.5, centred on
		 * the facing.
		 */
		private final static float MIDDLE_MINUS = (float) (SHARD_COUNT - 1) / 2;

		private AnchoredEntity[] entities = new AnchoredEntity[SHARD_COUNT];
		private float[] trailIDs = new float[SHARD_COUNT];

		public FlameSwoopTrailManager(ShipAPI ship) {
			this.ship = ship;
			Global.getCombatEngine().addPlugin(this);
		}

		public void init(CombatEngineAPI engine) {
			this.engine = engine;
			for (int i = 0; i < SHARD_COUNT; i++) {
				float sort = i - MIDDLE_MINUS;
				float baseAngle = ship.getFacing();
				// Shards are 9 degrees apart, from facing -22.5 to +22.5, and sit on the collision
				// circle; the AnchoredEntity keeps each one fixed to the ship as it moves.
				float angle = baseAngle + sort * 9f;
				float radius = ship.getCollisionRadius();
				trailIDs[i] = MagicTrailPlugin.getUniqueID();
				entities[i] = new AnchoredEntity(ship,
						MathUtils.getPointOnCircumference(ship.getLocation(), radius, angle));
			}
		}

		public void advance(float amount, List<InputEventAPI> events) {
			if (engine.isPaused()) {
				return;
			}
			if (done) {
				return;
			}

			if (!ship.isAlive() || !engine.isEntityInPlay(ship)) {
				cleanUp();
				return;
			}

			final ShipSystemAPI system = ship.getSystem();
			float effectLevel = system.getEffectLevel();
			// Charge-up and charge-down count as zero, so the trails fade in only while active and
			// fade out after.
			if (system.isChargeup()) {
				effectLevel = 0f;
			} else if (system.isChargedown()) {
				effectLevel = 0f;
			}

			// At about 60 fps, amount is roughly 0.017, so the level moves about 8 percent of the
			// gap each frame.
			tempLevel = Misc.interpolate(tempLevel, effectLevel, 5f * amount);
			final Vector2f leadingPoint = MathUtils.getPointOnCircumference(ship.getLocation(),
					ship.getCollisionRadius() * 1.1f, ship.getFacing());

			// edgeLevel is 0.5 for shards 0 and 5, 0.9 for shards 2 and 3, and 0.7 in between.
			for (int i = 0; i < trailIDs.length; i++) {
				CombatEntityAPI entity = entities[i];
				float id = trailIDs[i];
				// outer shards are thinner and fainter than the middle ones
				final float edgeLevel = 1f - 0.5f * (Math.abs(i - MIDDLE_MINUS) / MIDDLE_MINUS);

				final Vector2f location = entity.getLocation();
				// Segment angles point from a spot just ahead of the nose out through each shard,
				// so the trails flare outward and back.
				float angle = VectorUtils.getAngle(leadingPoint, location);
				MagicTrailPlugin.AddTrailMemberAdvanced(
						entity,
						id,
						SpriteUtils.getZappy2TrailSprite(),
						location,
						100,
						50,
						angle,
						MathUtils.getShortestRotation(angle, ship.getFacing() - 180f),
						0f,
						45f * edgeLevel,
						180f * edgeLevel,
						Constants.SOLID_RED_0,
						Constants.SOLID_ORANGE_0,
						0.6f * tempLevel * edgeLevel,
						0.4f,
						0f,
						0.8f * edgeLevel,
						true,
						1000f,
						0,
						-1f,
						null,
						null,
						null,
						1f
				);
			}
		}

		/**
		 * After this the arrays are null, and the done flag both keeps advance from reaching them
		 * and lets the outer script discard this plugin.
		 */
		public void cleanUp() {
			for (int i = 0; i < trailIDs.length; i++) {
				CombatEntityAPI entity = entities[i];
				engine.removeEntity(entity);
			}

			entities = null;
			trailIDs = null;
			engine.removePlugin(this);
			done = true;
		}
	}
}
