/* Stand-in for the host game's API: the combat engine. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * Declares only part of the game's combat engine interface, which offers many more methods than
 * these.
 */
public interface CombatEngineAPI {
    boolean isPaused();
    boolean isSimulation();
    boolean isMission();
    float getElapsedInLastFrame();
    float getTotalElapsedTime(boolean includePaused);
    MutableStat getTimeMult();
    Map<String, Object> getCustomData();
    ShipAPI getPlayerShip();
    List<ShipAPI> getShips();
    List<DamagingProjectileAPI> getProjectiles();
    List<MissileAPI> getMissiles();
    List<CombatAsteroidAPI> getAsteroids();
    boolean isEntityInPlay(CombatEntityAPI entity);
    void removeEntity(CombatEntityAPI entity);
    void addPlugin(EveryFrameCombatPlugin plugin);
    void removePlugin(EveryFrameCombatPlugin plugin);
    CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin);

    CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponOrProjectileId, Vector2f point, float angle, Vector2f shipVelocity);
    DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location);
    void applyDamageModifiersToSpawnedProjectileWithNullWeapon(ShipAPI source, WeaponAPI.WeaponType type, boolean isBeam, DamageAPI damage);
    void applyDamage(CombatEntityAPI entity, Vector2f point, float damageAmount, DamageType damageType, float empAmount,
                     boolean bypassShields, boolean dealsSoftFlux, Object source);
    void applyDamage(CombatEntityAPI entity, Vector2f point, float damageAmount, DamageType damageType, float empAmount,
                     boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound);
    EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId,
                                float thickness, Color fringe, Color core);
    EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                             DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId,
                                             float thickness, Color fringe, Color core);
    EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
                                      float thickness, Color fringe, Color core);

    void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float maxDuration);
    void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);
    void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUpFraction, float totalDuration, Color color);
    void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);
    void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUpFraction, float totalDuration, Color color);
    void addSmokeParticle(Vector2f loc, Vector2f vel, float size, float opacity, float duration, Color color);
    void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                           float fullBrightnessFraction, float totalDuration, Color color);
    void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                           float fullBrightnessFraction, float totalDuration, Color color, boolean expandAsSqrt);
    void addSwirlyNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                                 float fullBrightnessFraction, float totalDuration, Color color, boolean expandAsSqrt);
    void addFloatingText(Vector2f loc, String text, float size, Color color, CombatEntityAPI attachedTo, float flashFrequency, float flashDuration);
    void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff);
}
