/* Stand-in for the shared shader library's ripple distortion: holds what is set on it. */
package org.dark.shaders.distortion;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.graphics.SpriteAPI;
import org.lwjgl.util.vector.Vector2f;

public class RippleDistortion extends BaseDistortion {
    private SpriteAPI sprite;

    public RippleDistortion() {
    }

    public RippleDistortion(Vector2f location, Vector2f velocity) {
        setLocation(location);
        setVelocity(velocity);
    }

    public void setFrameRate(float frameRate) {}

    /** The one sprite of this ripple, made on first use as wide as the ripple. */
    public SpriteAPI getSprite() {
        if (sprite == null) {
            sprite = Global.getSettings().getSprite("distortions", "ripple");
            sprite.setSize(size * 2f, size * 2f);
        }
        return sprite;
    }
}
