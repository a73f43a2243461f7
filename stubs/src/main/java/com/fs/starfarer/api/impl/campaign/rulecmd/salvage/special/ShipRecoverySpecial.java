/* Stand-in for the host game's API: the salvage special that offers ships to recover. */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special;

import java.util.ArrayList;
import java.util.List;

public class ShipRecoverySpecial {
    public enum ShipCondition { BATTERED }

    public static class PerShipData {
        public String variantId;

        public PerShipData(String variantId, ShipCondition condition) {
            this.variantId = variantId;
        }
    }

    /** What Misc.setSalvageSpecial stores: the ships the player may recover. */
    public static class ShipRecoverySpecialData {
        public final List<PerShipData> ships = new ArrayList<>();
    }
}
