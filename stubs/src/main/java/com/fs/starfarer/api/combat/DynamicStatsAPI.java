/* Stand-in for the host game's API: named extra stats of a ship. */
package com.fs.starfarer.api.combat;

public interface DynamicStatsAPI {
    float getValue(String id);
}
