/* Stand-in for the host game's API: one hit's damage with its modifier. */
package com.fs.starfarer.api.combat;

public interface DamageAPI {
    float getDamage();
    MutableStat getModifier();
}
