/* The plain working host: the sector's important people. */
package host.campaign;

import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.LinkedHashMap;
import java.util.Map;

public class HostPeople implements ImportantPeopleAPI {
    private final Map<String, PersonDataAPI> people = new LinkedHashMap<>();

    public PersonDataAPI getData(String personId) {
        return people.get(personId);
    }

    public void addPerson(PersonAPI person) {
        people.put(person.getId(), () -> person);
    }

    /**
     * Ignored here; the game marks the person as checked out.
     */
    public void checkOutPerson(PersonAPI person, String reason) {}
}
