/* The plain working host: a campaign fleet with its members, officers, cargo, scripts and inflater. */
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
    private FleetInflater inflater;
    private boolean inflated;
    private boolean despawned;

    public HostFleet(String factionId, String name, boolean playerFleet) {
        super(null, name, null, factionId, 30f, null);
        this.playerFleet = playerFleet;
    }

    public boolean isPlayerFleet() { return playerFleet; }
    public FleetDataAPI getFleetData() { return data; }

    /** Alive while it has members and was not despawned. */
    public boolean isAlive() { return !despawned && !data.members.isEmpty(); }

    /** Takes the fleet out of the sector. */
    public void despawn() {
        despawned = true;
        if (location != null) location.removeEntity(this);
    }
    public HostCargo getCargo() { return cargo; }
    public void addScript(EveryFrameScript script) { scripts.add(script); }
    public List<EveryFrameScript> getScripts() { return new ArrayList<>(scripts); }
    public FleetInflater getInflater() { return inflater; }
    public void setInflater(FleetInflater inflater) { this.inflater = inflater; }
    public boolean isInflated() { return inflated; }

    /** Once: the highest priority pick of the registered campaign plugins, else the fleet's own inflater. */
    public void inflateIfNeeded() {
        if (inflated) return;
        inflated = true;
        Object params = inflater == null ? null : inflater.getParams();
        PluginPick<FleetInflater> best = null;
        for (CampaignPlugin plugin : ((HostSector) Global.getSector()).getPlugins()) {
            PluginPick<FleetInflater> pick = plugin.pickFleetInflater(this, params);
            if (pick != null && pick.plugin != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) best = pick;
        }
        FleetInflater chosen = best != null ? best.plugin : inflater;
        if (chosen != null) chosen.inflate(this);
    }

    /** Runs the fleet's scripts (done ones are dropped) and its members' buffs. */
    public void advance(float seconds, float days) {
        for (EveryFrameScript s : new ArrayList<>(scripts)) {
            if (!s.isDone()) s.advance(seconds);
            if (s.isDone()) scripts.remove(s);
        }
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
            ((HostMember) member).setFleetData(this);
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
