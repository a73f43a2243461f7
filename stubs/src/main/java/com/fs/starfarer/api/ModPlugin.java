/* Stand-in for the host game's API: a mod's entry point, named by mod_info.json "modPlugin". */
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public interface ModPlugin {
    void onApplicationLoad() throws Exception;
    void onNewGame();
    void onNewGameAfterProcGen();
    void onGameLoad(boolean newGame);
    PluginPick<AutofireAIPlugin> pickWeaponAutofireAI(WeaponAPI weapon);
}
