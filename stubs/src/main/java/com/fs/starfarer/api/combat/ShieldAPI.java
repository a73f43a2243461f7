/* Stand-in for the host game's API: a ship's shield. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface ShieldAPI {
    Vector2f getLocation();
    float getRadius();
    void setRadius(float radius, String innerSprite, String outerSprite);
    float getFluxPerPointOfDamage();
}
