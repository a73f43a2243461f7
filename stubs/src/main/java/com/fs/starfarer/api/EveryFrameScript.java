/* Stand-in for the host game's API: a script the campaign advances every frame. */
package com.fs.starfarer.api;

public interface EveryFrameScript {
    boolean isDone();
    void advance(float amount);
}
