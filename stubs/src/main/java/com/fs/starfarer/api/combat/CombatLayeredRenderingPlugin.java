/* Stand-in for the host game's API: a plugin that renders on combat layers. */
package com.fs.starfarer.api.combat;

public interface CombatLayeredRenderingPlugin {
    void init(CombatEntityAPI entity);
    void advance(float amount);
    boolean isExpired();
    float getRenderRadius();
    void render(CombatEngineLayers layer, ViewportAPI viewport);
}
