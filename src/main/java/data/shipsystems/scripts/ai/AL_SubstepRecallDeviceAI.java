/*
 * Checks every 0.2–0.4 s whether to use the system, passing only when it is usable this frame. The
 * ship must also have at least two fighters from AL_SubstepRecallDeviceStats.getFighters, flux at
 * or below 75%, and not above 50% while incoming damage is flagged. It then fires when there are
 * more than two charges with flux at or below 60%, or when at least three fighters are available.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;

import data.shipsystems.scripts.AL_SubstepRecallDeviceStats;

import java.util.List;

import org.lazywizard.lazylib.combat.AIUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_SubstepRecallDeviceAI implements ShipSystemAIScript {

    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;
    private IntervalUtil tracker = new IntervalUtil(0.2f, 0.4f);

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        tracker.advance(amount);
        if (!tracker.intervalElapsed()) {
            return;
        }

        if (!AIUtils.canUseSystemThisFrame(ship)) {
            return;
        }
        //need at least two fighters
        List<ShipAPI> pickFighters = AL_SubstepRecallDeviceStats.getFighters(ship, true);
        // Zero or one fighter is not enough to use the system.
        if (pickFighters.isEmpty() || pickFighters.size() == 1) {
            return;
        }

        if (ship.getFluxLevel() > 0.75f) {
            //do not use at high flux
            return;
        }
        //do not use while taking damage at mid flux
        if (flags.hasFlag(ShipwideAIFlags.AIFlags.HAS_INCOMING_DAMAGE) && ship.getFluxLevel()  > 0.5f) {
            return;
        }
        //use with spare charges at moderate flux, or when there are at least 3 fighters
        if ((system.getAmmo() > 2 && !(ship.getFluxLevel() > 0.6f))  || pickFighters.size() >=3) {
            ship.useSystem();
        }
    }
}
