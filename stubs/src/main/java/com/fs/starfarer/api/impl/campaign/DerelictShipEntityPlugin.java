/* Stand-in for the host game's API: the derelict ship entity; here only its data holder. */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial;

public class DerelictShipEntityPlugin {
    public static class DerelictShipData {
        public ShipRecoverySpecial.PerShipData ship;

        public DerelictShipData(ShipRecoverySpecial.PerShipData ship, boolean canHaveExtraCargo) {
            this.ship = ship;
        }
    }
}
