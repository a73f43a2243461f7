/* Stand-in for the host game's API: the stats script of a ship system. */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;

/**
 * The game's interface also declares override methods, such as getActiveOverride, which this stub
 * leaves out.
 */
public interface ShipSystemStatsScript {
    enum State { IN, ACTIVE, OUT, COOLDOWN, IDLE }

    class StatusData {
        public final String text;
        public final boolean isDebuff;

        public StatusData(String text, boolean isDebuff) {
            this.text = text;
            this.isDebuff = isDebuff;
        }
    }

    void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel);
    void unapply(MutableShipStatsAPI stats, String id);
    StatusData getStatusData(int index, State state, float effectLevel);
    String getInfoText(ShipSystemAPI system, ShipAPI ship);
    boolean isUsable(ShipSystemAPI system, ShipAPI ship);
}
