/* Stand-in for the host game's API: the effect of a proximity fuse going off. */
package com.fs.starfarer.api.combat;

public interface ProximityExplosionEffect {
    void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile);
}
