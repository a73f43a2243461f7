/* Stand-in for the host game's API: where one hit's damage went. */
package com.fs.starfarer.api.combat.listeners;

public interface ApplyDamageResultAPI {
    float getTotalDamageToArmor();
    float getDamageToHull();
}
