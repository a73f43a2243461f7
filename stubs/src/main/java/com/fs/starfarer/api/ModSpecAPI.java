/* Stand-in for the host game's API: a loaded mod's mod_info.json. */
package com.fs.starfarer.api;

public interface ModSpecAPI {
    VersionInfoAPI getVersionInfo();
}
