/* Stand-in for the host game's API: the data of a hull. */
package com.fs.starfarer.api.combat;

public interface ShipHullSpecAPI {
    String getHullId();
    String getBaseHullId();
    String getManufacturer();
    String getSpriteName();
}
