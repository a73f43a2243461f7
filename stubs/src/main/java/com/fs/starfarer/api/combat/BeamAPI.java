/* Stand-in for the host game's API: a beam being fired. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public interface BeamAPI {
    ShipAPI getSource();
    WeaponAPI getWeapon();
    DamageAPI getDamage();
    CombatEntityAPI getDamageTarget();
    boolean didDamageThisFrame();
    Vector2f getFrom();
    Vector2f getTo();
    Vector2f getRayEndPrevFrame();
    float getBrightness();
    float getWidth();
    void setWidth(float width);
    Color getFringeColor();
    Color getCoreColor();
}
