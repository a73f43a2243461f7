/* Stand-in for the parent mod's base hull mod: description params, incompatible hull mods, expanded tooltips. */
package data.scripts.utils.AL.advanced;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.string.DescriptionParams;

import java.util.LinkedHashSet;
import java.util.Set;

public class MyBaseHullMod extends BaseHullMod {
    private final Set<String> notCompatible = new LinkedHashSet<>();

    /** The param shown at index; null (nothing) by default. */
    public DescriptionParams createDescriptionsParams(int index, ShipAPI.HullSize hullSize) {
        return null;
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        DescriptionParams params = createDescriptionsParams(index, hullSize);
        return params == null ? null : params.toString();
    }

    protected void setNotCompatible(String... ids) {
        for (String id : ids) notCompatible.add(id);
    }

    /** The first incompatible hull mod on the ship's variant, or null. */
    private String findNotCompatible(ShipAPI ship) {
        if (ship == null || ship.getVariant() == null) return null;
        for (String id : notCompatible) if (ship.getVariant().hasHullMod(id)) return id;
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return findNotCompatible(ship) == null && super.isApplicableToShip(ship);
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        String id = findNotCompatible(ship);
        if (id == null) return super.getUnapplicableReason(ship);
        return Constants.sys_i18n.format("not_compatible_reason", displayName(id));
    }

    /** One paragraph listing the display names of the incompatible hull mods (nothing when none). */
    protected void addNotCompatibleModTipsToTooltip(TooltipMakerAPI tooltip, ShipAPI ship, float pad) {
        if (notCompatible.isEmpty()) return;
        StringBuilder names = new StringBuilder();
        for (String id : notCompatible) {
            if (names.length() > 0) names.append(", ");
            names.append(displayName(id));
        }
        tooltip.addPara(Constants.sys_i18n.get("not_compatible_tip"), pad, Misc.getNegativeHighlightColor(), names.toString());
    }

    private static String displayName(String id) {
        return Global.getSettings().getHullModSpec(id).getDisplayName();
    }

    /** Whether the host shows this tooltip expanded (extra text goes only there). */
    protected boolean isExpandable(TooltipMakerAPI tooltip) {
        return tooltip.isExpanded();
    }
}
