/* Stand-in for the host game's API: the data of a damaging explosion. */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;

import java.awt.Color;

public class DamagingExplosionSpec {
    public final float duration, radius, coreRadius, maxDamage, minDamage;
    public final CollisionClass collisionClass;
    private DamageType damageType = DamageType.HIGH_EXPLOSIVE;
    private OnHitEffectPlugin effect;

    /**
     * The particle settings, both colours and the fighter collision class are dropped here, while
     * the game's spec keeps them all.
     */
    public DamagingExplosionSpec(float duration, float radius, float coreRadius, float maxDamage, float minDamage,
                                 CollisionClass collisionClass, CollisionClass collisionClassByFighter,
                                 float particleSizeMin, float particleSizeRange, float particleDuration, int particleCount,
                                 Color particleColor, Color explosionColor) {
        this.duration = duration;
        this.radius = radius;
        this.coreRadius = coreRadius;
        this.maxDamage = maxDamage;
        this.minDamage = minDamage;
        this.collisionClass = collisionClass;
    }

    public DamageType getDamageType() { return damageType; }
    public void setDamageType(DamageType damageType) { this.damageType = damageType; }
    public OnHitEffectPlugin getEffect() { return effect; }
    public void setEffect(OnHitEffectPlugin effect) { this.effect = effect; }
    /**
     * Both setters below ignore their flag in this stub, while the game's spec stores it and uses
     * it when showing the explosion.
     */
    public void setShowGraphic(boolean showGraphic) {}
    public void setUseDetailedExplosion(boolean useDetailedExplosion) {}
}
