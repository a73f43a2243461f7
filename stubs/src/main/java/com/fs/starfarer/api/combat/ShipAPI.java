/* Stand-in for the host game's API: a ship in combat. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Declares only part of the game's ship interface.
 */
public interface ShipAPI extends CombatEntityAPI {
    /**
     * The game's HullSize also has DEFAULT as its first constant, so ordinals and values() differ
     * here.
     */
    enum HullSize { FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP }

    String getId();
    ShipHullSpecAPI getHullSpec();
    ShipVariantAPI getVariant();
    MutableShipStatsAPI getMutableStats();
    FleetMemberAPI getFleetMember();
    ShipSystemAPI getSystem();
    FluxTrackerAPI getFluxTracker();
    float getFluxLevel();
    float getHardFluxLevel();
    float getCurrFlux();
    float getMaxFlux();
    float getHullLevel();
    void setHitpoints(float hitpoints);
    float getCurrentCR();
    ArmorGridAPI getArmorGrid();
    void syncWithArmorGridState();
    void syncWeaponDecalsWithArmorDamage();
    boolean isAlive();
    boolean isHulk();
    boolean isFighter();
    boolean isLanding();
    boolean isDrone();
    boolean isShuttlePod();
    boolean isStationModule();
    boolean isAlly();
    boolean isHoldFire();
    boolean isPhased();
    void setPhased(boolean phased);
    void setExtraAlphaMult(float mult);
    void setApplyExtraAlphaToEngines(boolean apply);
    ShipAPI getShipTarget();
    void setShipTarget(ShipAPI target);
    Vector2f getMouseTarget();
    void useSystem();
    boolean areAnyEnemiesInRange();
    boolean areSignificantEnemiesInRange();
    List<WeaponAPI> getAllWeapons();
    List<WeaponAPI> getUsableWeapons();
    void removeWeaponFromGroups(WeaponAPI weapon);
    ShipEngineControllerAPI getEngineController();
    void giveCommand(ShipCommand command, Object param, int groupNumber);
    void blockCommandForOneFrame(ShipCommand command);
    List<ShipAPI> getChildModulesCopy();
    Vector2f getModuleOffset();
    List<FighterWingAPI> getAllWings();
    void addListener(Object listener);
    boolean hasListenerOfClass(Class<?> c);
    Map<String, Object> getCustomData();
    void setCustomData(String key, Object data);
    void setWeaponGlow(float glow, Color color, EnumSet<WeaponAPI.WeaponType> types);
    void setJitter(Object source, Color color, float intensity, int copies, float range);
    void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range);
    void setJitterUnder(Object source, Color color, float intensity, int copies, float range);
    void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range);
    void setJitterShields(boolean jitterShields);
    void addAfterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter,
                       float in, float dur, float out, boolean additive, boolean combineWithSpriteColor, boolean aboveShip);
    SpriteAPI getSpriteAPI();
}
