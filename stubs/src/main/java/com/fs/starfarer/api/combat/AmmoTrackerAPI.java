/* Stand-in for the host game's API: a weapon's ammo. */
package com.fs.starfarer.api.combat;

public interface AmmoTrackerAPI {
    int getMaxAmmo();
    void setMaxAmmo(int maxAmmo);
    void setAmmo(int ammo);
    float getAmmoPerSecond();
    void setAmmoPerSecond(float ammoPerSecond);
}
