/*
 * Builds a three-system sector with a player fleet, then drives the first loaded mod plugin
 * through its lifecycle hooks in game order (application load, new game, after proc-gen, game
 * load) and prints one line per job J1-J9 with what the sector, fleets and cargo report
 * afterwards. Later jobs depend on the state that earlier ones leave in the static sector: the
 * wrecks, fleets and people the hooks add, the freezer stack put in the player's cargo, and the
 * members added for the officer and rule checks. Campaign time moves only through days(), which
 * turns days into one-second sector frames.
 */
package example;

import com.fs.starfarer.api.ModPlugin;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import host.Host;
import host.HostSettings;
import host.VisualLog;
import host.campaign.*;
import host.combat.*;
import org.dark.shaders.light.LightData;
import org.dark.shaders.util.ShaderLib;
import org.dark.shaders.util.TextureData;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Mod lifecycle and campaign (J1-J9): a small sector, the mod plugin's hooks, the freezer, the Aiba rule. */
class CampaignJobs {
    /**
     * Item id of every freezer stack below. Each stack is created with null data, so any data J8
     * prints for a stack was put there after creation.
     */
    private static final String FREEZER = "Knight_nofallfreezer";
    /**
     * Shared by run() and the helpers days() and officers(). It is assigned at the start of run(),
     * so those helpers cannot run before it.
     */
    private static HostSector sector;

    static void run() {
        // Only the first registered mod plugin is exercised, and every hook call below goes to
        // this one object.
        ModPlugin plugin = Host.getModPlugins().get(0);
        sector = Host.newSector();
        // The three systems differ in the way J3 compares them: Core is tagged as a populated core
        // system, Surveyed holds a black hole already marked surveyed, and Abyss holds an
        // unsurveyed hole in an untagged system.
        HostStarSystem core = sector.addStarSystem("Core");
        core.addTag("theme_core_populated");
        core.addPlanet("core_bh", "Core Hole", "black_hole", 200f, 0f, 0f);
        HostPlanet imeatheus = core.addPlanet("AL_planet_imeatheus", "Imeatheus", "terran", 120f, 3000f, 0f);
        imeatheus.addMarket();
        HostStarSystem surveyed = sector.addStarSystem("Surveyed");
        surveyed.addPlanet("surveyed_bh", "Known Hole", "black_hole", 180f, 0f, 0f).setSurveyed(true);
        HostStarSystem abyss = sector.addStarSystem("Abyss");
        HostPlanet hole = abyss.addPlanet("abyss_bh", "Abyss Hole", "black_hole", 150f, 500f, 0f);
        HostStarSystem[] systems = {core, surveyed, abyss};
        HostFleet player = sector.getPlayerFleet();
        player.addMember("AL_master_Standard");
        player.addMember("Knight_squire_Hull");
        // J7 reads this stack as index 0 of getStacksCopy(), so it has to be the first stack in
        // the cargo.
        player.getCargo().addSpecial(new SpecialItemData(FREEZER, null), 1);

        // J1
        HostSettings.ModSpec parent = HostSettings.get().getModSpec("ApproLight");
        // The same plugin is loaded three times with the parent mod's version changed in between,
        // to show which versions the load accepts. applicationLoad() turns a thrown exception into
        // text, so a refused version does not stop the run.
        parent.setVersion("1.0.9");
        String j1 = "parent 1.0.9 -> " + applicationLoad(plugin) + ", shader lib ready " + ShaderLib.isReady();
        parent.setVersion("2.0.0");
        j1 += "; 2.0.0 -> " + applicationLoad(plugin);
        parent.setVersion("1.1.0");
        // The loaded keys of LightData and TextureData show which light and texture CSVs had been
        // read by the time of the third load.
        j1 += "; 1.1.0 -> " + applicationLoad(plugin) + ", shader lib ready " + ShaderLib.isReady()
                + ", light CSVs read " + LightData.getLoaded().keySet() + " " + TextureData.getLoaded().keySet();
        Main.line("J1", "onApplicationLoad: " + j1);

        // J2
        plugin.onNewGame();
        String j2 = "";
        // Relationship levels of the "knight" faction toward each of three factions, as left by
        // onNewGame.
        for (String f : new String[]{"approlight", "neutral", "player"}) j2 += " " + f + "=" + sector.getFaction("knight").getRelationshipLevel(f);
        Main.line("J2", "onNewGame: factions approlight, neutral, player -> knight towards" + j2);

        // J3
        plugin.onNewGameAfterProcGen();
        StringBuilder j3 = new StringBuilder();
        for (HostStarSystem s : systems) {
            List<String> wrecks = new ArrayList<>();
            for (SectorEntityToken e : s.getAllEntities()) {
                // Only entities whose custom type is "wreck" are counted. Their plugin params are
                // cast to DerelictShipData, so a wreck carrying other params would throw a
                // ClassCastException here.
                HostToken w = (HostToken) e;
                if (!"wreck".equals(w.getCustomEntityType())) continue;
                // Each wreck is shown as variant id @ orbit angle in degrees / r orbit radius,
                // both rounded.
                wrecks.add(((DerelictShipEntityPlugin.DerelictShipData) w.getPluginParams()).ship.variantId
                        + "@" + Math.round(w.getOrbitAngle()) + "deg/r" + Math.round(w.getOrbitRadius()));
            }
            j3.append(" ").append(s.getName()).append(": ").append(wrecks.size()).append(" ").append(wrecks).append(";");
        }
        // The Abyss hole's radius is printed so that it can be compared with the orbit radii of
        // the wrecks around it.
        Main.line("J3", "onNewGameAfterProcGen: black holes in Core (core), Surveyed (surveyed), Abyss (r="
                + Math.round(hole.getRadius()) + ") -> wrecks" + j3);

        // J4
        plugin.onGameLoad(true);
        // onGameLoad runs a second time so the output shows whether scripts, plugins or the
        // contact are added again. The count of people in the Imeatheus market would grow if the
        // contact were placed twice.
        plugin.onGameLoad(false);
        var aiba = sector.getImportantPeople().getData("AL_ip_aiba_moun").getPerson();
        Main.line("J4", "onGameLoad x2 -> sector scripts " + names(sector.getScripts())
                + ", campaign plugins " + names(sector.getPlugins()) + ", contact " + aiba.getNameString()
                + " at Imeatheus market x" + imeatheus.getMarket().getPeopleCopy().size() + ", portrait " + aiba.getPortraitSprite());

        // J5
        HostVariant v = new HostVariant(new HostHullSpec("AL_test_hull", ShipAPI.HullSize.CRUISER));
        v.addWeapon("WS1", "AL_subspace_detonation_unit");
        v.addWeapon("WS2", "AL_hos_pulsecannon");
        HostShip ship = HostEngine.newBattle().spawnShip(v, 0, new Vector2f(), 90f);
        AutofireAIPlugin ai = ship.getWeapon("WS1").getAutofireAI();
        Main.line("J5", "pickWeaponAutofireAI: AL_subspace_detonation_unit -> " + ai.getClass().getSimpleName()
                + " (shouldFire " + ai.shouldFire() + ", target " + ai.getTarget() + "); AL_hos_pulsecannon -> "
                + ship.getWeapon("WS2").getAutofireAI().getClass().getSimpleName() + "; null weapon -> " + plugin.pickWeaponAutofireAI(null));

        // J6
        days(31f);
        // Keeps the first fleet of the last system in the list that has any fleet. J6 needs some
        // system to hold a fleet after 31 days; if none does, knights stays null and the loop
        // below throws.
        HostFleet knights = null;
        for (HostStarSystem s : systems) if (!s.getFleets().isEmpty()) knights = (HostFleet) s.getFleets().get(0);
        StringBuilder j6 = new StringBuilder();
        for (FleetMemberAPI m : knights.getFleetData().getMembersListCopy()) {
            j6.append(" ").append(m.getHullId()).append(" mods ").append(((HostVariant) m.getVariant()).getHullMods())
                    .append(" tags ").append(((HostVariant) m.getVariant()).getTags());
        }
        FleetMemberAPI first = knights.getFleetData().getMembersListCopy().get(0);
        // The first member's stats are captured before 60 more days pass, so the two readings show
        // the buff while active and after that time.
        String buffed = stats(first);
        days(60f);
        Main.line("J6", "31 days -> " + knights.getFaction().getId() + " fleet in " + ((HostStarSystem) knights.getContainingLocation()).getName() + ":" + j6
                + ", scripts " + names(knights.getScripts()) + "; buff " + buffed + "; 60 days later " + stats(first));

        // J7 and J8: freezer A in the player's cargo; three more (B, C, D) for the officer cap
        CargoStackAPI a = player.getCargo().getStacksCopy().get(0);
        // Records the stack's name before and after a right-click, plus its data after that click.
        // The two clicks on the next line record how the stack changes with each further click.
        String j8 = "unbound '" + name(a) + "' right-click -> '" + click(a) + "' (knight "
                + a.getSpecialDataIfSpecial().getData() + ")";
        j8 += ", right-click -> '" + click(a) + "', right-click -> '" + click(a) + "'";
        // Captured right after the third click, which the J8 label calls unfreezing.
        HostTooltip unfreezing = tooltip(a);
        List<CargoStackAPI> others = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            player.getCargo().addSpecial(new SpecialItemData(FREEZER, null), 1);
            // Index i + 1 takes each new freezer to be listed after all the stacks added before
            // it. Each of the three gets one right-click.
            CargoStackAPI s = player.getCargo().getStacksCopy().get(i + 1);
            click(s);
            others.add(s);
        }
        // Five days and then half a day more, so the two name readings bracket the moment A
        // changes state.
        days(5f);
        j8 += ", 5 days -> '" + name(a) + "'";
        days(0.5f);
        j8 += ", 5.5 days -> '" + name(a) + "', officers in player fleet " + player.getOfficers().size();
        String j7 = "A-D unfreezing, no ark, 5.5 days -> all Active, A durability " + durability(a) + ", officers " + officers() + " (base 8)";
        // B-D are clicked again (the label calls them frozen), then a ship carrying
        // Knight_nofallbase is added, so the officer count and durabilities show the effect of
        // that mod over 3 days.
        for (CargoStackAPI s : others) click(s);
        HostVariant arkVariant = (HostVariant) player.addMember("Knight_ark_Hull").getVariant();
        arkVariant.addMod("Knight_nofallbase");
        days(3f);
        j7 += "; B-D frozen, a Knight_nofallbase ship, 3 days -> officers " + officers() + ", durability A " + durability(a) + " B " + durability(others.get(0));
        arkVariant.removeMod("Knight_nofallbase");
        List<?> messages = sector.getCampaignUI().getMessages();
        // The message count and sound count are taken before time runs, so only the messages and
        // sounds produced afterwards are printed.
        int before = messages.size(), sounds = VisualLog.count("sound");
        // 17.4 days and then 0.2 more bracket the change in A reported by the next reading.
        days(17.4f);
        j7 += "; ark mod removed, 17.4 days -> durability A " + durability(a) + " B " + durability(others.get(0))
                + ", messages " + messages.subList(before, messages.size());
        days(0.2f);
        j7 += "; 0.2 days -> A '" + name(a) + "', officers " + officers() + ", sounds " + (VisualLog.count("sound") - sounds)
                + ", last message '" + messages.get(messages.size() - 1) + "'";
        Main.line("J7", "Knight_NoFallKnightManager: " + j7);

        // A freezer in a neutral trader's cargo, which is not the player's, shows whether the
        // right-click action, data and tooltip differ outside the player fleet.
        HostCargo cargo = new HostFleet("neutral", "Trader", false).getCargo();
        cargo.addSpecial(new SpecialItemData(FREEZER, null), 1);
        HostCargo.Stack outside = (HostCargo.Stack) cargo.getStacksCopy().get(0);
        outside.rightClick();
        // subList(2, 5) needs at least five tooltip lines captured while unfreezing, and the
        // trader's tooltip needs at least four.
        Main.line("J8", "Knight_NoFallFreezerPlugin: " + j8 + "; tooltip while unfreezing " + unfreezing.getLines().subList(2, 5)
                + "; dead A: right-click " + a.getPlugin().hasRightClickAction() + ", tooltip '" + tooltip(a).getLines().get(tooltip(a).getLines().size() - 1)
                + "'; trader's stack: right-click " + outside.getPlugin().hasRightClickAction() + ", data " + outside.getSpecialDataIfSpecial().getData()
                + ", tooltip " + "'" + tooltip(outside).getLines().get(3) + "'");

        // J9
        String[] hulls = {"AL_hull_one", "AL_hull_two", "AL_hull_two", "AL_hull_three"};
        String j9 = "";
        // Every added hull gets the manufacturer "Ancient Secrets". AL_hull_two appears twice, so
        // at index 2 there are three such ships of two distinct hulls, and at index 3 there are
        // four ships of three distinct hulls. The rule is only checked from index 2 onward.
        for (int i = 0; i < hulls.length; i++) {
            ((HostHullSpec) player.addMember(hulls[i] + "_Hull").getHullSpec()).manufacturer = "Ancient Secrets";
            if (i < 2) continue;
            // Runs the rule with an empty memory map and reads whether it left the option enabled.
            boolean on = Host.runRule("al_credits_aiba_contact_check", new HashMap<>()).isEnabled("al_credits_aiba_contact");
            j9 += (i == 2 ? "2 distinct Ancient Secrets hulls (3 ships) -> " : "; 3 distinct -> ") + (on ? "enabled" : "disabled");
        }
        Main.line("J9", "ALPAibaCheck al_credits_aiba_contact: " + j9);
    }

    /**
     * Any Exception from the load becomes its simple class name plus its message. Errors that are
     * not Exceptions still propagate.
     */
    private static String applicationLoad(ModPlugin plugin) {
        try {
            plugin.onApplicationLoad();
            return "passed";
        } catch (Exception e) {
            return e.getClass().getSimpleName() + " '" + e.getMessage() + "'";
        }
    }

    /** Campaign frames of one second (a tenth of a day) for the given days. */
    private static void days(float d) {
        // d * 10 is rounded to a frame count. For example, 17.4 gives 174 calls of advance(1f),
        // 0.2 gives 2, and anything under 0.05 rounds to no frame at all.
        for (int i = Math.round(d * 10); i > 0; i--) sector.advance(1f);
    }

    /**
     * Simple class names only, which is enough to tell the script and plugin types apart in the
     * output.
     */
    private static String names(List<?> list) {
        List<String> n = new ArrayList<>();
        for (Object o : list) n.add(o.getClass().getSimpleName());
        return n.toString();
    }

    /**
     * The hull bonus is computed on a base of 1, so the result reads as a multiplier. All three
     * values are printed to two decimals.
     */
    private static String stats(FleetMemberAPI m) {
        HostStats s = (HostStats) m.getStats();
        return String.format("hull x%.2f, energy taken x%.2f, energy weapon dmg x%.2f", s.getHullBonus().computeEffective(1f),
                s.getEnergyDamageTakenMult().getModifiedValue(), s.getEnergyWeaponDamageMult().getModifiedValue());
    }

    /**
     * Returns the name after the click, so callers record the state the click led to.
     */
    private static String click(CargoStackAPI s) {
        ((HostCargo.Stack) s).rightClick();
        return name(s);
    }

    private static String name(CargoStackAPI s) {
        return s.getPlugin().getName();
    }

    private static HostTooltip tooltip(CargoStackAPI s) {
        HostTooltip t = new HostTooltip(400f);
        // The tooltip is built unexpanded into a fresh 400-wide tooltip, so each call reflects the
        // stack's current state.
        s.getPlugin().createTooltip(t, false, null, null);
        return t;
    }

    /** The durability the stack's tooltip shows. */
    private static String durability(CargoStackAPI s) {
        // Takes the first tooltip line mentioning "Durability" and replaces each run of non-digits
        // with a space. "Durability: 75%" becomes "75", and "12.5" would become "12 5". A stack
        // whose tooltip has no such line gives "-".
        for (String l : tooltip(s).getLines()) if (l.contains("Durability")) return l.replaceAll("\\D+", " ").trim();
        return "-";
    }

    private static String officers() {
        // The modified value of the player's officer-number stat, rounded, so modifiers from the
        // freezers and the base mod show in it.
        return String.valueOf(Math.round(sector.getPlayerStats().getOfficerNumber().getModifiedValue()));
    }
}
