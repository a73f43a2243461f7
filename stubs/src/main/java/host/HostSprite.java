/* The plain working host: a sprite with size, colour, alpha and angle; nothing is read or drawn. */
package host;

import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;

public class HostSprite implements SpriteAPI {
    private final String name;
    private float width, height, angle, alphaMult = 1f;
    private Color color = Color.white;
    private boolean additive;

    public HostSprite(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() { return name; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public void setWidth(float width) { this.width = width; }
    public void setHeight(float height) { this.height = height; }
    public void setSize(float width, float height) { this.width = width; this.height = height; }
    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }
    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color; }
    public float getAlphaMult() { return alphaMult; }
    public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
    public boolean isAdditive() { return additive; }
    public void setAdditiveBlend() { additive = true; }
    public int getTextureId() { return 0; }
    public void render(float x, float y) {}
    public void renderAtCenter(float x, float y) {}
}
