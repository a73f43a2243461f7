/* Stand-in for the host game's API: a weapon's data. */
package com.fs.starfarer.api.combat;

public interface WeaponSpecAPI {
    String getWeaponId();
    Object getProjectileSpec();
    String getTurretSpriteName();
}
