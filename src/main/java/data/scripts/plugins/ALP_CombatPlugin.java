/*
 * Runs per-frame combat logic for three effects, keeping shared state in a LocalData object that
 * init stores in the engine's custom data. Each frame it first draws the player ship's
 * crystal-blast cooldown, even while paused. When unpaused, it advances the arm animation of each
 * tracked ship whose hull id starts with "Knight_holyGrail", drops dead ones and starts tracking
 * new ones, and advances subspace detonation for ships carrying the matching weapon. It also
 * splits each guided "AL_chaosdisruptor_missile_ying" missile into five once it comes within 300
 * units of its target.
 */
package data.scripts.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import data.hullmods.AL_PurpleDiamond;
import data.scripts.util.MagicAnim;
import data.scripts.util.MagicRender;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.SoundUtils;
import data.scripts.utils.AL.visual.SpriteUtils;
import data.scripts.utils.everyframe.ALP_SubspaceDetonationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class ALP_CombatPlugin extends BaseEveryFrameCombatPlugin {

	private CombatEngineAPI engine;

	public ALP_CombatPlugin() {
	}

	@Override
	public void init(CombatEngineAPI engine) {
		this.engine = engine;
		//初始化本地数据
		engine.getCustomData().put(LocalData.ID, new LocalData());
	}

	@Override
	public void advance(float amount, List<InputEventAPI> events) {
		if (engine == null) return;


		//hack 显示紫晶冷却
		ShipAPI player = engine.getPlayerShip();
		if (player != null && player.isAlive()) {
			AL_PurpleDiamond.CrystalBlastData data = DataUtils.getDataWithNull(AL_PurpleDiamond.CrystalBlastData.CREATOR, player);
			if(data!=null) {
				data.drawHudCD(player);
			}
		}



		// The cooldown display above runs before this check so it still shows while paused.
		if (engine.isPaused()) return;
		//获取数据
		LocalData localData = LocalData.getInstance();


		//处理神盾效果
		List<HolyGrailEffect> holyGrailEffects=localData.holyGrailEffects;

		Iterator<HolyGrailEffect> hGEIter = holyGrailEffects.iterator();
		// Holds the ships advanced this frame, so the ship loop starts tracking only ships not
		// already tracked; dead ships are removed first, and the loop skips dead ships, so a
		// destroyed ship is never re-added.
		List<ShipAPI> advancedHolyGrails=new ArrayList<>();
		while (hGEIter.hasNext()) {
			HolyGrailEffect effect = hGEIter.next();
			if (!effect.ship.isAlive()) {
				//删除已经战损的
				hGEIter.remove();
			} else {
				effect.advance(amount);
				advancedHolyGrails.add(effect.ship);
			}
		}

		//遍历舰船
		for (ShipAPI ship : engine.getShips()) {

			if (!ship.isAlive()) continue;


			//子空间引爆逻辑更新
			if (ALP_SubspaceDetonationManager.hasSpecWeapon(ship)) {
				ALP_SubspaceDetonationManager manager =
						DataUtils.getData(ALP_SubspaceDetonationManager.CREATOR, ship);
				manager.advance(engine, amount);
			}

			//未记录过呢神盾效果
			if (!advancedHolyGrails.contains(ship) && ship.getHullSpec().getHullId().startsWith("Knight_holyGrail")) {
				// A new effect positions its arms in its constructor and is advanced normally from
				// the next frame.
				holyGrailEffects.add(new HolyGrailEffect(ship));
			}

		}

		for (DamagingProjectileAPI projectile : engine.getProjectiles()) {
			if (projectile instanceof MissileAPI) {
				if (projectile.getProjectileSpecId().equals("AL_chaosdisruptor_missile_ying")) {
					MissileAPI missile = (MissileAPI) projectile;
					MissileAIPlugin ai = missile.getMissileAI();
					if (ai instanceof GuidedMissileAI) {
						GuidedMissileAI guidedAI = (GuidedMissileAI) ai;
						CombatEntityAPI target = guidedAI.getTarget();
						// Distance is measured between missile and target in world units; anything
						// closer than 300 triggers the split this frame.
						if (target != null && MathUtils.getDistance(missile, target) < 300) {
							float rippleSize1 = 40f;
							float rippleSize2 = 300f;
							Vector2f rippleLoc = missile.getLocation();
							MagicRender.battlespace(
									SpriteUtils.getFxSprite("AL_ripple0"),
									rippleLoc,
									MyMath.ZERO,
									new Vector2f(rippleSize1, rippleSize1),
									new Vector2f(rippleSize2, rippleSize2),
									0,
									0,
									Constants.SOLID_PURPLE_1,
									true,
									0f,
									0f,
									MathUtils.getRandomNumberInRange(0.3f, 0.4f)
							);
							engine.addSmoothParticle(
									rippleLoc,
									MyMath.ZERO,
									400,
									1.0f,
									0.4f,
									Constants.SOLID_BRIGHT_LILAC
							);
							engine.addSwirlyNebulaParticle(
									rippleLoc, MyMath.ZERO, MathUtils.getRandomNumberInRange(100f, 150f), 1.5f, 0.5f, 0, MathUtils.getRandomNumberInRange(0.5f, 0.6f), Constants.SOLID_PURPLE_1, true
							);

							float missileFacing = missile.getFacing();
							// Spawns five sub-missiles at 30 degree steps around the parent's
							// facing, all aimed at the parent's target; for facing 90 they head
							// 30, 60, 90, 120 and 150.
							for (int i = -2; i < 3; i++) {
								MissileAPI sub = (MissileAPI) engine.spawnProjectile(missile.getSource(), missile.getWeapon(), "AL_chaosdisruptor_split_ying",
										rippleLoc, missileFacing + 30 * i, null);
								GuidedMissileAI subAI = (GuidedMissileAI) sub.getMissileAI();
								subAI.setTarget(target);
							}

							SoundUtils.playSoundOnce("AL_hundun_ying_missile_split", rippleLoc);
							// The parent is removed after spawning so only the five sub-missiles
							// continue.
							engine.removeEntity(missile);
						}
					}
				}


			}

		}
	}

	@Override
	public void renderInWorldCoords(ViewportAPI viewport) {


	}

	public static class LocalData {
		private final static String ID = "knight_LocalData";

		public static LocalData getInstance() {
			// Without a combat engine, a fresh unattached instance is returned, so anything
			// written to it is not kept.
			if (Global.getCombatEngine() != null) {
				//理论上来说这肯定不会空
				return (LocalData) Global.getCombatEngine().getCustomData().get(ID);
			} else {
				return new LocalData();
			}
		}

		/**
		 * Owned by the combat-scoped LocalData, so tracked effects last for one battle; the plugin
		 * reads this field directly.
		 */
		private final List<HolyGrailEffect> holyGrailEffects = new ArrayList<>(5);


	}

	/**
	 * Swings two decorative arm weapons, mounted in slots ARM0 and ARM1, to mirrored angles around
	 * the ship's facing on a repeating cycle.
	 */
	public static class HolyGrailEffect {
		private ShipAPI ship;
		private WeaponAPI arm0;
		private WeaponAPI arm1;

		private float spinRotation;         //转身度数
		private float spinDuration = 2f;    //转身时间
		private float spinElapsed = 0f;     //转身消耗

		private boolean isUsedSystem = false;

		public HolyGrailEffect(ShipAPI ship) {
			this.ship = ship;
			for (WeaponAPI weaponAPI : ship.getAllWeapons()) {
				if (weaponAPI.isDecorative()) {

					if (weaponAPI.getSlot().getId().contentEquals("ARM0")) {
						arm0 = weaponAPI;
					}
					if (weaponAPI.getSlot().getId().contentEquals("ARM1")) {
						arm1 = weaponAPI;
					}
				}
			}
			// Replaces the field default of 2, so one full swing cycle takes 6 seconds.
			spinDuration = 6f;
			// A zero-time advance sets the arm angles as soon as the effect is created.
			advance(0f);
		}

		public void advance(float amount) {
			spinElapsed += amount;
			// Wraps to zero rather than subtracting, so any time past the cycle end is dropped.
			if (spinElapsed >= spinDuration) {
				spinElapsed = 0f;
			}


			//转身
			float spinNormalized = spinElapsed < spinDuration / 2 ? spinElapsed / (spinDuration / 2) : 1f - (spinElapsed - spinDuration / 2) / (spinDuration / 2);
			// spinNormalized rises from 0 to 1 over the first half of the cycle and falls back
			// over the second half; at 1.5 s of a 6 s cycle it is 0.5, and at 3 s it is 1.
			spinRotation = MagicAnim.smoothReturnNormalizeRange(spinNormalized, 0, 1);
			// Maps the smoothed value to plus or minus 30 degrees: 1 gives +30, 0.5 gives 0 and 0
			// gives -30.
			spinRotation = (spinRotation - 0.5f) * 60f;

			// The arms mirror each other: with facing 90 and rotation 30, arm0 points to 120 and
			// arm1 to 60.
			float rotate1 = ship.getFacing() + spinRotation;
			float rotate2 = ship.getFacing() - spinRotation;
			rotate1 = MathUtils.clampAngle(rotate1);
			rotate2 = MathUtils.clampAngle(rotate2);
			arm0.setCurrAngle(rotate1);
			arm1.setCurrAngle(rotate2);


			//损毁则停止系统动画
			if (!isUsedSystem) {
				if (!ship.isAlive()) {
					stop();
				}
			}
		}

		private void stop() {
			isUsedSystem = true;
		}
	}

}
