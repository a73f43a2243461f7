/* Stand-in for the host game's API: one stack of cargo. */
package com.fs.starfarer.api.campaign;

public interface CargoStackAPI {
    boolean isSpecialStack();
    SpecialItemData getSpecialDataIfSpecial();
    boolean isInPlayerCargo();
    SpecialItemPlugin getPlugin();
}
