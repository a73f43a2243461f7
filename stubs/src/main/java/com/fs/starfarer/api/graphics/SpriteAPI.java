/* Stand-in for the host game's API: a sprite (nothing is drawn here). */
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public interface SpriteAPI {
    float getWidth();
    float getHeight();
    void setWidth(float width);
    void setHeight(float height);
    void setSize(float width, float height);
    void setAngle(float angle);
    void setColor(Color color);
    void setAlphaMult(float alphaMult);
    void setAdditiveBlend();
    void setNormalBlend();
    int getTextureId();
    void render(float x, float y);
    void renderAtCenter(float x, float y);
}
