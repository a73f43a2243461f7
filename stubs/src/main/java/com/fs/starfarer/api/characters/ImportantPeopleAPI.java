/* Stand-in for the host game's API: the sector's registry of important people. */
package com.fs.starfarer.api.characters;

public interface ImportantPeopleAPI {
    interface PersonDataAPI {
        PersonAPI getPerson();
    }

    PersonDataAPI getData(String personId);
    void addPerson(PersonAPI person);
    void checkOutPerson(PersonAPI person, String reason);
}
