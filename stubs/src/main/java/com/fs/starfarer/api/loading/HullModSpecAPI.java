/* Stand-in for the host game's API: a hull mod's spec from hull_mods.csv. */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.HullModEffect;

public interface HullModSpecAPI {
    String getId();
    String getDisplayName();
    String getSpriteName();
    HullModEffect getEffect();
}
