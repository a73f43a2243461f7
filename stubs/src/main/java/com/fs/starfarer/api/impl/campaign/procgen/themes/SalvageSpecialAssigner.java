/* Stand-in for the host game's API: creators of salvage specials. */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import host.campaign.HostToken;

import java.util.Random;

public class SalvageSpecialAssigner {
    public static class ShipRecoverySpecialCreator {
        /**
         * Every argument is ignored in this stub, unlike the game's creator, which uses them to
         * generate ships for the special.
         */
        public ShipRecoverySpecialCreator(Random random, int minShips, int maxShips, boolean wrecksOnly,
                                          String derelictType, WeightedRandomPicker<String> factionPicker) {
        }

        /** The entity's own derelict ship becomes recoverable (no extra ships in this host). */
        public Object createSpecial(SectorEntityToken entity, Object context) {
            ShipRecoverySpecial.ShipRecoverySpecialData data = new ShipRecoverySpecial.ShipRecoverySpecialData();
            Object params = ((HostToken) entity).getPluginParams();
            if (params instanceof DerelictShipEntityPlugin.DerelictShipData) {
                data.ships.add(((DerelictShipEntityPlugin.DerelictShipData) params).ship);
            }
            return data;
        }
    }
}
