/* Stand-in for the host game's API: a weapon mounted on a ship. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import org.lwjgl.util.vector.Vector2f;

public interface WeaponAPI {
    /**
     * The game's WeaponType has more constants, such as LAUNCH_BAY and HYBRID, so values() and
     * ordinals differ.
     */
    enum WeaponType { BALLISTIC, ENERGY, MISSILE, DECORATIVE }
    enum AIHints { PD }

    String getId();
    String getDisplayName();
    WeaponSpecAPI getSpec();
    WeaponSlotAPI getSlot();
    WeaponType getType();
    ShipAPI getShip();
    Vector2f getLocation();
    float getCurrAngle();
    void setCurrAngle(float angle);
    Vector2f getFirePoint(int barrel);
    float getRange();
    boolean isDecorative();
    boolean hasAIHint(AIHints hint);
    boolean isDisabled();
    void disable();
    boolean isFiring();
    float getChargeLevel();
    float getCooldown();
    float getCooldownRemaining();
    void setRemainingCooldownTo(float value);
    boolean usesAmmo();
    int getAmmo();
    int getMaxAmmo();
    float getAmmoPerSecond();
    AmmoTrackerAPI getAmmoTracker();
    AnimationAPI getAnimation();
    SpriteAPI getSprite();
}
