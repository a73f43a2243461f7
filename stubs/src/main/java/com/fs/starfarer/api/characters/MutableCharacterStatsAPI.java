/* Stand-in for the host game's API: a person's (or the player's) character stats. */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.MutableStat;

public interface MutableCharacterStatsAPI {
    int getLevel();
    void setLevel(int level);
    MutableStat getOfficerNumber();
}
