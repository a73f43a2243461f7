/* Stand-in for the host game's API: the commands a ship can be given. */
package com.fs.starfarer.api.combat;

public enum ShipCommand {
    ACCELERATE, ACCELERATE_BACKWARDS, DECELERATE, STRAFE_LEFT, STRAFE_RIGHT, TURN_LEFT, TURN_RIGHT,
    VENT_FLUX, USE_SYSTEM
}
