/* Stand-in for the host game's API: an EMP arc. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface EmpArcEntityAPI {
    Vector2f getTargetLocation();
    void setSingleFlickerMode();
}
