/* Stand-in for the host game's API: voice ids. */
package com.fs.starfarer.api.impl.campaign.ids;

public class Voices {
    public static final String SPACER = "spacer";
}
