/* Stand-in for the host game's API: the AI of a ship system. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface ShipSystemAIScript {
    void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine);
    void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target);
}
