/* Stand-in for the host game's API: an officer entry of a fleet. */
package com.fs.starfarer.api.characters;

public interface OfficerDataAPI {
    PersonAPI getPerson();
}
