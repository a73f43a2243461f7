/* Stand-in for the host game's API: a fleet member's buffs. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

public interface BuffManagerAPI {
    interface Buff {
        void apply(FleetMemberAPI member);
        String getId();
        boolean isExpired();
        void advance(float days);
    }

    Buff getBuff(String id);
    void addBuff(Buff buff);
    List<Buff> getBuffs();
}
