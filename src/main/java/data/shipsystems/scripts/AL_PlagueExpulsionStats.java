/*
 * Boosts speed, maneuvering, weapon fire rate and flux efficiency in proportion to effectLevel. It
 * also adds jitter, a weapon glow, engine recolouring and random afterimages trailing opposite the
 * ship's motion. A toggle field makes one additive copy of the hull sprite appear only on the
 * first apply of each activation; unapply resets the flag and clears the visual effects.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.plugins.MagicRenderPlugin;
import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;

import java.awt.Color;
import java.util.EnumSet;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_PlagueExpulsionStats extends BaseShipSystemScript {

    private static final Color SPRITE_COLOR = new Color(255, 100, 100, 200);
    private static final Color TRANSFER_COLOR = new Color(100, 100, 255, 10);

    private static final float MANU = 75f;
    private static final float SPEED = 100f;
    private static final float WEAPON_RATE = 50f;
    private static final float WEAPON_FLUXSAVE = 50f;

    /**
     * Set on the first apply and cleared in unapply, so each activation spawns exactly one hull
     * ghost.
     */
    private boolean toggle = false;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        if (!(stats.getEntity() instanceof ShipAPI))
            return;
        ShipAPI ship = (ShipAPI) stats.getEntity();

        stats.getMaxSpeed().modifyPercent(id, SPEED * effectLevel);
        // Acceleration and turn acceleration get twice the MANU bonus: 150% at full effect.
        stats.getAcceleration().modifyPercent(id, MANU * effectLevel * 2f);
        stats.getDeceleration().modifyPercent(id, MANU * effectLevel);
        stats.getMaxTurnRate().modifyPercent(id, MANU * effectLevel);
        stats.getTurnAcceleration().modifyPercent(id, MANU * effectLevel * 2f);
        // Percent savings become a multiplier: 50% at full effect gives 0.5x flux cost, and rate
        // of fire reaches 1.5x.
        stats.getEnergyWeaponFluxCostMod().modifyMult(id, 1f - WEAPON_FLUXSAVE * 0.01f * effectLevel);
        stats.getBallisticWeaponFluxCostMod().modifyMult(id, 1f - WEAPON_FLUXSAVE * 0.01f * effectLevel);
        stats.getEnergyRoFMult().modifyMult(id, 1f + WEAPON_RATE * 0.01f * effectLevel);
        stats.getBallisticRoFMult().modifyMult(id, 1f + WEAPON_RATE * 0.01f * effectLevel);

        // The blend weight is 1 - effectLevel, so it falls to 0 at full effect.
        Color color = ALMisc.colorBlend(SPRITE_COLOR, TRANSFER_COLOR, 1f - effectLevel);
        if (!toggle) {
            toggle = true;
            SpriteAPI sprite = Global.getSettings().getSprite(ship.getHullSpec().getSpriteName());
            sprite.setAdditiveBlend();
            sprite.setColor(SPRITE_COLOR);
            sprite.setAngle(ship.getFacing() - 90f);
            MagicRenderPlugin.addBattlespace(sprite, ship.getLocation(), ship.getVelocity(), new Vector2f(220f, 220f),
                    ship.getAngularVelocity(), 0.2f, 0.2f, 0.6f, CombatEngineLayers.JUST_BELOW_WIDGETS);
        }
        // Only some apply calls, those where MyMath.rollChance(0.25f) succeeds, spawn an
        // afterimage.
        if (MyMath.rollChance(0.25f)) {
            float facing = MathUtils.clampAngle(ship.getFacing());
            float velFacing = VectorUtils.getFacing(ship.getVelocity());
            // A base angle is picked between the facing and the velocity heading, then jittered by
            // ±15 and flipped by 180. For facing 0 and heading 40, a pick of 20 plus 15 becomes
            // 215, pointing back behind the motion.
            float angle = MathUtils.getRandomNumberInRange(facing, facing + MathUtils.getShortestRotation(facing, velFacing))
                    + MathUtils.getRandomNumberInRange(-15f, 15f);
            angle = MathUtils.clampAngle(angle + 180f);

            float distance = MathUtils.getRandomNumberInRange(40f, 200f * effectLevel);
            // The point on the circle is used as the afterimage's velocity, so it drifts away
            // behind the ship.
            Vector2f vel = MathUtils.getPointOnCircumference(null, distance, angle);
            ship.addAfterimage(color, 0f, 0f, vel.x, vel.y, 1f, 0.15f, 0.2f, 0.75f, true, false, false);
        }

        ship.getEngineController().fadeToOtherColor(this, SPRITE_COLOR, color, effectLevel, 1f);
        ship.setJitter(this, color, effectLevel, 6, 15f * effectLevel);
        ship.getEngineController().extendFlame(this, 4f * effectLevel, 1.5f * effectLevel, 3f * effectLevel);
        ship.setWeaponGlow(0.5f * effectLevel, color, EnumSet.allOf(WeaponAPI.WeaponType.class));
    }

    /**
     * Indices run in reverse, 3 down to 0. The maneuver line shows MANU's plain value even though
     * two stats get double.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 3) {
            return new StatusData(Constants.sys_i18n.format("pe_1",(int) (SPEED * effectLevel) + "%"), false);
        } else if (index == 2) {
            return new StatusData(Constants.sys_i18n.format("pe_2",(int) (MANU * effectLevel) + "%"), false);
        } else if (index == 1) {
            return new StatusData(Constants.sys_i18n.format("pe_3",(int) (WEAPON_FLUXSAVE * effectLevel) + "%"), false);
        } else if (index == 0) {
            return new StatusData(Constants.sys_i18n.format("pe_4",(int) (WEAPON_RATE * effectLevel) + "%"), false);
        }
        return null;
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getMaxSpeed().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
        stats.getEnergyWeaponFluxCostMod().unmodify(id);
        stats.getBallisticWeaponFluxCostMod().unmodify(id);
        stats.getEnergyRoFMult().unmodify(id);
        stats.getBallisticRoFMult().unmodify(id);

        // Reset before the entity check, so the next activation spawns its ghost even when the
        // entity is not a ship.
        toggle = false;

        if (!(stats.getEntity() instanceof ShipAPI))
            return;
        ShipAPI ship = (ShipAPI) stats.getEntity();

        // Null colours and zero values clear the engine colour, jitter and flame changes that
        // apply made under this script as the key.
        ship.getEngineController().fadeToOtherColor(this, null, null, 0f, 0f);
        ship.setJitter(this, null, 0f, 0, 0f);
        ship.getEngineController().extendFlame(this, 0f, 0f, 0f);
    }
}
