/*
 * Checks every 0.2–0.4 s, unless the ship is overloaded or venting, whether to switch the system
 * on or off. It turns the system on when pursuing, when no enemies are in range, or at low flux
 * under further conditions, and turns it off once flux passes 70%. While the system is active and
 * incoming damage is flagged, the custom data attached to that flag is written to debug output.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.utils.AL.ALMisc;

import org.lwjgl.util.vector.Vector2f;

public class AL_EvilStrikeModeAI implements ShipSystemAIScript {

    private final IntervalUtil tracker = new IntervalUtil(0.2f, 0.4f);
    private ShipAPI ship;
    private ShipwideAIFlags flags;
    private CombatEngineAPI engine;
    private ShipSystemAPI system;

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
        // Overloaded or venting ships skip the whole decision, so the system state is left
        // unchanged until that ends.
        if (tracker.intervalElapsed() && !ship.getFluxTracker().isOverloadedOrVenting()) {
            boolean isActive = system.isActive();
            if (!isActive) {
                //uses system to pursue
                if (flags.hasFlag(ShipwideAIFlags.AIFlags.PURSUING)) {
                    ship.useSystem();
                } else if (!ship.areAnyEnemiesInRange()){
                    ship.useSystem();
                } else if (ship.getFluxLevel() < 0.7f){
                    if (flags.hasFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET) && target != null && target.getFluxLevel() > 0.7f){
                        ship.useSystem();
                    } else if (ship.getFluxLevel() < 0.6f && flags.hasFlag(ShipwideAIFlags.AIFlags.BACKING_OFF)) {
                        //Repositioning
                        ship.useSystem();
                    }else if (ship.getFluxLevel() < 0.4f) {
                        ship.useSystem();
                    }
                }
            } else {
                // This is the only way the system is switched off here; the incoming-damage check
                // below still runs on the same tick.
                if (ship.getFluxLevel() > 0.7f){
                    //turn it off at high flux
                    ship.useSystem();
                }
                if (flags.hasFlag(ShipwideAIFlags.AIFlags.HAS_INCOMING_DAMAGE)) {
                    Object custom = flags.getCustom(ShipwideAIFlags.AIFlags.HAS_INCOMING_DAMAGE);

                    if (custom != null) {
                        ALMisc.debug(custom.toString());
                    }
                }

            }
        }
    }
}
