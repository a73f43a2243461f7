package data.scripts.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.campaign.fleet.Knight_ArrivalFleetBuff;
import data.scripts.campaign.fleet.Knight_ArrivalFleetBuffAndAI;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

/**
 * Sends knight arrival fleets. At most one is in the sector at a time: once the last one is gone
 * (destroyed or despawned), a new one arrives ARRIVAL_DELAY_DAYS days later (counted from the
 * first advance in a new game) in a random star system, ARRIVAL_RADIUS from its center. The fleet
 * holds one ship of each hull the knight faction knows, inflates through the campaign plugins
 * (Knight_CampaignPlugin picks Knight_ArrivalFleetInflater), is driven by
 * Knight_ArrivalFleetBuffAndAI, and each member carries Knight_ArrivalFleetBuff for BUFF_DAYS days.
 */
public class Knight_ArrivalManager implements EveryFrameScript {
    private static final String BUFF_ID = "Knight_arrivalFBA";
    private static final float ARRIVAL_DELAY_DAYS = 30f;
    private static final float BUFF_DAYS = 60f;
    private static final float ARRIVAL_RADIUS = 2000f;

    private CampaignFleetAPI fleet;
    private float daysWithoutFleet = 0f;

    public boolean isDone() {
        return false;
    }

    public boolean runWhilePaused() {
        return false;
    }

    public void advance(float amount) {
        if (fleet != null && fleet.isAlive()) {
            return;
        }
        fleet = null;
        daysWithoutFleet += Global.getSector().getClock().convertToDays(amount);
        if (daysWithoutFleet < ARRIVAL_DELAY_DAYS) {
            return;
        }

        WeightedRandomPicker<StarSystemAPI> systemPicker = new WeightedRandomPicker<StarSystemAPI>();
        for (LocationAPI loc : Global.getSector().getAllLocations()) {
            if (loc instanceof StarSystemAPI) systemPicker.add((StarSystemAPI) loc);
        }
        StarSystemAPI system = systemPicker.pick();
        // With no star system the delay stays elapsed, so a fleet arrives as soon as one exists.
        if (system == null) {
            return;
        }
        daysWithoutFleet = 0f;
        fleet = spawnFleet(system);
    }

    private CampaignFleetAPI spawnFleet(StarSystemAPI system) {
        FactionAPI knight = Global.getSector().getFaction("knight");
        CampaignFleetAPI newFleet = Global.getFactory().createEmptyFleet(knight.getId(), knight.getDisplayName(), true);
        for (String hullId : knight.getKnownShips()) {
            newFleet.getFleetData().addFleetMember(Global.getFactory().createFleetMember(FleetMemberType.SHIP, hullId + "_Hull"));
        }
        // Knight_ArrivalFleetInflater adds Knight_arrivalEnhance to every Knight hull here.
        newFleet.inflateIfNeeded();
        for (FleetMemberAPI member : newFleet.getFleetData().getMembersListCopy()) {
            member.getBuffManager().addBuff(new Knight_ArrivalFleetBuff(BUFF_ID, BUFF_DAYS));
        }

        SectorEntityToken center = system.getCenter();
        system.addEntity(newFleet);
        Vector2f loc = MathUtils.getRandomPointOnCircumference(center.getLocation(), ARRIVAL_RADIUS);
        newFleet.setLocation(loc.x, loc.y);
        newFleet.addScript(new Knight_ArrivalFleetBuffAndAI(newFleet, system, center));
        return newFleet;
    }
}
