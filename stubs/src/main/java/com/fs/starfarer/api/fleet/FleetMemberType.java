/* Stand-in for the host game's API: kinds of fleet member. */
package com.fs.starfarer.api.fleet;

public enum FleetMemberType { SHIP }
