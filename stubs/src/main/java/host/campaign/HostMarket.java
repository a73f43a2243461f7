/* The plain working host: a market and the people at it. */
package host.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.ArrayList;
import java.util.List;

public class HostMarket implements MarketAPI {
    private final List<PersonAPI> people = new ArrayList<>();

    public void addPerson(PersonAPI person) {
        if (!people.contains(person)) people.add(person);
    }

    public List<PersonAPI> getPeopleCopy() {
        return new ArrayList<>(people);
    }
}
