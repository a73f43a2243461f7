/*
 * Stand-in for the parent mod's base of its chained hull mods.
 * Chain rule: every other hull mod on the ship whose effect is also an AL_BaseHullMod adds 0.1 to
 * the chain factor (factor = 1 + 0.1 * n); with positive false the factor works the other way
 * (1 / (1 + 0.1 * n)). Chained params are the param times the factor.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.advanced.MyBaseHullMod;
import data.scripts.utils.AL.string.DescriptionParams;

public class AL_BaseHullMod extends MyBaseHullMod {
    public static final float CHAIN_STEP = 0.1f;

    /** The number of other chained hull mods on the ship (0 without a ship). */
    protected int getChainCount(ShipAPI ship) {
        if (ship == null || ship.getVariant() == null) return 0;
        int count = 0;
        for (String id : ship.getVariant().getHullMods()) {
            if (spec != null && id.equals(spec.getId())) continue;
            HullModSpecAPI other = Global.getSettings().getHullModSpec(id);
            if (other != null && other.getEffect() instanceof AL_BaseHullMod) count++;
        }
        return count;
    }

    public float getChainFactor(ShipAPI ship, boolean positive) {
        return chainFactor(getChainCount(ship), positive);
    }

    private static float chainFactor(int count, boolean positive) {
        float factor = 1f + CHAIN_STEP * count;
        return positive ? factor : 1f / factor;
    }

    /** The param at index times the chain factor, as shown in the description. */
    public String modifiedParamsByChainFactor(int index, ShipAPI.HullSize hullSize, ShipAPI ship, boolean positive) {
        DescriptionParams params = createDescriptionsParams(index, hullSize);
        return params == null ? null : params.multiply(getChainFactor(ship, positive)).toString();
    }

    /** A paragraph with the chained hull mod count and the factor; withHeading adds a heading before it. */
    public void addSupposedDescriptionSection(TooltipMakerAPI tooltip, ShipAPI ship, boolean withHeading) {
        if (withHeading) tooltip.addSectionHeading(Constants.sys_i18n.get("chain_title"), Alignment.MID, 10f);
        int count = getChainCount(ship);
        tooltip.addPara(Constants.sys_i18n.get("chain_factor"), 10f, Misc.getHighlightColor(),
                String.valueOf(count), "x" + DescriptionParams.build(chainFactor(count, true)));
    }
}
