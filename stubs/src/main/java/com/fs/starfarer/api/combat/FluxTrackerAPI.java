/* Stand-in for the host game's API: a ship's flux. */
package com.fs.starfarer.api.combat;

public interface FluxTrackerAPI {
    float getFluxLevel();
    float getCurrFlux();
    void setCurrFlux(float flux);
    float getHardFlux();
    void setHardFlux(float hardFlux);
    float getMaxFlux();
    void increaseFlux(float amount, boolean hardFlux);
    boolean isOverloaded();
    boolean isVenting();
    boolean isOverloadedOrVenting();
    void forceOverload(float extraTime);
    void stopOverload();
    float getOverloadTimeRemaining();
}
