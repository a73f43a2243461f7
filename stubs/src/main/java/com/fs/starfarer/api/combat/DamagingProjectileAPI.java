/* Stand-in for the host game's API: a projectile in flight. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface DamagingProjectileAPI extends CombatEntityAPI {
    ShipAPI getSource();
    WeaponAPI getWeapon();
    String getProjectileSpecId();
    Vector2f getSpawnLocation();
    DamageAPI getDamage();
    float getDamageAmount();
    DamageType getDamageType();
    boolean didDamage();
    boolean isFading();
}
