/* Stand-in for the host game's API: what an entity collides with. */
package com.fs.starfarer.api.combat;

public enum CollisionClass { NONE, PROJECTILE_FF, PROJECTILE_NO_FF, MISSILE_FF }
