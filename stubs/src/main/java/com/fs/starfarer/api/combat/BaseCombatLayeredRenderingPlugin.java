/* Stand-in for the host game's API: a layered rendering plugin with its entity and layer. */
package com.fs.starfarer.api.combat;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
    protected CombatEntityAPI entity;
    protected CombatEngineLayers layer = CombatEngineLayers.ABOVE_SHIPS_LAYER;

    public void init(CombatEntityAPI entity) { this.entity = entity; }
    public void advance(float amount) {}
    public boolean isExpired() { return false; }
    public float getRenderRadius() { return 100f; }
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {}
}
