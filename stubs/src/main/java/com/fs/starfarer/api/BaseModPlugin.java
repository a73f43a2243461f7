/* Stand-in for the host game's API: a mod plugin that does nothing by default. */
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class BaseModPlugin implements ModPlugin {
    public void onApplicationLoad() throws Exception {}
    public void onNewGame() {}
    public void onNewGameAfterProcGen() {}
    public void onGameLoad(boolean newGame) {}

    public PluginPick<AutofireAIPlugin> pickWeaponAutofireAI(WeaponAPI weapon) {
        return null;
    }
}
