/*
 * Ship system that, while active, buffs every living same-owner ship within 3000 units, leaving
 * out fighters, station modules and shuttle pods, and draws sweeping EMP arcs and ring bursts
 * around the source ship. The ships buffed last frame are kept in the shared combat data container
 * under the system id plus the ship id. Each apply compares that list with the ships now in range,
 * buffs those present and strips the buff from those that dropped out. unapply strips the buff
 * from every ship in the stored list.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.plugins.AL_DataContainer;
import data.scripts.util.MagicRender;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.OwnerUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lazywizard.lazylib.combat.entities.SimpleEntity;
import org.lwjgl.util.vector.Vector2f;

public class AL_FacelessDanceStats extends BaseShipSystemScript {
	
	private static final Color DANCE_COLOR = new Color(255, 100, 100, 255);
	private static final Color RING_COLOR = new Color(255, 100, 100, 75);
	private static final float RANGE = 3000;
	/**
	 * Sweep angle for the arc effect, kept between frames. It advances 180 degrees per second and
	 * is wrapped by clampAngle.
	 */
	private float arcAngle = 0;
	/**
	 * Ring bursts fire every 3 seconds and arcs every 0.1 to 0.2 seconds.
	 */
	private IntervalUtil circleEmitterInterval = new IntervalUtil(3, 3),
					     arcEmitterInterval = new IntervalUtil(0.1f, 0.2f);
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		if (!(stats.getEntity() instanceof ShipAPI)) return;
		ShipAPI ship = (ShipAPI) stats.getEntity();
		CombatEngineAPI engine = Global.getCombatEngine();
		// apply receives no frame time, so the engine's last-frame duration drives both intervals
		// and the sweep. At 60 fps that is about 0.0167 s, moving the angle about 3 degrees per
		// frame.
		float amount = engine.getElapsedInLastFrame();
		circleEmitterInterval.advance(amount);
		arcEmitterInterval.advance(amount);
		arcAngle += amount * 180;
		arcAngle = MathUtils.clampAngle(arcAngle);
		if (arcEmitterInterval.intervalElapsed()) {
			// The arc runs from 15–30 degrees ahead of the sweep angle to 15–30 degrees behind it,
			// so each arc spans 30 to 60 degrees.
			float startArcAngle = MathUtils.clampAngle(arcAngle + MathUtils.getRandomNumberInRange(15f, 30f));
			float endArcAngle = MathUtils.clampAngle(arcAngle - MathUtils.getRandomNumberInRange(15f, 30f));
			// skip arcs whose ends fall within the ship's forward sector, 20 degrees either side
			if (!(Math.abs(MathUtils.getShortestRotation(ship.getFacing(), startArcAngle)) < 20 || Math.abs(MathUtils.getShortestRotation(ship.getFacing(), endArcAngle)) < 20)) {
				// Arcs sit on a circle of radius 35–40 around a point 25 units behind the ship.
				// They deal zero damage and zero EMP, so they are purely visual.
				Vector2f center = MathUtils.getPointOnCircumference(ship.getLocation(), 25, ship.getFacing() - 180);
				float radius = MathUtils.getRandomNumberInRange(35f, 40f);
				Vector2f startPoint = MathUtils.getPointOnCircumference(center, radius, startArcAngle);
				Vector2f endPoint = MathUtils.getPointOnCircumference(center, radius, endArcAngle);
				engine.spawnEmpArc(ship, startPoint, ship, new SimpleEntity(endPoint), DamageType.OTHER, 0, 0, 1000, null, 10, 
								   RING_COLOR, DANCE_COLOR);
			}
		}
		if (circleEmitterInterval.intervalElapsed()) {
			// Three ring sprites are spawned 30 units behind the ship, each with a random size of
			// 30–90, a random angle and a random spin.
			for (int i=0; i<3; i++) {
				SpriteAPI sprite = Global.getSettings().getSprite("effects", "AL_faceless_ring");
				float dynamicSize = MathUtils.getRandomNumberInRange(30f, 90f);
				MagicRender.battlespace(sprite, MathUtils.getPointOnCircumference(ship.getLocation(), 30, 
																					ship.getFacing() + 180), new Vector2f(),
						       new Vector2f(dynamicSize, dynamicSize), new Vector2f(2200, 2200), 
						       MyMath.getRandomAngle(), MathUtils.getRandomNumberInRange(-60f, 60f), RING_COLOR, 
						       true, 0.25f, 0.25f, 1);
			}
			Global.getSoundPlayer().playSound("AL_facelessdance_ring", 1f, 1f, ship.getLocation(), Misc.ZERO);
		}
		// Adding the ship id keeps separate lists for two ships that run the same system.
		String shipID = id + "_" + ship.getId();
		Map<String, List<ShipAPI>> keyToShips = AL_DataContainer.LocalData.getCurrent().keyToShips;
		List<ShipAPI> affectShips;
		// The list is created once and then changed in place, so the map entry always holds the
		// latest set.
		if (keyToShips.containsKey(shipID)) {
			affectShips = keyToShips.get(shipID);
		} else {
			affectShips = new ArrayList<>();
			keyToShips.put(shipID, affectShips);
		}
		List<ShipAPI> targets = CombatUtils.getShipsWithinRange(ship.getLocation(), RANGE);
		// The copy keeps last frame's ships before the clear, and every ship still in range is
		// removed from it. For example, with A and B last frame and A and C now, A and C get the
		// buff and only B is cleared.
		List<ShipAPI> shipToClearBuff = new ArrayList<>(affectShips);
		affectShips.clear();
		for (ShipAPI target : targets) {
			if (!target.isAlive() || !OwnerUtils.isSameOwner(ship, target)) continue;
			if (target.isFighter() || target.isStationModule()) continue;
			if (target.isShuttlePod()) continue;
			affectShips.add(target);
			shipToClearBuff.remove(target);
			// Every frame the buff is applied again under the same id, which replaces the earlier
			// modifier instead of stacking a new one.
			applyBuff(engine, target, id);
		}
		for (ShipAPI target : shipToClearBuff) {
			clearBuff(target, id);
		}
	}
	
	public void unapply(MutableShipStatsAPI stats, String id) {
		// Forcing the interval to elapse makes the next activation emit rings on its first frame
		// instead of waiting 3 seconds.
		circleEmitterInterval.forceIntervalElapsed();
		if (!(stats.getEntity() instanceof ShipAPI)) return;
		ShipAPI ship = (ShipAPI) stats.getEntity();
		String shipID = id + "_" + ship.getId();
		Map<String, List<ShipAPI>> keyToShips = AL_DataContainer.LocalData.getCurrent().keyToShips;
		// The list stays in the map, so the next activation's first apply treats it as the
		// previous set.
		if (keyToShips.containsKey(shipID)) {
			List<ShipAPI> affectShips = keyToShips.get(shipID);
			for (ShipAPI target : affectShips) {
				clearBuff(target, id);
			}
		}
	}
	
	/**
	 * Cuts armor and shield damage taken by 10%, raises dissipation by 10% and handling by 25%.
	 * The percentages in the player status rows are fixed strings and must change together with
	 * these numbers.
	 */
	private void applyBuff(CombatEngineAPI engine, ShipAPI ship, String id) {
		MutableShipStatsAPI stats = ship.getMutableStats();
		stats.getArmorDamageTakenMult().modifyMult(id, 0.90f);
		stats.getShieldDamageTakenMult().modifyMult(id, 0.90f);
		stats.getFluxDissipation().modifyPercent(id, 10f);
		stats.getAcceleration().modifyPercent(id, 25f);
		stats.getDeceleration().modifyPercent(id, 25f);
		stats.getMaxTurnRate().modifyPercent(id, 25f);
		stats.getTurnAcceleration().modifyPercent(id, 25f);
		if (engine.getPlayerShip() == ship) {
			engine.maintainStatusForPlayerShip(id + "_0", "graphics/icons/hullsys/high_energy_focus.png",
											   Constants.sys_i18n.get("fd_name"), Constants.sys_i18n.format("fd_1", "10%"), false);
			engine.maintainStatusForPlayerShip(id + "_1", "graphics/icons/hullsys/damper_field.png", 
											   Constants.sys_i18n.get("fd_name"), Constants.sys_i18n.format("fd_2", "25%"), false);
			engine.maintainStatusForPlayerShip(id + "_2", "graphics/icons/hullsys/high_energy_focus.png", 
											   Constants.sys_i18n.get("fd_name"), Constants.sys_i18n.format("fd_3", "10%"), false);
		}
		// On about one frame in four, each buffed ship gets a particle somewhere within its
		// collision radius.
		if (Math.random() < 0.25) {
			float size = MathUtils.getRandomNumberInRange(9f, 16f);
			float duration = MathUtils.getRandomNumberInRange(0.8f, 1.6f);
			float brightness = MathUtils.getRandomNumberInRange(0.4f, 1f);
			Vector2f location = MathUtils.getRandomPointInCircle(ship.getLocation(), ship.getCollisionRadius());
			engine.addSmoothParticle(location, Misc.ZERO, size, brightness, duration, DANCE_COLOR);
		}
	}
	
	private void clearBuff(ShipAPI ship, String id) {
		MutableShipStatsAPI stats = ship.getMutableStats();
		stats.getArmorDamageTakenMult().unmodify(id);
		stats.getShieldDamageTakenMult().unmodify(id);
		stats.getFluxDissipation().unmodify(id);
		stats.getAcceleration().unmodify(id);
		stats.getDeceleration().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
		stats.getTurnAcceleration().unmodify(id);
	}
	
	// collects the points that lie on the convex hull of the given set
	private static List<Vector2f> outerTrees(Set<Vector2f> points) {
		// Each pair of points counts as a hull edge when none of the other points lies strictly on
		// one side of its line. This costs O(n³). An empty set returns an empty list, and two
		// points are both returned.
		Vector2f[] pointArray = points.toArray(new Vector2f[points.size()]);
		Set<Vector2f> ans = new HashSet<>();
		if (pointArray.length == 1) {
			ans.add(pointArray[0]);
			return new ArrayList<>(ans);
		}
		for (int i=0; i<pointArray.length-1; i++) {
			for (int j=i+1; j<pointArray.length; j++) {
				int oneSide = 0;
				for (int k=0; k<pointArray.length; k++) {
					if (k != i && k != j) {
						if (calcuTriangle(pointArray[i], pointArray[j], pointArray[k]) > 0) oneSide++;
					}
				}
				// In a unit square with its centre added, (0,0)-(1,0) has every other point on one
				// side and qualifies. The centre with (0,0) has one point on each side and does
				// not, so the centre never enters the result.
				if (oneSide == pointArray.length-2 || oneSide == 0) {
					ans.add(pointArray[i]);
					ans.add(pointArray[j]);
				}
				int otherSide = 0;
				for (int k=0; k<pointArray.length; k++) {
					if (k != i && k != j) {
						if (calcuTriangle(pointArray[i], pointArray[j], pointArray[k]) < 0) otherSide++;
					}
				}
				if (otherSide == pointArray.length-2 || otherSide == 0) {
					ans.add(pointArray[i]);
					ans.add(pointArray[j]);
				}
			}
		}
		return new ArrayList<>(ans);
	}

	/**
	 * Returns twice the signed area of the triangle, which is the cross product (a2−a1)×(a3−a1).
	 * It is positive when a3 lies to the left of a1→a2 and zero when the points are collinear. For
	 * (0,0), (1,0), (0,1) it gives 1.
	 */
	private static float calcuTriangle(Vector2f a1, Vector2f a2, Vector2f a3) {
		return a1.x*a2.y + a3.x*a1.y + a2.x*a3.y - a3.x*a2.y - a2.x*a1.y - a1.x*a3.y;
	}
	
	/**
	 * Only one status row, index 0, is shown.
	 */
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			return new StatusData(Constants.sys_i18n.get("fd_main"), false);
		}
		return null;
	}
	
}
