/* Stand-in for the host game's API: a UI component's place and size. */
package com.fs.starfarer.api.ui;

public interface PositionAPI {
    float getX();
    float getY();
    float getWidth();
    float getHeight();
}
