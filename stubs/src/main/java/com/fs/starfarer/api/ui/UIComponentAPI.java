/* Stand-in for the host game's API: a UI component with a position. */
package com.fs.starfarer.api.ui;

public interface UIComponentAPI {
    PositionAPI getPosition();
}
