/* Stand-in for the host game's API: a ship's system. */
package com.fs.starfarer.api.combat;

public interface ShipSystemAPI {
    float getEffectLevel();
    boolean isActive();
    boolean isChargeup();
    boolean isChargedown();
    int getAmmo();
    float getFluxPerSecond();
    float getChargeUpDur();
    boolean isCoolingDown();
    boolean isOutOfAmmo();
    float getFluxPerUse();
}
