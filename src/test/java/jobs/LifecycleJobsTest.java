/*
 * Exercises the mod plugin's lifecycle hooks (application load, new game, post-generation, game
 * load) and its autofire hook, then checks the faction, sector, settings and shader-library state
 * they leave behind. The one plugin from Fixture is used by every test. Each sector-based test
 * builds its systems and markets first and only then calls the hook it checks. The helper wrecks
 * picks out generated derelicts by custom entity type. withParentVersion changes the parent mod's
 * version for one block and puts it back afterwards.
 */
package jobs;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModPlugin;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import data.scripts.campaign.Knight_ArrivalManager;
import data.scripts.campaign.everyframe.Knight_NoFallKnightManager;
import data.scripts.weapons.ai.AL_NoAutoFireAI;
import host.HostSettings;
import host.campaign.HostFaction;
import host.campaign.HostPlanet;
import host.campaign.HostSector;
import host.campaign.HostStarSystem;
import host.campaign.HostToken;
import host.combat.HostShip;
import host.combat.HostVariant;
import org.dark.shaders.light.LightData;
import org.dark.shaders.util.ShaderLib;
import org.dark.shaders.util.TextureData;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LifecycleJobsTest {
    private final ModPlugin plugin = Fixture.plugin();

    /**
     * Collects the system's entities whose custom entity type is "wreck". Comparing from the
     * literal keeps entities with a null type from throwing. The cast assumes every entity from
     * getAllEntities is a HostToken; any other kind would throw ClassCastException.
     */
    private static List<HostToken> wrecks(HostStarSystem system) {
        List<HostToken> list = new ArrayList<>();
        for (SectorEntityToken e : system.getAllEntities()) {
            if ("wreck".equals(((HostToken) e).getCustomEntityType())) list.add((HostToken) e);
        }
        return list;
    }

    /**
     * Runs the body with the "ApproLight" mod spec set to the given version. The finally block
     * always sets "1.1.0" back, even when an assertion inside fails, so later tests see that
     * version and not the one under test.
     */
    private static void withParentVersion(String version, Runnable body) {
        HostSettings.ModSpec parent = HostSettings.get().getModSpec("ApproLight");
        parent.setVersion(version);
        try {
            body.run();
        } finally {
            parent.setVersion("1.1.0");
        }
    }

    @Test
    void j1ApplicationLoadPassesAndLoadsLightData() throws Exception {
        // Application load must pass the mod checks and also register both light-data CSVs with
        // the shader library, keyed by their data paths.
        plugin.onApplicationLoad();
        assertTrue(ShaderLib.isReady());
        assertTrue(LightData.getLoaded().containsKey("data/lights/ALP_light_data.csv"));
        assertTrue(TextureData.getLoaded().containsKey("data/lights/ALP_texture_data.csv"));
    }

    @Test
    void j2KnightHostileToPlayerInhospitableToOthers() {
        HostSector sector = Fixture.sector();
        plugin.onNewGame();
        HostFaction knight = sector.getFaction("knight");
        assertEquals(RepLevel.HOSTILE, knight.getRelationshipLevel("player"));
        // Both directions between knight and approlight are checked, so the relation is expected
        // to be set on each side. The neutral check shows that other factions are left alone.
        assertEquals(RepLevel.INHOSPITABLE, knight.getRelationshipLevel("approlight"));
        assertEquals(RepLevel.INHOSPITABLE, sector.getFaction("approlight").getRelationshipLevel("knight"));
        assertEquals(RepLevel.NEUTRAL, knight.getRelationshipLevel("neutral"));
    }

    @Test
    void j3ThreeWrecksOrbitTheBlackHole() {
        HostSector sector = Fixture.sector();
        HostStarSystem system = sector.addStarSystem("Abyss");
        HostPlanet hole = system.addPlanet("bh", "Hole", "black_hole", 150f, 400f, 0f);
        plugin.onNewGameAfterProcGen();
        List<HostToken> wrecks = wrecks(system);
        assertEquals(3, wrecks.size());
        for (int i = 0; i < 3; i++) {
            HostToken w = wrecks.get(i);
            assertEquals("AL_master_Standard", ((DerelictShipEntityPlugin.DerelictShipData) w.getPluginParams()).ship.variantId);
            assertSame(hole, w.getOrbitFocus());
            assertEquals(150f, w.getOrbitRadius());
            // Normalises the angle step to the next wreck into 0 to 360, wrapping from the last
            // wreck back to the first. Example: angles 300 and 60 give (60 - 300) % 360 = -240,
            // then +360 = 120, then % 360 = 120. Three gaps of 120 mean the wrecks are evenly
            // spaced around the hole.
            float gap = ((wrecks.get((i + 1) % 3).getOrbitAngle() - w.getOrbitAngle()) % 360f + 360f) % 360f;
            assertEquals(120f, gap, 0.01f);
        }
    }

    @Test
    void j4GameLoadAddsScriptsPluginAndContactOnce() {
        HostSector sector = Fixture.sector();
        HostPlanet imeatheus = sector.addStarSystem("Home").addPlanet("AL_planet_imeatheus", "Imeatheus", "terran", 100f, 0f, 0f);
        imeatheus.addMarket();
        plugin.onGameLoad(true);
        var aiba = sector.getImportantPeople().getData("AL_ip_aiba_moun").getPerson();
        // Changing the portrait between the two loads lets the last assertion show that a repeat
        // load sets it back.
        aiba.setPortraitSprite("other.png");
        plugin.onGameLoad(false);
        // Two loads still leave exactly two scripts and one plugin, so the hook must not add them
        // a second time.
        assertEquals(2, sector.getScripts().size());
        assertTrue(sector.hasScript(Knight_ArrivalManager.class) && sector.hasScript(Knight_NoFallKnightManager.class));
        assertEquals(1, sector.getPlugins().size());
        // The same person object is kept and listed once on the market, not replaced or added
        // again.
        assertSame(aiba, sector.getImportantPeople().getData("AL_ip_aiba_moun").getPerson());
        assertEquals(List.of(aiba), imeatheus.getMarket().getPeopleCopy());
        assertEquals("graphics/portraits/credits/portrait_aiba_moun.png", aiba.getPortraitSprite());
    }

    @Test
    void j5SubspaceDetonationNeverAutofires() {
        HostVariant variant = Fixture.variant("AL_test", HullSize.CRUISER, null);
        variant.addWeapon("WS1", "AL_subspace_detonation_group");
        variant.addWeapon("WS2", "AL_hos_pulsecannon");
        HostShip ship = Fixture.ship(Fixture.battle(), variant, 0, 0f, 0f);
        // Only the subspace detonation group slot gets the never-firing AI, with no target. The
        // pulse cannon keeps another AI, and the plugin makes no pick, returning null, for it or
        // for a null weapon.
        var ai = ship.getWeapon("WS1").getAutofireAI();
        assertInstanceOf(AL_NoAutoFireAI.class, ai);
        assertFalse(ai.shouldFire());
        assertNull(ai.getTarget());
        assertFalse(ship.getWeapon("WS2").getAutofireAI() instanceof AL_NoAutoFireAI);
        assertNull(plugin.pickWeaponAutofireAI(ship.getWeapon("WS2")));
        assertNull(plugin.pickWeaponAutofireAI(null));
    }

    @Test
    void versionCheckNeedsParentAtLeast110() {
        // The expected message is the checker's settings template filled with the minimum version
        // 1, 1, 0. 1.0.9 is rejected while 2.0.0 passes even though its minor part 0 is below 1,
        // so versions compare from the major part down, not part by part.
        String expected = String.format(Global.getSettings().getString("ALP_modChecker", "version_exception"), 1, 1, 0);
        withParentVersion("1.0.9", () -> assertEquals(expected,
                assertThrows(RuntimeException.class, plugin::onApplicationLoad).getMessage()));
        withParentVersion("2.0.0", () -> assertDoesNotThrow(plugin::onApplicationLoad));
        withParentVersion("1.2.0", () -> assertDoesNotThrow(plugin::onApplicationLoad));
    }

    @Test
    void modCheckerThrowsWhenALibraryIsMissing() {
        SettingsAPI loaded = Global.getSettings();
        try {
            // Reloads settings from directories that leave magiclib out of the list, so the
            // checker must name it at the end of its message. The finally block puts the full
            // settings back for later tests.
            HostSettings.load(new File("stubs/core"), new File("stubs/libs/lazylib"), new File("stubs/libs/shaderlib"),
                    new File("stubs/parent"), new File("."));
            Exception e = assertThrows(RuntimeException.class, plugin::onApplicationLoad);
            assertTrue(e.getMessage().endsWith("magiclib"), e.getMessage());
        } finally {
            Global.setSettings(loaded);
        }
    }

    @Test
    void wrecksNeedAnUnsurveyedNonCoreBlackHole() {
        // Each system fails exactly one condition: Plain has no black hole, Core carries the
        // core-populated tag, and Surveyed holds a surveyed planet. None of them may get wrecks.
        HostSector sector = Fixture.sector();
        HostStarSystem plain = sector.addStarSystem("Plain");
        plain.addPlanet("star", "Star", "star", 300f, 0f, 0f);
        HostStarSystem core = sector.addStarSystem("Core");
        core.addTag("theme_core_populated");
        core.addPlanet("bh1", "Hole", "black_hole", 150f, 0f, 0f);
        HostStarSystem surveyed = sector.addStarSystem("Surveyed");
        surveyed.addPlanet("bh2", "Hole", "black_hole", 150f, 0f, 0f);
        surveyed.addPlanet("rock", "Rock", "barren", 50f, 900f, 0f).setSurveyed(true);
        plugin.onNewGameAfterProcGen();
        assertEquals(0, wrecks(plain).size() + wrecks(core).size() + wrecks(surveyed).size());
    }
}
