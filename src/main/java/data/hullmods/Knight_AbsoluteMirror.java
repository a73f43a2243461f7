/*
 * Adds a damage-taken listener that weakens hits from beams whose damage value is above 500,
 * reaching its full effect at 1000 and half of that against shields. A beam that dealt damage this
 * frame also leaves a nebula puff at the hit point. The ship's shield inner texture is also
 * replaced, the expanded tooltip gets an extra highlighted paragraph, and the description
 * parameters are fixed strings.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.string.HighlightedTextParser;
import data.scripts.utils.ALP_Constants;

import org.lwjgl.util.vector.Vector2f;

public class Knight_AbsoluteMirror extends Knight_BaseHullMod {
    private static final class BeamDamageModifier implements DamageTakenModifier {
        private static final String MODIFIER_KEY = "Knight_mirrorBeamDmgModifierKey";
        
        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            if (param instanceof BeamAPI) {
                BeamAPI beam = (BeamAPI)param;

                float beamDamage = beam.getDamage().getDamage();

                // For example, beam damage 750 gives factor (750 - 500) / 500 = 0.5, so the damage
                // changes by -100 × 0.5 × 0.25 = -12.5%. On a shield the factor halves to 0.25,
                // giving -6.25%. At 1000 or more the factor is capped at 1, giving -25%.
                if (beamDamage > BEAM_DAMAGE_THRESHOLD) {
                    float factor = (beamDamage - BEAM_DAMAGE_THRESHOLD) / (BEAM_DAMAGE_THRESHOLD_MAX - BEAM_DAMAGE_THRESHOLD);
                    if (factor > 1f) {
                        factor = 1f;
                    }

                    if (shieldHit) {
                        factor *= 0.5f;
                    }

                    // The modifier is set under the same key each time, so it replaces the value
                    // from the last hit rather than stacking.
                    damage.getModifier().modifyPercent(MODIFIER_KEY, -100f * factor * BEAM_DAMAGE_REDUCTION_FACTOR);

                    if (beam.didDamageThisFrame()) {
                        Global.getCombatEngine().addNebulaParticle(point, MyMath.ZERO, beam.getWidth() * 4f, 0.25f, 0.5f, 0f, 0.4f, beam.getFringeColor());
                    }
                }
            }

            // The key is returned for every hit, including hits that are not beams or are below
            // the threshold and were left unchanged.
            return MODIFIER_KEY;
        }
    }
    
    private static final float BEAM_DAMAGE_THRESHOLD = 500f;
    private static final float BEAM_DAMAGE_THRESHOLD_MAX = 1000f;

    /**
     * 0.25 is the largest fraction removed, reached at BEAM_DAMAGE_THRESHOLD_MAX or above.
     */
    public static final float BEAM_DAMAGE_REDUCTION_FACTOR = 0.25f;

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        ship.addListener(new BeamDamageModifier());
        // The shield radius is passed back unchanged, so only the textures given here change; a
        // ship with no shield is skipped.
        if (ship.getShield() != null) ship.getShield().setRadius(ship.getShield().getRadius(), "graphics/fx/Knight_shieldInner.png", null);
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        super.addPostDescriptionSection(tooltip, hullSize, ship, width, isForModSpec);

        if (isExpandable(tooltip)) {
            HighlightedTextParser parser = HighlightedTextParser.parse(ALP_Constants.hullmod_i18n.get("kab_tips"));
            parser.addPara(tooltip, 5f, Misc.getGrayColor(), Misc.getHighlightColor());
        }
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // These strings repeat the constants as text (0.25, 500, 1000 and the shield halving), so
        // they must be edited by hand if the constants change.
        if (index == 0) return "25%";
        if (index == 1) return "500";
        if (index == 2) return "1000";
        if (index == 3) return "50%";
        return null;
    }
}
