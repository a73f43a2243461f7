/* Stand-in for the shared shader library: the state its distortions share (nothing is drawn). */
package org.dark.shaders.distortion;

import org.lwjgl.util.vector.Vector2f;

public abstract class BaseDistortion {
    protected final Vector2f location = new Vector2f();
    protected float size, intensity, fadeInSize, fadeOutSize, fadeInIntensity, fadeOutIntensity;

    public void setLocation(Vector2f loc) { location.set(loc); }
    /**
     * The velocity is dropped here, so a distortion stays where setLocation put it; in the shader
     * library a distortion drifts with its velocity.
     */
    public void setVelocity(Vector2f vel) {}
    public void setSize(float size) { this.size = size; }
    public void setIntensity(float intensity) { this.intensity = intensity; }
    public void fadeInSize(float time) { fadeInSize = time; }
    public void fadeOutSize(float time) { fadeOutSize = time; }
    public void fadeInIntensity(float time) { fadeInIntensity = time; }
    public void fadeOutIntensity(float time) { fadeOutIntensity = time; }

    public Vector2f getLocation() { return location; }
    public float getSize() { return size; }
    public float getIntensity() { return intensity; }

    /** Seconds until every fade set on it has run. */
    public float getLifetime() {
        return Math.max(Math.max(fadeInSize, fadeOutSize), Math.max(fadeInIntensity, fadeOutIntensity));
    }

    public String toString() {
        return getClass().getSimpleName() + " size=" + size + " intensity=" + intensity + " life=" + getLifetime();
    }
}
