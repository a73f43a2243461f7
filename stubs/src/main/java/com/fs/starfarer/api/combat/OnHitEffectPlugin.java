/* Stand-in for the host game's API: a projectile effect run on each hit. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import org.lwjgl.util.vector.Vector2f;

public interface OnHitEffectPlugin {
    void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit,
               ApplyDamageResultAPI damageResult, CombatEngineAPI engine);
}
