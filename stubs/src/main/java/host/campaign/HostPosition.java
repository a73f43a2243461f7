/* The plain working host: a UI component's place and size. */
package host.campaign;

import com.fs.starfarer.api.ui.PositionAPI;

public class HostPosition implements PositionAPI {
    float x, y, width, height;

    public HostPosition(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
