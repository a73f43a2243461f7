/*
 * Extends the shader library's ripple distortion so its sprite can be stretched separately in
 * width and height and rotated. getSprite applies both scale factors and the stored angle each
 * time the sprite is fetched.
 */
package data.scripts.utils;

import com.fs.starfarer.api.graphics.SpriteAPI;

import org.dark.shaders.distortion.RippleDistortion;

public class ALP_ScaleRippleDistortion extends RippleDistortion {
    private float widthScale = 1f;
    private float heightScale = 1f;
    private float angle = 0f;

    public void setAngle(float angle) {
        // Stored 90 degrees below the given value, so passing 90 gives the sprite an angle of 0.
        this.angle = angle - 90f;
    }

    @Override
    public SpriteAPI getSprite() {
        SpriteAPI sprite = super.getSprite();
        sprite.setSize(
            sprite.getWidth() * widthScale,
            sprite.getHeight() * heightScale
        );
        sprite.setAngle(angle);
        return sprite;
    }

    public void setHeightScale(float scale) {
        this.heightScale = scale;
    }

    public void setWidthScale(float scale) {
        this.widthScale = scale;
    }
}
