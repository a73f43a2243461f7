/* Stand-in for the host game's API: a missile in flight. */
package com.fs.starfarer.api.combat;

import java.awt.Color;

public interface MissileAPI extends DamagingProjectileAPI {
    MissileAIPlugin getMissileAI();
    void setCollisionClass(CollisionClass collisionClass);
    float getMaxFlightTime();
    void setFlightTime(float flightTime);
    void fadeOutThenIn(float inDur);
    float getCurrentBaseAlpha();
    void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range);
}
