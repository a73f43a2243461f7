/*
 * Description parameters 0 and 1 both show the name of the "Knight_nofallfreezer" special item;
 * other indexes fall back to the superclass.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;

public class Knight_NoFallBase extends Knight_BaseHullMod {
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0 || index == 1) return Global.getSettings().getSpecialItemSpec("Knight_nofallfreezer").getName();
		return super.getDescriptionParam(index, hullSize);
	}
}
