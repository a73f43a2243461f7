/* Stand-in for the host game's API: text alignment. */
package com.fs.starfarer.api.ui;

public enum Alignment { MID, RMID }
