/* The plain working host: a campaign fleet with its members, officers, cargo and scripts; inflated once by the campaign plugins' pick. */
package host.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

import java.util.ArrayList;
import java.util.List;

public class HostFleet extends HostToken implements CampaignFleetAPI {
    private final boolean playerFleet;
    private final Data data = new Data();
    private final HostCargo cargo = new HostCargo(this);
    private final List<EveryFrameScript> scripts = new ArrayList<>();
    private boolean inflated;

    public HostFleet(String factionId, String name, boolean playerFleet) {
        super(null, name, null, factionId, 30f, null);
        this.playerFleet = playerFleet;
    }

    public boolean isPlayerFleet() { return playerFleet; }
    public FleetDataAPI getFleetData() { return data; }

    /** Alive while it has members. */
    public boolean isAlive() { return !data.members.isEmpty(); }
    public HostCargo getCargo() { return cargo; }
    public void addScript(EveryFrameScript script) { scripts.add(script); }
    public List<EveryFrameScript> getScripts() { return new ArrayList<>(scripts); }

    /** Once: the highest priority pick of the registered campaign plugins (asked with params null) inflates the fleet, if any. */
    public void inflateIfNeeded() {
        // The flag is set before picking, so a fleet with no pick, or whose inflate fails, is not
        // tried again.
        if (inflated) return;
        inflated = true;
        PluginPick<FleetInflater> best = null;
        for (CampaignPlugin plugin : ((HostSector) Global.getSector()).getPlugins()) {
            // Params are passed as null, so a plugin that reads them gets null here.
            PluginPick<FleetInflater> pick = plugin.pickFleetInflater(this, null);
            // A strictly higher PickPriority ordinal wins, so on a tie the earlier plugin stays.
            if (pick != null && pick.plugin != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) best = pick;
        }
        if (best != null) best.plugin.inflate(this);
    }

    /** Runs the fleet's scripts (done ones are dropped) and its members' buffs. */
    public void advance(float seconds, float days) {
        HostSector.runScripts(scripts, seconds);
        for (FleetMemberAPI m : data.getMembersListCopy()) ((HostMember) m).advanceBuffs(days);
    }

    public List<OfficerDataAPI> getOfficers() { return new ArrayList<>(data.officers); }

    public HostMember addMember(String variantId) {
        HostMember member = (HostMember) Global.getFactory().createFleetMember(FleetMemberType.SHIP, variantId);
        data.addFleetMember(member);
        return member;
    }

    private record Officer(PersonAPI person) implements OfficerDataAPI {
        public PersonAPI getPerson() { return person; }
    }

    private class Data implements FleetDataAPI {
        private final List<FleetMemberAPI> members = new ArrayList<>();
        private final List<OfficerDataAPI> officers = new ArrayList<>();
        private boolean syncNeeded;

        public List<FleetMemberAPI> getMembersListCopy() { return new ArrayList<>(members); }

        public void addFleetMember(FleetMemberAPI member) {
            members.add(member);
        }

        public OfficerDataAPI getOfficerData(PersonAPI person) {
            for (OfficerDataAPI o : officers) if (o.getPerson() == person) return o;
            return null;
        }

        public void addOfficer(PersonAPI person) {
            if (getOfficerData(person) == null) officers.add(new Officer(person));
        }

        public void removeOfficer(PersonAPI person) {
            officers.remove(getOfficerData(person));
        }

        public FleetMemberAPI getMemberWithCaptain(PersonAPI person) {
            for (FleetMemberAPI m : members) if (m.getCaptain() == person) return m;
            return null;
        }

        public void setSyncNeeded() { syncNeeded = true; }

        /** Applies the members' current buffs to their stats again. */
        public void syncIfNeeded() {
            if (!syncNeeded) return;
            syncNeeded = false;
            for (FleetMemberAPI m : members) ((HostMember) m).advanceBuffs(0f);
        }
    }
}
