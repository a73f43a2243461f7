/*
 * Hooks this mod into the game's lifecycle. On application load it runs two dependency and mod
 * checks, then sets up shader lighting data. A new game runs KnightGen, and after procedural
 * generation it places three derelict master ships around one randomly chosen black hole. Every
 * game load re-attaches the knight campaign scripts and plugin. Weapons whose ids start with the
 * subspace-detonation prefix get an autofire AI of their own.
 */
package data.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseThemeGenerator;
import com.fs.starfarer.api.impl.campaign.procgen.themes.SalvageSpecialAssigner;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.campaign.Knight_ArrivalManager;
import data.scripts.campaign.Knight_CampaignPlugin;
import data.scripts.campaign.everyframe.Knight_NoFallKnightManager;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.advanced.MyBaseModPlugin;
import data.scripts.utils.AL.encrypt.ModChecker;
import data.scripts.utils.ALP_Contacts;
import data.scripts.utils.approlight.ModDependencyChecker;
import data.scripts.weapons.ai.AL_NoAutoFireAI;
import data.scripts.world.KnightGen;

import org.dark.shaders.light.LightData;
import org.dark.shaders.util.ShaderLib;
import org.dark.shaders.util.TextureData;
import org.lazywizard.lazylib.MathUtils;

@SuppressWarnings("unchecked")
public class ApproLightPlusModPlugin extends MyBaseModPlugin {
    public void onApplicationLoad() {
        ModDependencyChecker.runCheckProcess();

        ModChecker.runCheckProcess();

        // The shader library is set up first, and then this mod's light and texture tables are
        // read from the given CSV paths.
        ShaderLib.init();
        LightData.readLightDataCSV("data/lights/ALP_light_data.csv");
        TextureData.readTextureDataCSV("data/lights/ALP_texture_data.csv");
    }

    public void onNewGame() {
        new KnightGen().generate(Global.getSector());
    }

    public void onGameLoad(boolean newGame) {
        // This runs on every load, not only for new games, so saved games also get the every-frame
        // scripts and the campaign plugin. Constructing Knight_NoFallKnightManager stores it in
        // persistent data, which its static getInstance depends on.
        syncScriptsIfNeeded();
        ALP_Contacts.loadImportantPeople();
    }

    private void syncScriptsIfNeeded() {
        addEveryFrameScriptIfNeeded(Knight_ArrivalManager.class, false);
        addEveryFrameScriptIfNeeded(Knight_NoFallKnightManager.class, false);
        registerCampaignPlugin(new Knight_CampaignPlugin());
    }

    public void onNewGameAfterProcGen() {
        generateMaster();
    }

    /**
     * Collects every black-hole planet in star systems that are unsurveyed and not core-populated,
     * then picks one to surround with wrecks.
     */
    private void generateMaster() {
        WeightedRandomPicker<PlanetAPI> blackHolePicker = new WeightedRandomPicker<PlanetAPI>();

        for (LocationAPI loc : Global.getSector().getAllLocations()) {
            if (!(loc instanceof StarSystemAPI)) {
                continue;
            }
            StarSystemAPI system = (StarSystemAPI) loc;

            boolean hasBH = system.hasBlackHole();
            if (!hasBH) {
                continue;
            }

            //data never been collected
            boolean explored = Misc.hasAnySurveyDataFor(system);
            if (explored) {
                continue;
            }
            //the whole system was populated
            if (system.hasTag("theme_core_populated")) {
                continue;
            }

            // A qualifying system can add more than one candidate if it holds several black-hole
            // planets.
            for (PlanetAPI planet : system.getPlanets()) {
                if (planet.getSpec().isBlackHole()) {
                    blackHolePicker.add(planet);
                }
            }
        }

        // If no system qualified, the picker is empty, pick() returns null and nothing is spawned.
        PlanetAPI pickedBlackHole = blackHolePicker.pick();
        if (pickedBlackHole == null) {
            return;
        }
        float baseAngle = MyMath.getRandomAngle();
        String shipId = "AL_master_Standard";
        // Places three wrecks 120 degrees apart. For example, a base angle of 300 gives 300, then
        // 420 clamped to 60, then 540 clamped to 180.
        for (int i = 0; i < 3; i++) {
            float angle = MathUtils.clampAngle(baseAngle + 120 * i);
            DerelictShipEntityPlugin.DerelictShipData params = new DerelictShipEntityPlugin.DerelictShipData(new ShipRecoverySpecial.PerShipData(shipId, ShipRecoverySpecial.ShipCondition.BATTERED), false);
            SectorEntityToken ship = BaseThemeGenerator.addSalvageEntity(pickedBlackHole.getContainingLocation(), "wreck", "neutral", params);
            ship.setDiscoverable(true);

            // Each wreck orbits at the black hole's own radius with a 30-day period, so the three
            // keep their even spacing.
            ship.setCircularOrbitPointingDown(pickedBlackHole, angle, pickedBlackHole.getRadius(), 30);

            // When MyMath.roll() is true, the wreck also gets a ship-recovery salvage special.
            if (MyMath.roll()) {
                SalvageSpecialAssigner.ShipRecoverySpecialCreator creator = new SalvageSpecialAssigner.ShipRecoverySpecialCreator(null, 0, 0, false, null, null);
                Misc.setSalvageSpecial(ship, creator.createSpecial(ship, null));
            }
        }
    }

    @Override
    public PluginPick<AutofireAIPlugin> pickWeaponAutofireAI(WeaponAPI weapon) {
        // subspace detonation weapons never autofire
        if (weapon != null && weapon.getId() != null && weapon.getId().startsWith("AL_subspace_detonation")) {
            // The null checks on the weapon and its id run before the prefix test. Any other
            // weapon falls through to the parent class's choice.
            return new PluginPick<AutofireAIPlugin>(new AL_NoAutoFireAI(weapon), CampaignPlugin.PickPriority.MOD_SPECIFIC);
        }
        return super.pickWeaponAutofireAI(weapon);
    }

}
