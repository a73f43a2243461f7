/* Stand-in for the shared shader library's wave distortion: holds what is set on it. */
package org.dark.shaders.distortion;

public class WaveDistortion extends BaseDistortion {
    private boolean flipped;

    public void flip(boolean flipped) { this.flipped = flipped; }
    public boolean isFlipped() { return flipped; }
}
