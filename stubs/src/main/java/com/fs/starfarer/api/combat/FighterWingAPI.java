/* Stand-in for the host game's API: a carrier's wing of fighters. */
package com.fs.starfarer.api.combat;

import java.util.List;

public interface FighterWingAPI {
    List<ShipAPI> getWingMembers();
}
