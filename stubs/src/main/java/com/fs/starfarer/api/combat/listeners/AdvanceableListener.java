/* Stand-in for the host game's API: a ship listener advanced every frame. */
package com.fs.starfarer.api.combat.listeners;

public interface AdvanceableListener {
    void advance(float amount);
}
