/* Stand-in for the host game's API: a market with its people. */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.characters.PersonAPI;

public interface MarketAPI {
    void addPerson(PersonAPI person);
}
