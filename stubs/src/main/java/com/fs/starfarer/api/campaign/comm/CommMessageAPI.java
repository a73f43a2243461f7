/* Stand-in for the host game's API: message click actions. */
package com.fs.starfarer.api.campaign.comm;

public interface CommMessageAPI {
    enum MessageClickAction { FLEET_TAB }
}
