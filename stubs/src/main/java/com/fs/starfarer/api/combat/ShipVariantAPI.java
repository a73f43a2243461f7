/* Stand-in for the host game's API: a ship's fitting: hull, hull mods, weapons. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.VariantSource;

public interface ShipVariantAPI {
    ShipHullSpecAPI getHullSpec();
    boolean hasHullMod(String id);
    java.util.Collection<String> getHullMods();
    void addMod(String id);
    void addTag(String tag);
    int getNumFluxCapacitors();
    int getNumFluxVents();
    ShipVariantAPI clone();
    void setSource(VariantSource source);
    void setOriginalVariant(String variantId);
}
