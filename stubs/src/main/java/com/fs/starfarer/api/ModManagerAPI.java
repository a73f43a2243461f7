/* Stand-in for the host game's API: the enabled mods. */
package com.fs.starfarer.api;

public interface ModManagerAPI {
    ModSpecAPI getModSpec(String id);
    boolean isModEnabled(String id);
}
