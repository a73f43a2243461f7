/* Stand-in for the host game's API: a weapon's frame animation. */
package com.fs.starfarer.api;

public interface AnimationAPI {
    int getNumFrames();
    void setFrame(int frame);
    void pause();
    void setAlphaMult(float alphaMult);
}
