/* Stand-in for the host game's API: a fleet's cargo. */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface CargoAPI {
    List<CargoStackAPI> getStacksCopy();
}
