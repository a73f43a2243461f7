/* Stand-in for the host game's API: a row of special_items.csv. */
package com.fs.starfarer.api.campaign;

public interface SpecialItemSpecAPI {
    String getName();
    String getDesc();
}
