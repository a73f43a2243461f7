/* Stand-in for the host game's API: reputation levels, worst first. */
package com.fs.starfarer.api.campaign;

public enum RepLevel { HOSTILE, INHOSPITABLE, NEUTRAL }
