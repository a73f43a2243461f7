/* Stand-in for the host game's API: an asteroid in combat. */
package com.fs.starfarer.api.combat;

public interface CombatAsteroidAPI extends CombatEntityAPI {
}
