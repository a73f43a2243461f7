/*
 * Gives a bonus that depends on which targeting hullmod the ship also carries. Before ship
 * creation, AL_glittertargetingcore adds ballistic range and damage, and targetingunit adds
 * ballistic rate of fire and cuts flux cost; the two checks are independent, so both can apply.
 * After creation, dedicated_targeting_core attaches a DedicatedBonusListener that picks a target
 * each frame, raises max speed the more directly the ship faces it, and reduces damage from that
 * target. The tooltip lists all three options and greys out those not chosen.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.OwnerUtils;
import data.scripts.utils.AL.string.DescriptionParams;
import data.scripts.utils.AL.string.HighlightedTextParser;
import data.scripts.utils.ALP_Constants;

import java.awt.Color;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.lazywizard.lazylib.CollectionUtils;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_ShaJiDE extends AL_BaseHullMod
{
    // Bonuses depending on the installed targeting hullmod
    // GTC: - ballistic weapon damage +5%
    //      - ballistic weapon range +10~25% (F10, D15, C20, CAP25)
    // IEM: - ballistic weapon rate of fire +10%
    //      - ballistic weapon flux cost -10%
    // DTC: - damage taken from the current target -10%
    //      - max speed up to +25% while facing the current target
    
    private static final Map<ShipAPI.HullSize, Float> GLITTER_RANGE_BONUS_MAP = new EnumMap<>(ShipAPI.HullSize.class);

	/**
	 * Range bonus in percent by hull size. Only the four ship sizes have entries, so when the
	 * glitter mod is present the hullSize passed in must be one of them, because the looked-up
	 * value is unboxed.
	 */
	static
    {
		GLITTER_RANGE_BONUS_MAP.put(ShipAPI.HullSize.FRIGATE, 10f);
		GLITTER_RANGE_BONUS_MAP.put(ShipAPI.HullSize.DESTROYER, 15f);
		GLITTER_RANGE_BONUS_MAP.put(ShipAPI.HullSize.CRUISER, 20f);
		GLITTER_RANGE_BONUS_MAP.put(ShipAPI.HullSize.CAPITAL_SHIP, 25f);
	}

    /**
     * Percent values that become multipliers where used: GLITTER_DAMAGE_BONUS 5 gives ×1.05
     * damage, INTEGRATED_WEAPON_BONUS 10 gives ×1.10 rate of fire and ×0.90 flux cost, and
     * DEDICATED_DAMAGE_TAKEN_PENALTY 10 gives ×0.90 damage taken from the target.
     */
    private static final float 
            GLITTER_DAMAGE_BONUS  = 5f,
            INTEGRATED_WEAPON_BONUS = 10f,
            DEDICATED_DAMAGE_TAKEN_PENALTY = 10f;

    @Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) 
    {
        ShipVariantAPI variant = stats.getVariant();
        // Without a variant no hullmod can be checked, so no stat bonus is applied.
        if (variant == null) return;

        // Glitter Targeting Core
        if (variant.hasHullMod("AL_glittertargetingcore"))
        {
            // A cruiser, for example, gets +20% ballistic range.
            stats.getBallisticWeaponRangeBonus().modifyPercent(id, GLITTER_RANGE_BONUS_MAP.get(hullSize));
            stats.getBallisticWeaponDamageMult().modifyMult(id, 1+GLITTER_DAMAGE_BONUS * 0.01f);
        }

        // Integrated Weapon
        if (variant.hasHullMod("targetingunit"))
        {
            stats.getBallisticRoFMult().modifyMult(id, 1 + INTEGRATED_WEAPON_BONUS * 0.01f);
            stats.getBallisticWeaponFluxCostMod().modifyMult(id, 1 - INTEGRATED_WEAPON_BONUS * 0.01f);
        }
	}

    @Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id)
    {
        // Dedicated Targeting Core
        if (ship.getVariant().hasHullMod("dedicated_targeting_core"))
        {
            // The listener carries its own per-frame logic, so no stat is set here; each call adds
            // a new listener.
            ship.addListener(new DedicatedBonusListener(ship));
        }
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec)
    {
        final float pad = 10f;
        String buffModId = null;
        if (ship != null && ship.getVariant() != null)
        {
            ShipVariantAPI variant = ship.getVariant();
            // Later checks overwrite earlier ones, so when several targeting mods are fitted the
            // highlighted section is picked in the order AL_glittertargetingcore, then
            // targetingunit, then dedicated_targeting_core. With none fitted, or no ship,
            // buffModId stays null and every section keeps its normal highlighting.
            if (variant.hasHullMod("dedicated_targeting_core")) buffModId = "dedicated_targeting_core";
            if (variant.hasHullMod("targetingunit")) buffModId = "targetingunit";
            if (variant.hasHullMod("AL_glittertargetingcore")) buffModId = "AL_glittertargetingcore";
        }

        final Color overrideColor = Misc.getGrayColor();
        final String bulletedPrefix = "      - ";

        tooltip.addSectionHeading(ALP_Constants.hullmod_i18n.get("de_title"), Alignment.MID, pad);
        HullModSpecAPI modSpec;
        HighlightedTextParser parser;
        TooltipMakerAPI modBonusTip;
        boolean isModDescHlOff;

        // DTC
        modSpec = Global.getSettings().getHullModSpec("dedicated_targeting_core");
        // True only when some other targeting mod is the chosen one; this section is then drawn
        // grey and italic.
        isModDescHlOff = buffModId != null && !buffModId.contentEquals("dedicated_targeting_core");

        modBonusTip = tooltip.beginImageWithText(modSpec.getSpriteName(), 32);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_whenInstalled"), modSpec.getDisplayName());
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 0);
        
        // Lines added after this are bulleted with bulletedPrefix; the first bullet has a 5 px gap
        // and the second none.
        modBonusTip.setBulletedListMode(bulletedPrefix);
        // These figures are literal strings that match the listener's 25% speed bonus and
        // DEDICATED_DAMAGE_TAKEN_PENALTY.
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_dedicate0"), "+25%");
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 5);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_dedicate1"), "-10%");
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 0);
        
        tooltip.addImageWithText(pad);
        tooltip.addSpacer(3);

        // IEM
        modSpec = Global.getSettings().getHullModSpec("targetingunit");
        isModDescHlOff = buffModId != null && !buffModId.contentEquals("targetingunit");

        modBonusTip = tooltip.beginImageWithText(modSpec.getSpriteName(), 32);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_whenInstalled"), modSpec.getDisplayName());
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 0);
        
        modBonusTip.setBulletedListMode(bulletedPrefix);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_integrate0"), "+" + DescriptionParams.build(INTEGRATED_WEAPON_BONUS).setPercentage());
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 5);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_integrate1"), "-" + DescriptionParams.build(INTEGRATED_WEAPON_BONUS).setPercentage());
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 0);
        
        tooltip.addImageWithText(pad);
        tooltip.addSpacer(3);

        // GTC
        modSpec = Global.getSettings().getHullModSpec("AL_glittertargetingcore");
        isModDescHlOff = buffModId != null && !buffModId.contentEquals("AL_glittertargetingcore");

        modBonusTip = tooltip.beginImageWithText(modSpec.getSpriteName(), 32);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_whenInstalled"), modSpec.getDisplayName());
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 0);
        
        modBonusTip.setBulletedListMode(bulletedPrefix);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_glitter0"), "+" + DescriptionParams.build(GLITTER_RANGE_BONUS_MAP).setPercentage());
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 5);
        parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("de_glitter1"), "+" + DescriptionParams.build(GLITTER_DAMAGE_BONUS).setPercentage());
        parseTextToTooltip(modBonusTip, parser, isModDescHlOff, overrideColor, 0);
        
        tooltip.addImageWithText(pad);
        tooltip.addSpacer(3);

        addSupposedDescriptionSection(tooltip, ship, false);
    }

    /**
     * When the section is off, both the plain text and the highlighted parts are forced to
     * overrideColor and italicized; otherwise the parser's own colours are used.
     */
    private void parseTextToTooltip(TooltipMakerAPI modBonusTip, HighlightedTextParser parser, boolean isModDescHlOff, Color overrideColor, float pad)
    {
        if (isModDescHlOff)
        {
            parser.addPara(modBonusTip, pad, overrideColor, overrideColor).italicize();
        }
        else
        {
            parser.addPara(modBonusTip, pad);
        }
    }

    /**
     * Attached to one ship. advance refreshes target every frame and modifyDamageTaken reads the
     * same field, so the damage reduction follows whichever target was picked on the latest frame.
     */
    private static final class DedicatedBonusListener implements DamageTakenModifier, AdvanceableListener
    {
        public static final String ID = "AL_de_dedicatedBonus";
        private ShipAPI ship;
        private ShipAPI target;

        public DedicatedBonusListener(ShipAPI ship)
        {
            this.ship = ship;
        }

        @Override
        public void advance(float amount)
        {
            // A dead ship returns before touching its stats, so any speed modifier from its last
            // frame stays in place.
            if (!ship.isAlive()) return;

            findTarget();
            MutableShipStatsAPI stats = ship.getMutableStats();
            if (target != null)
            {
                // Facing within 90 degrees of the target -> speed bonus, larger the closer the facing
                float towardsAngle = Math.abs(MathUtils.getShortestRotation(ship.getFacing(), VectorUtils.getAngle(ship.getLocation(), target.getLocation())));
                // towardsAngle is the absolute difference between facing and the bearing to the
                // target, from 0 to 180. The bonus falls linearly from 25% at 0° to nothing at
                // 90°, so at 45° it is 12.5%. At 90° or more, or with no target, the modifier is
                // removed.
                if (towardsAngle < 90f)
                {
                    stats.getMaxSpeed().modifyPercent(ID, 25f * (1 - towardsAngle/90f));
                }
                else
                {
                    stats.getMaxSpeed().unmodify(ID);
                }
            }
            else
            {
                stats.getMaxSpeed().unmodify(ID);
            }
        }

        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit)
        {
            // The target parameter is the entity being hit, while this.target is the ship chosen
            // in findTarget. With no chosen target there is no reduction.
            if (this.target == null) return null;

            // Damage dealt by the current target is reduced
            if (param instanceof DamagingProjectileAPI)
            {
                DamagingProjectileAPI proj = (DamagingProjectileAPI) param;
                if (proj.getSource() == this.target)
                {
                    // Multiplies the incoming damage by 0.9 and returns ID as the key of that
                    // change. Null is returned whenever nothing was modified, including for any
                    // source that is neither a projectile nor a beam.
                    damage.getModifier().modifyMult(ID, 1f - 0.01f * DEDICATED_DAMAGE_TAKEN_PENALTY);
                    return ID;
                }
            }
            if (param instanceof BeamAPI)
            {
                BeamAPI beam = (BeamAPI) param;
                if (beam.getSource() == this.target)
                {
                    damage.getModifier().modifyMult(ID, 1f - 0.01f * DEDICATED_DAMAGE_TAKEN_PENALTY);
                    return ID;
                }
            }

            return null;
        }

        private void findTarget()
        {
            // Current target
            target = ship.getShipTarget();
    
            if (target != null) return;
    
            // Mouse target
            List<ShipAPI> directTargets = CombatUtils.getShipsWithinRange(ship.getMouseTarget(), 300f);
            if (!directTargets.isEmpty())
            {
                // Get nearest target
                Collections.sort(directTargets, new CollectionUtils.SortEntitiesByDistance(ship.getMouseTarget()));
                for (ShipAPI candidate : directTargets)
                {
                    if (candidate.isHulk() || candidate.isDrone() || candidate.isFighter() || OwnerUtils.isSameOwner(ship, candidate))
                    {
                        continue;
                    }
    
                    target = candidate;
                    return;
                }
            }
        }
    }
}
