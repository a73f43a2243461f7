/*
 * Campaign tests on a new host sector cover several pieces: the knight arrival fleet that appears
 * after the manager's delay, the No-Fall Freezer as it moves between unbound, unfreezing, active,
 * frozen and empty, knight durability with the officer count, and the rule check behind the aiba
 * contact option. Helpers put a freezer into a fleet's cargo, move sector time on, read the knight
 * data bound to a stack and render a stack's tooltip to text. Time given to sector.advance fits
 * ten units per day: 250 plus 50 meets the 30-day arrival delay, and 55 is the 5.5 days that carry
 * a knight past its five-day unfreeze.
 */
package jobs;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import data.scripts.campaign.everyframe.Knight_NoFallKnightManager;
import data.scripts.campaign.everyframe.Knight_NoFallKnightManager.KnightData;
import data.scripts.campaign.everyframe.Knight_NoFallKnightManager.KnightData.StoreState;
import data.scripts.campaign.fleet.Knight_ArrivalFleetBuffAndAI;
import host.Host;
import host.campaign.HostCargo;
import host.campaign.HostFleet;
import host.campaign.HostSector;
import host.campaign.HostTooltip;
import host.combat.HostHullSpec;
import host.combat.HostStats;
import host.combat.HostVariant;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CampaignJobsTest {
    /**
     * JUnit 5 makes a new instance for each test method, so these initializers give every test its
     * own sector and player fleet.
     */
    private final HostSector sector = Fixture.sector();
    private final HostFleet player = sector.getPlayerFleet();

    /**
     * onGameLoad runs with newGame true once the sector exists and before any test step advances
     * it.
     */
    CampaignJobsTest() {
        Fixture.plugin().onGameLoad(true);
    }

    private HostCargo.Stack freezer(HostFleet fleet) {
        // The stack returned is the last one in the cargo copy, taken to be the freezer just
        // added.
        fleet.getCargo().addSpecial(new SpecialItemData("Knight_nofallfreezer", null), 1);
        List<CargoStackAPI> stacks = fleet.getCargo().getStacksCopy();
        return (HostCargo.Stack) stacks.get(stacks.size() - 1);
    }

    private HostCargo.Stack unfrozen() {
        HostCargo.Stack stack = freezer(player);
        // The first right-click binds the stack and starts unfreezing; 55 units, five and a half
        // days, then leave the knight active.
        stack.rightClick();
        sector.advance(55f);
        return stack;
    }

    private static KnightData data(CargoStackAPI stack) {
        // Each call reads the bound data anew; the death test relies on this to get a new, empty
        // KnightData once the knight is gone.
        return Knight_NoFallKnightManager.getBoundedKnightData(stack);
    }

    private float officers() {
        // Officer limit as modified: 8 with no active knight, as the death test shows after its
        // knight dies.
        return sector.getPlayerStats().getOfficerNumber().getModifiedValue();
    }

    private String tooltip(CargoStackAPI stack) {
        // The tooltip is rendered at width 400 and returned as text, so phrases such as the
        // closing right-click hint can be matched.
        HostTooltip tooltip = new HostTooltip(400f);
        stack.getPlugin().createTooltip(tooltip, false, null, null);
        return tooltip.getText();
    }

    private HostFleet arrivalFleet() {
        // The manager needs a star system to place a fleet in; the two advances add up to its
        // 30-day delay, after which the first fleet of this system is the arrival fleet.
        var system = sector.addStarSystem("Abyss");
        sector.advance(250f);
        sector.advance(50f);
        return (HostFleet) system.getFleets().get(0);
    }

    /** Ships given as "hullId:manufacturer". */
    private boolean aibaOptionEnabled(String... ships) {
        for (String ship : ships) {
            // Each entry splits at ':' into hull id and manufacturer, and the manufacturer is
            // written straight into the new member's hull spec.
            String[] p = ship.split(":");
            ((HostHullSpec) player.addMember(p[0] + "_Hull").getHullSpec()).manufacturer = p[1];
        }
        // The check rule runs with an empty memory map; the answer is whether it left the contact
        // option enabled.
        return Host.runRule("al_credits_aiba_contact_check", new HashMap<>()).isEnabled("al_credits_aiba_contact");
    }

    @Test
    void j6ArrivalFleetComesInflatedAndBuffed() {
        HostFleet fleet = arrivalFleet();
        // The manager adds one member per hull the knight faction knows; a later test adds a third
        // known hull and finds it at index 2.
        assertEquals("knight", fleet.getFaction().getId());
        assertInstanceOf(Knight_ArrivalFleetBuffAndAI.class, fleet.getScripts().get(0));
        assertEquals(2, fleet.getFleetData().getMembersListCopy().size());
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            HostVariant v = (HostVariant) m.getVariant();
            // Every member must carry both the arrival hull mod and the unboardable tag.
            assertTrue(v.hasHullMod("Knight_arrivalEnhance") && v.getTags().contains("unboardable"));
            HostStats s = (HostStats) m.getStats();
            // The bonuses are read from the member's stats while the 60-day arrival buff is in
            // force.
            assertEquals(1.2f, s.getHullBonus().computeEffective(1f), 1e-4f);
            assertEquals(0.8f, s.getHighExplosiveDamageTakenMult().getModifiedValue(), 1e-4f);
            assertEquals(1.2f, s.getBallisticWeaponDamageMult().getModifiedValue(), 1e-4f);
        }
    }

    @Test
    void j7UnmaintainedActiveKnightDrainsAndAddsAnOfficer() {
        HostCargo.Stack stack = unfrozen();
        // Active after 5.5 days; durability 14.5 is the 20 shown on a new freezer less those 5.5
        // days, and officers are one above the base 8.
        assertEquals(StoreState.ACTIVE, data(stack).getShownState());
        assertEquals(14.5f, data(stack).getDurability(), 1e-4f);
        assertEquals(9f, officers());
    }

    @Test
    void j8RightClickBindsAnUnboundStack() {
        HostCargo.Stack stack = freezer(player);
        assertEquals("No-Fall Freezer", stack.getPlugin().getName());
        stack.rightClick();
        KnightData data = data(stack);
        // Binding stores the knight's id as the stack's special data and leaves the stack at one
        // item.
        assertEquals(data.getKnight().getId(), stack.getSpecialDataIfSpecial().getData());
        assertEquals(StoreState.UNFREEZING, data.getShownState());
        assertEquals("No-Fall Freezer - Unfreezing", stack.getPlugin().getName());
        assertEquals(1f, stack.getSize());
    }

    @Test
    void j9ThreeDistinctAncientSecretsHullsKeepTheOption() {
        // Three distinct hull ids, two by "Ancient Secrets" and one under a second manufacturer
        // string, leave the option enabled.
        assertTrue(aibaOptionEnabled("a:Ancient Secrets", "b:大荒秘藏", "c:Ancient Secrets"));
    }

    @Test
    void knightUnfreezesAfterMoreThanFiveDaysAndDiesAtZero() {
        HostCargo.Stack stack = freezer(player);
        // The second click freezes the knight during its unfreeze; three frozen days leave
        // durability at 20.
        stack.rightClick();
        stack.rightClick();
        sector.advance(30f);
        assertEquals(StoreState.FROZEN, data(stack).getShownState());
        assertEquals(20f, data(stack).getDurability());
        // Unfreezing takes more than five days: still unfreezing at 50 units, active at 51, when
        // the knight appears in the fleet's officer data.
        stack.rightClick();
        sector.advance(50f);
        assertEquals(StoreState.UNFREEZING, data(stack).getShownState());
        sector.advance(1f);
        KnightData data = data(stack);
        assertEquals(StoreState.ACTIVE, data.getShownState());
        assertNotNull(player.getFleetData().getOfficerData(data.getKnight()));
        // Eleven days later the knight has the dying flag and two messages exist; one more day
        // adds none, so the warning is not repeated.
        sector.advance(110f);
        assertEquals(2, sector.getCampaignUI().getMessages().size());
        assertTrue(data.getKnight().getMemoryWithoutUpdate().contains(KnightData.MEM_DYING_FLAG));
        sector.advance(10f);
        assertEquals(2, sector.getCampaignUI().getMessages().size());
        // Three days on, about 20 days after unfreezing began, the knight is dead: the freezer is
        // empty, officers drop back to 8 and the fourth message reports the death.
        sector.advance(30f);
        assertEquals(StoreState.EMPTY, data.getShownState());
        assertTrue(player.getOfficers().isEmpty());
        assertEquals(8f, officers());
        assertTrue(sector.getCampaignUI().getMessages().get(3).getText().endsWith("has died."));
        assertNotSame(data, data(stack));
        assertEquals(StoreState.EMPTY, data(stack).getShownState());
    }

    @Test
    void arkMaintainsOneActiveKnightAndOfficerBonusIsCapped() {
        // With an ark carrying Knight_nofallbase, two days move the two durabilities by equal and
        // opposite amounts 4 apart: one knight gains 2 while the other loses 2.
        HostCargo.Stack first = unfrozen();
        HostCargo.Stack second = unfrozen();
        player.addMember("Knight_ark_Hull").getVariant().addMod("Knight_nofallbase");
        float a = data(first).getDurability(), b = data(second).getDurability();
        sector.advance(20f);
        a = data(first).getDurability() - a;
        b = data(second).getDurability() - b;
        assertEquals(0f, a + b, 1e-4f);
        assertEquals(4f, Math.abs(a - b), 1e-4f);
        // The second knight is frozen and after ten days reads 20.
        second.rightClick();
        sector.advance(100f);
        assertEquals(20f, data(second).getDurability());
        // More knights are unfrozen, yet officers reach only 11, three above the base of 8.
        unfrozen();
        unfrozen();
        unfrozen();
        assertEquals(11f, officers());
    }

    @Test
    void freezerRightClickNameAndTooltipFollowTheState() {
        HostCargo.Stack stack = freezer(player);
        stack.rightClick();
        String unfreezing = tooltip(stack);
        assertTrue(unfreezing.contains("Durability: 20 days") && unfreezing.contains("Awake in 5 days"), unfreezing);
        assertTrue(unfreezing.endsWith("Right-click to freeze the knight again."), unfreezing);
        sector.advance(55f);
        // After 5.5 days the active knight is frozen by a right-click, which also takes it out of
        // the officer list.
        stack.rightClick();
        assertEquals("No-Fall Freezer - Frozen", stack.getPlugin().getName());
        assertTrue(player.getOfficers().isEmpty());
        assertTrue(tooltip(stack).endsWith("Right-click to start unfreezing the knight."));
        // Unfreezing again and running 20 days exhausts the durability, so the freezer is empty
        // and offers no right-click action.
        stack.rightClick();
        sector.advance(200f);
        assertEquals("No-Fall Freezer - Empty", stack.getPlugin().getName());
        assertFalse(stack.getPlugin().hasRightClickAction());
        assertTrue(tooltip(stack).endsWith("This freezer is empty: its knight is gone."));
        // A freezer in another fleet's cargo is not bound by a right-click, and its tooltip says
        // why.
        HostCargo.Stack elsewhere = freezer(new HostFleet("neutral", "Trader", false));
        elsewhere.rightClick();
        assertNull(elsewhere.getSpecialDataIfSpecial().getData());
        assertTrue(tooltip(elsewhere).contains("Usable only from your fleet's cargo."));
    }

    @Test
    void aibaOptionOffWithTwoDistinctHulls() {
        // The duplicate hull a counts once and the Tri-Tachyon hull not at all, leaving two
        // distinct hulls, too few for the option.
        assertFalse(aibaOptionEnabled("a:Ancient Secrets", "a:Ancient Secrets", "b:Ancient Secrets", "c:Tri-Tachyon"));
    }

    @Test
    void onlyKnightHullsOfKnightFleetsAreInflatedAndTheBuffExpires() {
        // The third known hull is not a Knight hull and gets no Knight_arrivalEnhance. A Knight
        // hull in another faction's fleet gets no hull mod at all, since the campaign plugin picks
        // the arrival inflater only for faction knight.
        sector.getFaction("knight").getKnownShips().add("AL_other");
        HostFleet fleet = arrivalFleet();
        FleetMemberAPI other = fleet.getFleetData().getMembersListCopy().get(2);
        assertFalse(other.getVariant().hasHullMod("Knight_arrivalEnhance"));
        HostFleet stranger = new HostFleet("approlight", "Patrol", false);
        stranger.addMember("Knight_squire_Hull");
        stranger.inflateIfNeeded();
        assertTrue(((HostVariant) stranger.getFleetData().getMembersListCopy().get(0).getVariant()).getHullMods().isEmpty());
        // The two advances bracket the end of the arrival buff: energy damage taken is still 0.8
        // after the first and 1 after the second, with hull bonus back to 1 and no buff left.
        sector.advance(540f);
        HostStats stats = (HostStats) other.getStats();
        assertEquals(0.8f, stats.getEnergyDamageTakenMult().getModifiedValue(), 1e-4f);
        sector.advance(10f);
        assertEquals(1f, stats.getEnergyDamageTakenMult().getModifiedValue(), 1e-4f);
        assertEquals(1f, stats.getHullBonus().computeEffective(1f), 1e-4f);
        assertTrue(other.getBuffManager().getBuffs().isEmpty());
    }
}
