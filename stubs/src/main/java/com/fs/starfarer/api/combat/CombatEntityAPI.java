/* Stand-in for the host game's API: anything with a place in combat. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
    Vector2f getLocation();
    Vector2f getVelocity();
    float getFacing();
    void setFacing(float facing);
    float getAngularVelocity();
    void setAngularVelocity(float angVel);
    float getCollisionRadius();
    ShieldAPI getShield();
    float getHitpoints();
    float getMass();
    int getOwner();
    boolean isExpired();
}
