/* Stand-in for the host game's API: settings and loaded data (host.HostSettings implements it). */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;

/**
 * Only part of the game's SettingsAPI, which also has getFloat and loadJSON.
 */
public interface SettingsAPI {
    String getString(String category, String id);
    SpriteAPI getSprite(String path);
    SpriteAPI getSprite(String category, String id);
    SpecialItemSpecAPI getSpecialItemSpec(String id);
    HullModSpecAPI getHullModSpec(String id);
    ModManagerAPI getModManager();
    CustomPanelAPI createCustom(float width, float height, CustomUIPanelPlugin plugin);
}
