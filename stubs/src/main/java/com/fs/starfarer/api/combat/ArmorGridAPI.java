/* Stand-in for the host game's API: a ship's armor cells. */
package com.fs.starfarer.api.combat;

public interface ArmorGridAPI {
    float[][] getGrid();
    float getArmorValue(int x, int y);
    void setArmorValue(int x, int y, float value);
    float getMaxArmorInCell();
}
