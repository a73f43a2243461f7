/* Stand-in for the host game's API: a custom UI panel driven by its plugin. */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;

public interface CustomPanelAPI extends UIComponentAPI {
    CustomUIPanelPlugin getPlugin();
}
