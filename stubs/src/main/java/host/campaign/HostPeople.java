/* The plain working host: the sector's important people. */
package host.campaign;

import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HostPeople implements ImportantPeopleAPI {
    private final Map<String, PersonDataAPI> people = new LinkedHashMap<>();
    private final Map<PersonAPI, Set<String>> checkouts = new HashMap<>();

    public PersonDataAPI getData(String personId) {
        return people.get(personId);
    }

    public void addPerson(PersonAPI person) {
        people.put(person.getId(), () -> person);
    }

    public void checkOutPerson(PersonAPI person, String reason) {
        checkouts.computeIfAbsent(person, p -> new HashSet<>()).add(reason);
    }

    public Set<String> getCheckoutReasons(PersonAPI person) {
        return checkouts.getOrDefault(person, Set.of());
    }
}
