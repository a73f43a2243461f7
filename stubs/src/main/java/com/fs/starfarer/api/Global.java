/*
 * Stand-in for the host game's API: the static access point to the running game. The host
 * (package host) fills it with the set* methods; the mod only reads it.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public class Global {
    private static SettingsAPI settings;
    private static SectorAPI sector;
    private static CombatEngineAPI combatEngine;
    private static SoundPlayerAPI soundPlayer;
    private static FactoryAPI factory;

    public static SettingsAPI getSettings() { return settings; }
    public static SectorAPI getSector() { return sector; }
    public static CombatEngineAPI getCombatEngine() { return combatEngine; }
    public static SoundPlayerAPI getSoundPlayer() { return soundPlayer; }
    public static FactoryAPI getFactory() { return factory; }

    public static void setSettings(SettingsAPI value) { settings = value; }
    public static void setSector(SectorAPI value) { sector = value; }
    public static void setCombatEngine(CombatEngineAPI value) { combatEngine = value; }
    public static void setSoundPlayer(SoundPlayerAPI value) { soundPlayer = value; }
    public static void setFactory(FactoryAPI value) { factory = value; }
}
