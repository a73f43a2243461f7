/* Stand-in for the host game's API: a mod's version parts. */
package com.fs.starfarer.api;

public interface VersionInfoAPI {
    String getMajor();
    String getMinor();
    String getPatch();
}
