/*
 * Tracks officers bound to freezer items in cargo and gives the player extra officer slots while
 * they are active. addNewKnight creates an officer, writes its id into the freezer stack's
 * special-item data, and stores a KnightData under that id in a manager that its constructor
 * registers in sector persistent data. Each unpaused frame, advance counts fleet ships with the
 * Knight_nofallbase hull mod and the bound ids of freezers in cargo. It then steps each
 * KnightData, drops entries that have expired, and sets a flat officer-number bonus of one per
 * active knight, capped at MAX_OFFICER_BONUS. A knight's durability, counted in days, drains while
 * it is out of the frozen state without ark support and refills with that support; at zero the
 * officer is lost.
 */
package data.scripts.campaign.everyframe;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.SoundUtils;
import data.scripts.utils.ALP_Constants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class Knight_NoFallKnightManager implements EveryFrameScript {
    /**
     * A shared placeholder in the EMPTY state with a null knight, returned when a stack names a
     * knight id that the map no longer holds.
     */
    private static final KnightData EMPTY_DATA = new KnightData(null);
    public static final String KNIGHT_MANAGER_KEY = "Knight_noFallKnightManager";
    public static final int MAX_OFFICER_BONUS = 3;

    /**
     * Keyed by the officer's id, the same string that is stored as the bound freezer stack's data.
     */
    private Map<String, KnightData> knightDataMap = new HashMap<>();

    public Knight_NoFallKnightManager() {
        Global.getSector().getPersistentData().put(KNIGHT_MANAGER_KEY, this);
    }

    public boolean isDone() {
        return false;
    }

    public boolean runWhilePaused() {
        return false;
    }

    public void advance(float amount) {
        if (knightDataMap.isEmpty()) {
            return;
        }

        // Converts the frame's real time into in-game days, since durability and the unfreeze
        // timer are both measured in days.
        float days = Global.getSector().getClock().convertToDays(amount);

        CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
        CargoAPI cargo = playerFleet.getCargo();

        // Ark ships act as a pool used up by ACTIVE knights in map order, which is unspecified.
        // With one ark ship and two active knights, the first gets support and drops the pool to
        // 0, so the second drains.
        int arkMaintains = 0;
        FleetDataAPI fleetData = playerFleet.getFleetData();
        if (fleetData != null) {
            for (FleetMemberAPI member : fleetData.getMembersListCopy()) {
                if (member.getVariant().hasHullMod("Knight_nofallbase")) {
                    arkMaintains++;
                }
            }
        }

        List<String> inPlayerCargoFreezerBoundIdList = new ArrayList<String>();
        for (CargoStackAPI stack : cargo.getStacksCopy()) {
            if (stack.isSpecialStack() && stack.getSpecialDataIfSpecial().getId().contentEquals("Knight_nofallfreezer")) {
                String freezerData = stack.getSpecialDataIfSpecial().getData();
                // Freezers with no bound id are skipped.
                if (freezerData != null && !freezerData.isEmpty()) {
                    //add bounded id to the list
                    inPlayerCargoFreezerBoundIdList.add(freezerData);
                }
            }
        }

        int maxOfficerBonus = 0;
        Iterator<Map.Entry<String, KnightData>> iterator = knightDataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, KnightData> entry = iterator.next();
            KnightData knightData = entry.getValue();
            String boundId = entry.getKey();

            // Support is judged from the pool before this knight's decrement. A knight that is not
            // ACTIVE afterwards gets support without using any of the pool.
            knightData.advance(inPlayerCargoFreezerBoundIdList.contains(boundId), days, arkMaintains > 0);

            if (knightData.getShownState() == KnightData.StoreState.ACTIVE) {
                maxOfficerBonus++;
                arkMaintains--;
            }

            if (knightData.isExpired()) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over the map.
                iterator.remove();
            }
        }

        // The same key replaces the previous frame's value. For example, four active knights give
        // +3.
        Global.getSector().getPlayerStats().getOfficerNumber().modifyFlat(KNIGHT_MANAGER_KEY, Math.min(maxOfficerBonus, MAX_OFFICER_BONUS));
    }

    public static Knight_NoFallKnightManager getInstance() {
        return (Knight_NoFallKnightManager) Global.getSector().getPersistentData().get(KNIGHT_MANAGER_KEY);
    }

    /**
     * This throws if the manager has not been constructed yet, because getInstance would return
     * null.
     */
    public static KnightData addNewKnight(CargoStackAPI boundedStack) {
        Knight_NoFallKnightManager manager = getInstance();

        KnightData knightData = new KnightData(boundedStack);
        manager.knightDataMap.put(knightData.knight.getId(), knightData);

        return knightData;
    }

    /**
     * There are three outcomes: a known id returns its data, a non-empty id missing from the map
     * returns EMPTY_DATA, and a null or empty id returns null.
     */
    public static KnightData getBoundedKnightData(CargoStackAPI boundedStack) {
        Knight_NoFallKnightManager manager = getInstance();

        SpecialItemData itemData = boundedStack.getSpecialDataIfSpecial();
        KnightData knightData = manager.knightDataMap.get(itemData.getData());

        if (itemData.getData() != null && !itemData.getData().isEmpty() && knightData == null) {
            //for data loss
            return EMPTY_DATA;
        } else {
            return knightData;
        }
    }

    public static final class KnightData {
        /**
         * Days needed to unfreeze, also used as the durability level below which the dying warning
         * is shown.
         */
        public static final int UNFREEZE_DURATION = 5;
        public static final String MEM_DYING_FLAG = "$Knight_nofalldying_warning";
        private static final float ALIVE_DAYS = 20f;

        public enum StoreState {UNFREEZING, FROZEN, ACTIVE, EMPTY}

        private float durability = ALIVE_DAYS;
        private PersonAPI knight;
        private float unfreezeElapsed = 0f;
        private StoreState state = StoreState.FROZEN;

        public KnightData(CargoStackAPI boundedStack) {
            if (boundedStack == null) {
                //empty data for lost data
                state = StoreState.EMPTY;
            } else {
                knight = OfficerManagerEvent.createOfficer(Global.getSector().getFaction("knight"),
                        8,
                        OfficerManagerEvent.SkillPickPreference.ANY,
                        true,
                        null,
                        true,
                        true,
                        3,
                        null);
                knight.getName().setLast("the NoFall");

                SpecialItemData itemData = boundedStack.getSpecialDataIfSpecial();
                // Writing the officer id into the stack is what binds it, so the manager's advance
                // and getBoundedKnightData can find this entry later.
                itemData.setData(knight.getId());
            }
        }

        public void advance(boolean freezerInPlayerCargo, float days, boolean hasArkMaintain) {
            // Expired entries have a null knight, so the code below must not run for them.
            if (isExpired()) {
                return;
            }

            if (state != StoreState.FROZEN && freezerInPlayerCargo) {
                // Without ark support, durability falls by the elapsed days. For example, 20 minus
                // 0.5 leaves 19.5, and it stops at 0.
                if (!hasArkMaintain) {
                    durability -= days;
                    if (durability < 0) {
                        durability = 0f;
                    }
                }

                if (state == StoreState.UNFREEZING) {
                    unfreezeElapsed += days;
                    // Turns ACTIVE only after strictly more than 5 days have elapsed.
                    if (unfreezeElapsed > UNFREEZE_DURATION) {
                        switchToState(StoreState.ACTIVE);
                    }
                } else if (knight.getFleet() == null || knight.getFleet().getFleetData().getOfficerData(knight) == null) {
                    //knight legal, but not in campfleet, need resume
                    switchToState(StoreState.FROZEN);
                }
            } else {
                //frozen or not in cargo
                switchToState(StoreState.FROZEN);
            }

            // Recovery applies in any state, including FROZEN, as long as the freezer is in cargo,
            // and it is capped at ALIVE_DAYS.
            if (hasArkMaintain && freezerInPlayerCargo) {
                durability += days;
                if (durability > ALIVE_DAYS) {
                    durability = ALIVE_DAYS;
                }
            }

            // The memory flag expires after 2 days, so the warning can repeat about every 2 days
            // while durability stays below 5. For example, 4.7 is shown as 4.
            if (durability < UNFREEZE_DURATION && !knight.getMemoryWithoutUpdate().contains(MEM_DYING_FLAG)) {
                MessageIntel message = new MessageIntel(ALP_Constants.hullmod_i18n.format("nfk_dying_warning",
                        knight.getNameString(),
                        (int) durability + ""),
                        Misc.getNegativeHighlightColor(),
                        new String[]{knight.getNameString(), (int) durability + ""},
                        new Color[]{Misc.getHighlightColor()}
                );
                message.setIcon(knight.getPortraitSprite());
                Global.getSector().getCampaignUI().addMessage(message);

                knight.getMemoryWithoutUpdate().set(MEM_DYING_FLAG, true, 2);

                SoundUtils.playUIWarningSound();
            }

            // Exactly 0 is reached only through the clamp in the drain step.
            if (durability == 0f) {
                switchToState(StoreState.EMPTY);
            }
        }

        public void unfreeze() {
            setKnightFleet(Global.getSector().getPlayerFleet());
            MessageIntel message = new MessageIntel(knight.getNameString() + " " + ALP_Constants.hullmod_i18n.get("nfk_unfreeze_complete"),
                    Misc.getTextColor(),
                    new String[]{knight.getNameString()},
                    new Color[]{Misc.getHighlightColor()}
            );
            message.setIcon(knight.getPortraitSprite());
            Global.getSector().getCampaignUI().addMessage(message, CommMessageAPI.MessageClickAction.FLEET_TAB);
        }

        public void removeKnightFromPlayerFleet() {
            setKnightFleet(null);
        }

        /**
         * A null fleet detaches the knight from any ship it captains, removes it as an officer and
         * clears its fleet reference.
         */
        private void setKnightFleet(CampaignFleetAPI fleet) {
            if (fleet != null) {
                fleet.getFleetData().addOfficer(knight);
                knight.setFleet(fleet);
            } else {
                CampaignFleetAPI knightFleet = knight.getFleet();
                if (knightFleet != null) {
                    FleetMemberAPI memberWithCaptain = knightFleet.getFleetData().getMemberWithCaptain(knight);
                    if (memberWithCaptain != null) {
                        memberWithCaptain.setCaptain(null);
                    }
                    knightFleet.getFleetData().removeOfficer(knight);
                }
                knight.setFleet(null);
            }
        }

        /**
         * The timer resets on every call, including the repeated FROZEN calls. UNFREEZING has no
         * case, so for it only the timer reset and the state assignment happen.
         */
        public void switchToState(StoreState state) {
            unfreezeElapsed = 0f;

            switch (state) {
                case FROZEN:
                    removeKnightFromPlayerFleet();
                    break;

                case ACTIVE:
                    unfreeze();
                    break;

                case EMPTY:
                    // The message reads the knight's name before clear() sets the knight to null,
                    // so this order is required.
                    MessageIntel message = new MessageIntel(knight.getNameString() + " " + ALP_Constants.hullmod_i18n.get("nfk_die_message"),
                            Misc.getNegativeHighlightColor(),
                            new String[]{knight.getNameString()},
                            new Color[]{Misc.getHighlightColor()}
                    );
                    message.setIcon(knight.getPortraitSprite());
                    Global.getSector().getCampaignUI().addMessage(message);

                    SoundUtils.playUIWarningSound();

                    clear();
                    break;
            }
            this.state = state;
        }

        /**
         * Days left to unfreeze. For example, 3.5 days elapsed leaves 1.5.
         */
        public float getUnfreezeDuration() {
            return UNFREEZE_DURATION - unfreezeElapsed;
        }

        public float getDurability() {
            return durability;
        }

        /**
         * Fraction of full durability. For example, 10 days remaining gives 0.5.
         */
        public float getDurabilityLevel() {
            return durability / ALIVE_DAYS;
        }

        public void clear() {
            removeKnightFromPlayerFleet();
            knight = null;
            durability = 0;
        }

        public boolean isExpired() {
            return state == StoreState.EMPTY;
        }

        public StoreState getShownState() {
            return state;
        }

        public PersonAPI getKnight() {
            return knight;
        }
    }
}
