/* The plain working host: a sprite with size and colour; nothing is read or drawn. */
package host;

import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;

public class HostSprite implements SpriteAPI {
    private float width, height;
    private Color color = Color.white;

    public HostSprite(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public void setWidth(float width) { this.width = width; }
    public void setHeight(float height) { this.height = height; }
    public void setSize(float width, float height) { this.width = width; this.height = height; }
    /**
     * Angle, alpha and blend settings are dropped, where the game's sprite keeps them for its next
     * render.
     */
    public void setAngle(float angle) {}
    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color; }
    public void setAlphaMult(float alphaMult) {}
    public void setAdditiveBlend() {}
    public void setNormalBlend() {}
    public int getTextureId() { return 0; }
    public void render(float x, float y) {}
    public void renderAtCenter(float x, float y) {}
}
