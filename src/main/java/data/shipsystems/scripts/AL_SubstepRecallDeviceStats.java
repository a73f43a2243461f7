package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.util.ArrayList;
import java.util.List;

/**
 * Substep recall device. getFighters lists the carrier's live fighters, wing by wing.
 */
public class AL_SubstepRecallDeviceStats extends BaseShipSystemScript {

    /**
     * With excludeLanding true, fighters already landing are left out: they are on their way back,
     * so only the others count as worth recalling (the AI passes true).
     */
    public static List<ShipAPI> getFighters(ShipAPI carrier, boolean excludeLanding) {
        List<ShipAPI> fighters = new ArrayList<>();
        for (FighterWingAPI wing : carrier.getAllWings()) {
            for (ShipAPI fighter : wing.getWingMembers()) {
                if (!fighter.isAlive() || (excludeLanding && fighter.isLanding())) continue;
                fighters.add(fighter);
            }
        }
        return fighters;
    }
}
