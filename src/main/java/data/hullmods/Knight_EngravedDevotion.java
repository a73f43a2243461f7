/*
 * While the hull is below 25% of its maximum, the ship regains 100 hull points per second and
 * gives off randomly sized cyan-blue particles at random points on it. Repair stops once the hull
 * level climbs back to 25%.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.ShipUtils;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class Knight_EngravedDevotion extends Knight_BaseHullMod {
    private static final float HULL_REPAIR_FRACTION = 0.25f;

    private static final float HULL_REPAIR_FLAT = 100f;

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // The fraction is shown as a percentage: 0.25 becomes "25%".
        if (index == 0) return "" + (int)(100f * HULL_REPAIR_FRACTION) + "%";
		if (index == 1) return "" + (int)HULL_REPAIR_FLAT;
        return null;
	}

    private static final Color COLOR1 = new Color(100,255,255);
    private static final Color COLOR2 = new Color(150,200,255);

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (ship.getHullLevel() < HULL_REPAIR_FRACTION) {
            // Repair is scaled by frame time, so a ship with 4000 hull points regains 100 per
            // second whenever it has fewer than 1000.
            ship.setHitpoints(ship.getHitpoints() + HULL_REPAIR_FLAT * amount);

            // The chance grows with frame time, so the number of particles per second does not
            // depend on the frame rate.
            if (MyMath.rollChance(60f * amount)) {
                Color particleColor = ALMisc.getRandomBlendColor(COLOR1, COLOR2);
    
                Vector2f loc = ShipUtils.getRandomPointInBoundsOnEntity(ship);
                float size = MathUtils.getRandomNumberInRange(6f, 18f);
                float duration = MathUtils.getRandomNumberInRange(0.8f, 1.5f);
                float brightness = MathUtils.getRandomNumberInRange(0.3f, 0.8f);
                // The particle is given the ship's velocity so it moves along with the ship.
                Global.getCombatEngine().addSmoothParticle(loc, ship.getVelocity(), size, brightness, duration, particleColor);
            }
        }
    }
}
