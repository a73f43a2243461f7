/* Stand-in for the host game's API: a missile AI that follows a target. */
package com.fs.starfarer.api.combat;

public interface GuidedMissileAI {
    CombatEntityAPI getTarget();
    void setTarget(CombatEntityAPI target);
}
