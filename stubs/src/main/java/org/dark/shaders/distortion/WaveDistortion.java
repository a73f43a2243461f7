/* Stand-in for the shared shader library's wave distortion: holds what is set on it. */
package org.dark.shaders.distortion;

public class WaveDistortion extends BaseDistortion {
    public void flip(boolean flipped) {}
}
