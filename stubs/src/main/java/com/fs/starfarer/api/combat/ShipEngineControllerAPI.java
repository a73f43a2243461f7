/* Stand-in for the host game's API: a ship's engines and the movement commands they follow. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;
import java.util.List;

public interface ShipEngineControllerAPI {
    interface ShipEngineAPI {
        Vector2f getLocation();
        float getContribution();
    }

    boolean isAccelerating();
    boolean isAcceleratingBackwards();
    boolean isDecelerating();
    boolean isStrafingLeft();
    boolean isStrafingRight();
    boolean isTurningLeft();
    boolean isTurningRight();
    boolean isFlamingOut();
    boolean isFlamedOut();
    void forceFlameout(boolean suppressFloaty);
    void extendFlame(Object source, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction);
    void fadeToOtherColor(Object source, Color color, Color contrailColor, float effectLevel, float maxBlend);
    List<ShipEngineAPI> getShipEngines();
}
