/* Stand-in for the host game's API: parameters of the default fleet inflater. */
package com.fs.starfarer.api.impl.campaign.fleets;

public class DefaultFleetInflaterParams {
}
