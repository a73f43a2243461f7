/*
 * Turns a ship's overload into a "crystal blast". Per-ship state in CrystalBlastData advances
 * every combat frame through IDLE, RAISING, CHARGE_DOWN and COOLDOWN. In RAISING the ship is
 * phased and draws inward arcs. Its end spawns a BlastPlugin, whose ring grows for half a second
 * and arcs enemy ships and missiles, while the ship regains armor, sheds overload and flux, and
 * takes a compounding flux-capacity cut. A CrystalBlastCampaignBuff on the fleet member counts
 * blasts across battles, and its level (one per 49 blasts, up to 7) unlocks lighter penalties,
 * extra peak time, passive arcs and a full-strength start with shards. The tooltip explains these
 * rules.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.MagicRender;
import data.scripts.util.MagicUI;
import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.OwnerUtils;
import data.scripts.utils.AL.string.DescriptionParams;
import data.scripts.utils.AL.string.HighlightedTextParser;
import data.scripts.utils.AL.visual.LensFlare;
import data.scripts.utils.AL.visual.particles.ParticleGlow;
import data.scripts.utils.AL.visual.particles.ParticleSystems;
import data.scripts.utils.ALP_Constants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.dark.shaders.distortion.DistortionShader;
import org.dark.shaders.distortion.RippleDistortion;
import org.dark.shaders.distortion.WaveDistortion;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_PurpleDiamond extends AL_BaseHullMod {
    /**
     * Base cooldown in seconds after each blast. getCoolDown keeps it up to 21 blasts, then raises
     * it toward double this value.
     */
    public static final float CB_COOLDOWN = 5f;
    /**
     * Recovery percentages feed getRecoverPercentage. It falls linearly from 25 to 5 as blasts in
     * this combat climb toward 90. The result is both the share of missing armor restored per
     * blast and the hull repair rate during RAISING.
     */
    public static final float CB_MAX_RECOVER = 25f;
    public static final float CB_MIN_RECOVER = 5f;

    /**
     * Combat-only state for one ship, created lazily through CREATOR. It is advanced each frame
     * from advanceInCombat, and nextState performs every phase transition and its side effects.
     */
    public static class CrystalBlastData {
        /**
         * Length in seconds of the RAISING phase. The tooltip shows it as well.
         */
        public static final float IN = 1.5f;
        public static final Color CORE_COLOR = new Color(185, 9, 153, 255);
        /**
         * Shared id for every stat modifier this class applies and for the player status entry.
         * Re-applying under it replaces the earlier value instead of stacking.
         */
        public static final String STATS_KEY = "AL_crystalBlast_hp";
        /**
         * Base blast radius. Every use multiplies it by getEffectFactor, so the actual radius runs
         * from 600 up to 1000.
         */
        public static final float BLAST_RANGE = 800f;

        private enum State {
            IDLE, RAISING, CHARGE_DOWN, COOLDOWN;
        }

        /**
         * Factory handed to DataUtils.getData so that each ship gets its own instance built from
         * that ship.
         */
        public static final DataUtils.BaseCustomDataCreator<CrystalBlastData> CREATOR = new DataUtils.BaseCustomDataCreator<CrystalBlastData>() {
            @Override
            public CrystalBlastData create(ShipAPI ship) {
                return new CrystalBlastData(ship);
            }
        };

        /**
         * Drives the strength tiers in calculate and the count shown to the player. At voice level
         * 7 it starts at 21, so tiers are maxed while actualBlastTimes still starts at 0.
         */
        private int countedBlastTimes = 0;
        /**
         * Drives cooldown growth, armor recovery and the flux-capacity penalty. Like
         * countedBlastTimes, it rises by two for an overload blast.
         */
        private int actualBlastTimes = 0;
        /**
         * Tier factor of 0, 0.33, 0.66 or 1, doubled to as much as 2 for an overload blast. It
         * scales particles, colors, damage and shard count.
         */
        private float blastCountFactor = 0f;
        /**
         * Set when the ship overloads while its system was active on the previous IDLE frame. It
         * is consumed and cleared in the RAISING-to-CHARGE_DOWN transition.
         */
        private boolean overloadNextBlast = false;
        private State state;
        private float elapsed = 0f;
        private float effectLevel = 0f;
        /**
         * Cached by calculate at each transition, so the COOLDOWN length stays fixed even though
         * actualBlastTimes changes mid-phase.
         */
        private float realCoolDown = CB_COOLDOWN;
        /**
         * Non-null only from the IDLE-to-RAISING transition until the end of RAISING, where it is
         * removed from the shader.
         */
        private WaveDistortion distortion;
        // blocks a new blast until the ship has left overload after a cooldown
        private boolean lockBlastWhileInCD = false;
        /**
         * System state as of the previous IDLE frame. It is read before being refreshed, so an
         * overload landing on the frame the system ends still counts as an overload blast.
         */
        private boolean isSystemActiveLastTime = false;
        /**
         * Visual tier from 0 to 3. Above 0 adds the dark zone, above 1 the lens flare, and above 2
         * the shrinking ring sprite.
         */
        private int visualEffectUpgrade = 0;

        /**
         * Fires every 0.1 s during RAISING to spawn the dark-zone sprites.
         */
        private IntervalUtil spawnDarkzoneInterval = new IntervalUtil(0.1f, 0.1f);

        /**
         * Null when the ship has no fleet member. Every voice-level feature is then skipped and
         * the harshest flux penalty applies.
         */
        private CrystalBlastCampaignBuff campaignData;

        /**
         * Recomputes cooldown and tiers from the current counts. nextState calls it before its
         * switch, so a blast uses the counts from before its own increments. For example,
         * countedBlastTimes 13 gives factor 0.33 and tier 1; an overload doubles the factor to
         * 0.66 but leaves the tier at 1.
         */
        private void calculate() {
            realCoolDown = getCoolDown();
            visualEffectUpgrade = 3;
            // Tier boundaries are 0-6, 7-13, 14-20 and 21 or more counted blasts.
            if (countedBlastTimes < 7) {
                blastCountFactor = 0f;
                visualEffectUpgrade = 0;
            } else if (countedBlastTimes < 14) {
                blastCountFactor = 0.33f;
                visualEffectUpgrade = 1;
            } else if (countedBlastTimes < 21) {
                blastCountFactor = 0.66f;
                visualEffectUpgrade = 2;
            } else {
                blastCountFactor = 1f;
            }

            // Only the factor doubles, not visualEffectUpgrade. At 21 or more blasts an overload
            // pushes the factor to 2.
            if (overloadNextBlast) blastCountFactor *= 2f;
        }

        /**
         * Maps the factor to a range multiplier: 0.75 at factor 0, 1.0 at factor 1, and 1.25 for a
         * doubled factor of 2. The same value scales arc counts, particle counts and blast sound
         * volume.
         */
        private float getEffectFactor() {
            return 0.75f + blastCountFactor * 0.25f;
        }

        /**
         * Base energy damage per blast arc: 500 at factor 0, 995 at 0.66, 1250 at 1 and 2000 at 2.
         */
        private float getBlastDamage() {
            return 500f + blastCountFactor * 750f;
        }

        /**
         * Quadratic growth beyond 21 real blasts, capped at 81. For example, 51 blasts gives
         * exceedFactor 0.5 and a cooldown of 5 + 5 × 0.25 = 6.25 s, and 81 or more gives 10 s.
         */
        private float getCoolDown() {
            if (actualBlastTimes <= 21) {
                return CB_COOLDOWN;
            } else {
                float exceedFactor = (actualBlastTimes - 21) / 60f;
                if (exceedFactor > 1f) exceedFactor = 1f;
                return CB_COOLDOWN + (CB_COOLDOWN * exceedFactor * exceedFactor);
            }
        }

        /**
         * Linear falloff: 0 blasts gives 25, 45 blasts gives 15, and 90 or more gives 5.
         */
        private float getRecoverPercentage() {
            float progress = actualBlastTimes / 90f;
            if (progress > 1f) progress = 1f;
            return CB_MAX_RECOVER - (CB_MAX_RECOVER - CB_MIN_RECOVER) * progress;
        }

        private Color getRandomFringeColor() {
            return getRandomFringeColor(blastCountFactor);
        }

        /**
         * Blends purple and red by a random weight in [0, 0.5 × factor]. At factor 0 the weight is
         * always 0, and at factor 2 it can reach 1.
         */
        public static Color getRandomFringeColor(float factor) {
            return ALMisc.colorBlend(Constants.SOLID_PURPLE_1, Constants.SOLID_RED_0, MathUtils.getRandomNumberInRange(0f, 0.5f * factor));
        }

        public boolean isCoolingDown() {
            return state == State.COOLDOWN;
        }

        /**
         * Each cell regains recoverFactor of its missing armor. At 25%, a cell at 100 of 500
         * becomes 100 + 400 × 0.25 = 200, and full cells stay full. The two sync calls afterwards
         * update the ship's damage state and decals to match the edited grid.
         */
        private void recoverArmor(ShipAPI ship) {
            ArmorGridAPI grid = ship.getArmorGrid();

            float[][] gridArray = grid.getGrid();

            float recoverFactor = getRecoverPercentage() * 0.01f;

            for (int x = 0; x < gridArray.length; x++) {
                for (int y = 0; y < gridArray[x].length; y++) {
                    grid.setArmorValue(x, y,
                            gridArray[x][y] + (grid.getMaxArmorInCell() - gridArray[x][y]) * recoverFactor);
                }
            }

            ship.syncWithArmorGridState();
            ship.syncWeaponDecalsWithArmorDamage();
        }

        /**
         * Starts IDLE. It fetches or creates the fleet member's campaign buff, and at voice level
         * 7 pre-loads 21 counted blasts so the first blast is already top tier.
         */
        public CrystalBlastData(ShipAPI ship) {
            state = State.IDLE;

            FleetMemberAPI fleetMember = ship.getFleetMember();

            if (fleetMember != null) {
                campaignData = CrystalBlastCampaignBuff.getInstance(fleetMember);

                if (campaignData.isFullByDefault()) {
                    countedBlastTimes = 21;
                }
            }
        }

        /**
         * Runs once per frame for a living ship. The state branch works first, then the status
         * line refreshes so it shows the state after any transition made this frame.
         */
        public void advance(ShipAPI ship, float amount) {
            Vector2f shipLocation = ship.getLocation();
            switch (state) {
                case IDLE:
                    effectLevel = 0f;

                    // An overload starts a blast unless the cooldown lock is still set. The lock
                    // clears only on an IDLE frame without overload, so an overload that outlasts
                    // the cooldown cannot trigger until it ends and a new one begins.
                    if (ship.getFluxTracker().isOverloaded()) {
                        if (!lockBlastWhileInCD) {
                            if (isSystemActiveLastTime) {
                                overloadNextBlast = true;
                            }
                            nextState(ship);
                        }
                    } else {
                        lockBlastWhileInCD = false;
                    }

                    // Refreshed after the overload check so the check above sees the previous
                    // frame's value.
                    isSystemActiveLastTime = ship.getSystem().isActive();

                    if (isSystemActiveLastTime) {
                        Global.getSoundPlayer().playLoop("AL_blastcountdown_loop", ship,
                                0.8f + 0.4f * ship.getFluxLevel(), 1f, shipLocation, ship.getVelocity(), 0.2f, 0.2f);
                    }

                    // Chance scales with frame time and factor, so at factor 0 no fringe particles
                    // appear. It doubles while the system is active.
                    if (MyMath.rollChance(30f * amount * blastCountFactor * (isSystemActiveLastTime ? 2f : 1f))) {
                        Vector2f vel = new Vector2f(ship.getVelocity());
                        vel.scale(MathUtils.getRandomNumberInRange(0f, 0.2f));
                        ParticleSystems.SMOOTH_SQ.addFlickerParticle(
                                MathUtils.getRandomPointInCircle(shipLocation, ship.getCollisionRadius() * 1.1f),
                                vel, MathUtils.getRandomNumberInRange(8f, 16f), -4f, 0f, 0f, MathUtils.getRandomNumberInRange(0.6f, 1f), 0.5f, getRandomFringeColor(), true
                        ).setGlow(ParticleGlow.DEFAULT);
                    }

                    // At voice level 4 or more, while the system runs, the ship randomly arcs
                    // every non-friendly entity within twice its collision radius for 250 energy
                    // and 250 EMP. Projectiles are skipped unless they are missiles.
                    if (isSystemActiveLastTime && campaignData != null && campaignData.isPeakDurationBuffed()) {
                        if (MyMath.rollChance(5f * amount * (1f + blastCountFactor))) {
                            for (CombatEntityAPI target : CombatUtils.getEntitiesWithinRange(ship.getLocation(),
                                    ship.getCollisionRadius() * 2)) {
                                if (target instanceof DamagingProjectileAPI && !(target instanceof MissileAPI)) {
                                    continue;
                                }

                                if (OwnerUtils.isSameOwner(ship, target)) continue;

                                float angle = VectorUtils.getAngle(shipLocation, target.getLocation());

                                Vector2f spawnLoc = MathUtils.getPointOnCircumference(shipLocation, MathUtils.getRandomNumberInRange(0.8f, 1f) * ship.getCollisionRadius(), angle);

                                Global.getCombatEngine().spawnEmpArc(ship, spawnLoc, null, target, DamageType.ENERGY, 250f, 250f,
                                        10000f, null, MathUtils.getRandomNumberInRange(10f, 20f), getRandomFringeColor(), Constants.SOLID_LIGHT_BLUE_0);
                            }
                        }
                    }

                    break;
                // The ship stays phased while effectLevel rises linearly from 0 to 1 over IN
                // seconds, fading to 40% alpha.
                case RAISING:
                    ship.setPhased(true);
                    elapsed += amount;

                    effectLevel = elapsed / CrystalBlastData.IN;

                    ship.setExtraAlphaMult(1f - effectLevel * 0.6f);

                    ship.setApplyExtraAlphaToEngines(true);

                    if (elapsed >= CrystalBlastData.IN) {
                        nextState(ship);
                    } else {
                        CombatEngineAPI engine = Global.getCombatEngine();

                        float rangeFactor = getEffectFactor();

                        // The distortion shrinks from the full scaled radius to 20% of it as the
                        // charge builds, giving an inward pull.
                        distortion.setSize(CrystalBlastData.BLAST_RANGE * (1f - 0.8f * effectLevel) * rangeFactor);
                        distortion.setIntensity(effectLevel * 300f);
                        distortion.setLocation(shipLocation);

                        // Arcs
                        for (int i = 0; i < 90f * amount * rangeFactor; i++) {
                            // The spawn ring shrinks with effectLevel exactly like the distortion.
                            // Each arc runs from the ring to a point inside the ship's collision
                            // circle.
                            float spawnDistance = MathUtils.getRandomNumberInRange(BLAST_RANGE * 0.8f, BLAST_RANGE)
                                    * (1f - effectLevel * 0.8f) * rangeFactor;

                            Vector2f spawnPoint = MathUtils.getRandomPointOnCircumference(shipLocation,
                                    spawnDistance);

                            Vector2f toPoint = MathUtils.getRandomPointInCircle(shipLocation, ship.getCollisionRadius());

                            engine.spawnEmpArcVisual(
                                    spawnPoint,
                                    null,
                                    toPoint,
                                    ship,
                                    MathUtils.getRandomNumberInRange(10f, 20f),
                                    getRandomFringeColor(),
                                    CORE_COLOR).setSingleFlickerMode();
                        }

                        spawnDarkzoneInterval.advance(amount);

                        if (spawnDarkzoneInterval.intervalElapsed()) {
                            // Dark-zone size is 1.5 times the scaled radius, randomized ±20%, and
                            // shrinks by up to 20% as the charge completes.
                            float size = CrystalBlastData.BLAST_RANGE * rangeFactor * MathUtils.getRandomNumberInRange(0.8f, 1.2f) * 1.5f * (1 - 0.2f * effectLevel);

                            Vector2f sizeV2 = new Vector2f(size, size);

                            if (visualEffectUpgrade > 0) {
                                MagicRender.objectspace(
                                        Global.getSettings().getSprite("graphics/fx/AL_crystalblast_darkzone.png"),
                                        ship,
                                        MyMath.ZERO,
                                        MyMath.ZERO,
                                        sizeV2,
                                        MyMath.ZERO,
                                        MyMath.getRandomAngle(),
                                        MathUtils.getRandomNumberInRange(-60f, 60f),
                                        false,
                                        Color.white,
                                        false,
                                        0.2f,
                                        0f,
                                        0.2f,
                                        true
                                );
                            }

                            // At tier 3 a ring sprite is also drawn, offset within half the
                            // collision radius. Its negative growth equal to its size times
                            // 0.5–1.5 makes it collapse inward.
                            if (visualEffectUpgrade > 2) {
                                size = CrystalBlastData.BLAST_RANGE * rangeFactor * MathUtils.getRandomNumberInRange(0.4f, 1f) * 1.5f * (1f - 0.4f * effectLevel);

                                Vector2f growthSizeV2 = new Vector2f(size, size);
                                Vector2f growth = new Vector2f(-size, -size);
                                growth.scale(MathUtils.getRandomNumberInRange(0.5f, 1.5f));

                                MagicRender.objectspace(
                                        Global.getSettings().getSprite("graphics/fx/wormhole_ring_bright2.png"),
                                        ship,
                                        MathUtils.getRandomPointInCircle(null, ship.getCollisionRadius() * 0.5f),
                                        MyMath.ZERO,
                                        growthSizeV2,
                                        growth,
                                        MyMath.getRandomAngle(),
                                        MathUtils.getRandomNumberInRange(-60f, 60f),
                                        false,
                                        Color.white,
                                        true,
                                        0.2f,
                                        0f,
                                        0.2f,
                                        true
                                );
                            }
                        }
                    }
                    break;
                // The ship stays phased for one more second while its alpha ramps back up from
                // near 0 to 1. Only then does it unphase.
                case CHARGE_DOWN:
                    elapsed += amount;
                    if (elapsed < 1f) {
                        ship.setExtraAlphaMult(elapsed / 1f);
                    } else {
                        ship.setPhased(false);
                        ship.setExtraAlphaMult(1f);
                        nextState(ship);
                    }
                    break;
                // The lock is reasserted every COOLDOWN frame. effectLevel falls from 1 to 0 over
                // realCoolDown and feeds the HUD bar.
                case COOLDOWN:
                    lockBlastWhileInCD = true;
                    elapsed += amount;
                    effectLevel = 1 - elapsed / realCoolDown;

                    if (effectLevel < 0f) effectLevel = 0f;

                    if (elapsed >= realCoolDown) {
                        nextState(ship);
                    }
                    break;
            }
            showStatus(ship);
        }

        /**
         * Draws only during COOLDOWN. The bar is filled by the remaining fraction, and its color
         * blends between the positive highlight and red by that same fraction.
         */
        public void drawHudCD(ShipAPI ship) {
            if (state == State.COOLDOWN) {
                Color filledColor = ALMisc.colorBlend(Misc.getPositiveHighlightColor(), Constants.SOLID_RED_0, effectLevel);

                MagicUI.drawHUDStatusBar(ship, effectLevel,
                        filledColor, null, effectLevel, ALP_Constants.hullmod_i18n.get("cb_hud_title"),
                        null, false);
            }
        }

        /**
         * Shown only for the player's ship. Outside COOLDOWN it shows the counted blasts; during
         * COOLDOWN it shows the remaining seconds and flags the entry as a debuff.
         */
        private void showStatus(ShipAPI ship) {
            if (ship == Global.getCombatEngine().getPlayerShip()) {
                int level = 0;
                // The fractional voice level is truncated, so 3.9 displays as 3.
                if (campaignData != null) level = (int) campaignData.getVoiceLevel();
                switch (state) {
                    case IDLE:
                    case RAISING:
                    case CHARGE_DOWN:
                        Global.getCombatEngine().maintainStatusForPlayerShip(STATS_KEY,
                                "graphics/icons/hullsys/AL_crystalblast_ico.png",
                                ALP_Constants.hullmod_i18n.format("cb_name", level + ""),
                                ALP_Constants.hullmod_i18n.get("cb_blastTimes") + countedBlastTimes, false);
                        break;
                    case COOLDOWN:
                        Global.getCombatEngine().maintainStatusForPlayerShip(STATS_KEY,
                                "graphics/icons/hullsys/AL_crystalblast_ico.png",
                                ALP_Constants.hullmod_i18n.format("cb_name", level + ""),
                                ALP_Constants.hullmod_i18n.get("cb_stats_cd") + DescriptionParams.build(realCoolDown - elapsed).toString() + "s",
                                true);
                        break;
                }
            }
        }

        /**
         * Performs the side effects of leaving the current state and sets the next one. elapsed
         * resets and calculate runs first, so durations and strength come from the counts before
         * this call's increments.
         */
        public void nextState(ShipAPI ship) {
            elapsed = 0;
            calculate();

            float effectFactor = getEffectFactor();

            switch (state) {
                // IDLE to RAISING: creates the implosion distortion. It also grants combat hull
                // repair up to full hull at getRecoverPercentage percent per second, which stays
                // active only until RAISING ends. The charge sound's volume is set by
                // effectFactor.
                case IDLE:
                    effectLevel = 0f;

                    distortion = new WaveDistortion();

                    distortion.setSize(2000f);
                    distortion.setIntensity(1f);
                    distortion.flip(true);

                    DistortionShader.addDistortion(distortion);

                    ship.getMutableStats().getMaxCombatHullRepairFraction().modifyFlat(STATS_KEY, 1f);
                    ship.getMutableStats().getHullCombatRepairRatePercentPerSecond()
                            .modifyFlat(STATS_KEY, getRecoverPercentage());

                    Global.getSoundPlayer().playSound("AL_crystalblast_charge", 1f, effectFactor, ship.getLocation(), ship.getVelocity());

                    state = State.RAISING;
                    break;
                // RAISING to CHARGE_DOWN: the blast itself, with its healing, penalties and
                // counting.
                case RAISING:
                    if (distortion != null) {
                        DistortionShader.removeDistortion(distortion);
                        distortion = null;
                    }

                    // The plugin receives this blast's strength and the overload flag before the
                    // flag is cleared further down.
                    Global.getCombatEngine().addPlugin(new BlastPlugin(ship, BLAST_RANGE, effectFactor, getBlastDamage(), overloadNextBlast));

                    if (visualEffectUpgrade > 1) {
                        LensFlare.addAnamorphicFlare(ship.getLocation(), 120f * effectFactor, 900f * effectFactor, 0f, Constants.SOLID_LIGHT_BLUE_1,
                                getRandomFringeColor(effectFactor));
                    }

                    recoverArmor(ship);

                    ship.getMutableStats().getHullCombatRepairRatePercentPerSecond()
                            .unmodify(STATS_KEY);
                    ship.getMutableStats().getMaxCombatHullRepairFraction().unmodify(STATS_KEY);

                    // An overload blast counts twice toward both counters, which speeds up tier
                    // growth, cooldown growth and the flux penalty.
                    actualBlastTimes++;
                    countedBlastTimes++;
                    if (overloadNextBlast) {
                        countedBlastTimes++;
                        actualBlastTimes++;
                    }

                    if (campaignData != null) {
                        campaignData.increaseBlastTimes();

                        // The campaign count gets a second increment only while countedBlastTimes,
                        // already raised here, is still below 21. For example, going from 19 to 21
                        // via an overload adds just one campaign count.
                        if (overloadNextBlast && countedBlastTimes < 21) {
                            campaignData.increaseBlastTimes();
                        }
                    }

                    overloadNextBlast = false;

                    if (campaignData != null) {
                        if(campaignData.isFluxPenaltyReduced()) {
                            // The multiplier compounds on every real blast in this combat and
                            // replaces the previous one under STATS_KEY. After 10 blasts it is
                            // 0.975^10 ≈ 0.78 here, against 0.95^10 ≈ 0.60 on the harsher path.
                            float capacityMultiplier = (float) Math.pow(0.975d, actualBlastTimes);

                            ship.getMutableStats().getFluxCapacity().modifyMult(STATS_KEY, capacityMultiplier);
                        } else {
                            float capacityMultiplier = (float) Math.pow(0.95d, actualBlastTimes);

                            ship.getMutableStats().getFluxCapacity().modifyMult(STATS_KEY, capacityMultiplier);

                            // Below voice level 1, every usable weapon is disabled after each
                            // blast, on top of the steeper flux cut. The branch without campaign
                            // data does the same.
                            for(WeaponAPI usableWeapon : ship.getUsableWeapons()) {
                                usableWeapon.disable();
                            }
                        }

                        if (campaignData.isFullByDefault()) {
                            // Shard count is 6 + 6 × factor, truncated: 9 at factor 0.66, 12 at
                            // factor 1 and 18 at factor 2.
                            int shardAmount = (int) (6f + 6f * blastCountFactor);

                            float startAngle = MyMath.getRandomAngle();

                            float diffAngle = 360f / shardAmount;

                            for (int i = 0; i < shardAmount; i++) {
                                float angle = diffAngle * i + startAngle;

                                // Shards are spaced evenly from a random start angle and spawn at
                                // the collision edge facing outward, with speed effectFactor ×
                                // BLAST_RANGE. The cast requires the "AL_crystalblast_shard" spec
                                // to produce a missile.
                                MissileAPI shard = (MissileAPI) Global.getCombatEngine().spawnProjectile(ship, null,
                                        "AL_crystalblast_shard",
                                        MathUtils.getPointOnCircumference(ship.getLocation(), ship.getCollisionRadius(), angle),
                                        angle,
                                        MathUtils.getPointOnCircumference(null, effectFactor * BLAST_RANGE, angle)
                                );

                                // Because the spawn used no weapon, the ship's energy damage
                                // modifiers are applied to each shard here.
                                Global.getCombatEngine().applyDamageModifiersToSpawnedProjectileWithNullWeapon(ship,
                                        WeaponAPI.WeaponType.ENERGY, false, shard.getDamage());
                            }
                        }
                    } else {
                        float capacityMultiplier = (float) Math.pow(0.95d, actualBlastTimes);

                        ship.getMutableStats().getFluxCapacity().modifyMult(STATS_KEY, capacityMultiplier);

                        for(WeaponAPI usableWeapon : ship.getUsableWeapons()) {
                            usableWeapon.disable();
                        }
                    }

                    state = State.CHARGE_DOWN;

                    // The number floated over the ship is the counted total after this blast's
                    // increments.
                    Global.getCombatEngine().addFloatingText(ship.getLocation(), countedBlastTimes + "!", 30f, CORE_COLOR, ship, 0f, 0f);

                    // Ending the overload and zeroing flux brings the ship out of the state that
                    // triggered the blast, before CHARGE_DOWN and COOLDOWN run.
                    ship.getFluxTracker().stopOverload();
                    ship.getFluxTracker().setCurrFlux(0f);
                    break;
                // The bar starts full at the start of COOLDOWN.
                case CHARGE_DOWN:
                    effectLevel = 1f;
                    state = State.COOLDOWN;
                    break;
                // Returning to IDLE leaves lockBlastWhileInCD set until the first IDLE frame
                // without overload.
                case COOLDOWN:
                    state = State.IDLE;
                    break;
            }
        }
    }

    /**
     * Persistent per-fleet-member progress, kept in the member's buff manager under ID. It never
     * expires, so totalBlastTimes survives between battles. apply adds 350 flat peak CR duration
     * at voice level 4 or more.
     */
    public static class CrystalBlastCampaignBuff implements BuffManagerAPI.Buff {
        public static final String ID = "AL_crystalblast_member_data";

        private int totalBlastTimes;

        @Override
        public void apply(FleetMemberAPI member) {
            if (isPeakDurationBuffed()) {
                MutableShipStatsAPI stats = member.getStats();

                stats.getPeakCRDuration().modifyFlat(ID, 350f);
            }
        }

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public void advance(float days) {

        }

        /**
         * Blasts in simulations and missions do not count toward campaign progress.
         */
        public void increaseBlastTimes() {
            if (!(Global.getCombatEngine().isSimulation() || Global.getCombatEngine().isMission())) {
                totalBlastTimes += 1;
            }
        }

        public boolean isFluxPenaltyReduced() {
            // The reduced flux penalty, without weapon disable, applies from voice level 1 onward.
            return getVoiceLevel() >= 1f;
        }

        public boolean isPeakDurationBuffed() {
            return getVoiceLevel() >= 4f;
        }

        public boolean isFullByDefault() {
            return getVoiceLevel() >= 7f;
        }

        /**
         * Fractional level: 98 blasts give 2.0, and 343 or more give the cap of 7. Callers compare
         * against whole thresholds (1, 4 and 7) or truncate for display.
         */
        public float getVoiceLevel() {
            float v = totalBlastTimes / 49f;
            if (v > 7f) v = 7f;

            return v;
        }

        /**
         * Returns the member's existing buff or registers a new one with zero blasts. The cast
         * requires any buff stored under ID to be of this class.
         */
        public static CrystalBlastCampaignBuff getInstance(FleetMemberAPI member) {
            CrystalBlastCampaignBuff buff = (CrystalBlastCampaignBuff) member.getBuffManager().getBuff(ID);
            if (buff == null) {
                buff = new CrystalBlastCampaignBuff();
                member.getBuffManager().addBuff(buff);
            }

            return buff;
        }
    }

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    /**
     * Registers the campaign buff as soon as the ship exists, so it is already present for the
     * tooltip and later combat lookups.
     */
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        if (ship.getFleetMember() != null) {
            FleetMemberAPI member = ship.getFleetMember();
            CrystalBlastCampaignBuff.getInstance(member);
        }
    }

    /**
     * Dead ships stop advancing, which also freezes their blast state.
     */
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (ship.isAlive()) {
            CrystalBlastData data = DataUtils.getData(CrystalBlastData.CREATOR, ship);
            data.advance(ship, amount);
        }
    }

    /**
     * The first block states the blast rules with numbers passed as highlights. The "5%", "5" and
     * "10" arguments are literals rather than derived from the constants, so changing the 0.95
     * multiplier or CB_COOLDOWN requires editing these strings too.
     */
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        HighlightedTextParser.addPara(tooltip, 5f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_title"));

        tooltip.setBulletedListMode("- ");
        HighlightedTextParser.addPara(tooltip, 3f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_1"));
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_2"), CrystalBlastData.IN + "");
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_3"),
                DescriptionParams.build(CB_MAX_RECOVER).setPercentage().toString(),
                DescriptionParams.build(CB_MIN_RECOVER).setPercentage().toString()
        );
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_4"));
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_5"), "5%");
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_6"), "5", "10");
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_blast_7"));
        tooltip.setBulletedListMode(null);

        tooltip.addSectionHeading(ALP_Constants.hullmod_i18n.get("campaign_effect"), Alignment.MID, 5f);
        HighlightedTextParser.addPara(tooltip, 8f, ALP_Constants.hullmod_i18n.get("cb_desc_49_title"));
        tooltip.setBulletedListMode("- ");
        HighlightedTextParser.addPara(tooltip, 3f, ALP_Constants.hullmod_i18n.get("cb_desc_49_1"));
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_49_2"));
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_49_3"));
        // Switching the bulleted-list prefix between two and four spaces nests each level-range
        // label and its effect line under the campaign bullets.
        tooltip.setBulletedListMode("  ");
        tooltip.addPara("- 1 ~ 3:", 0f);
        tooltip.setBulletedListMode("    ");
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_49_4"));
        tooltip.setBulletedListMode("  ");
        tooltip.addPara("- 4 ~ 6:", 0f);
        tooltip.setBulletedListMode("    ");
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_49_5"));
        tooltip.setBulletedListMode("  ");
        tooltip.addPara("- 7:", 0f);
        tooltip.setBulletedListMode("    ");
        HighlightedTextParser.addPara(tooltip, 0f, ALP_Constants.hullmod_i18n.get("cb_desc_49_6"));
        tooltip.setBulletedListMode("- ");

        // Personal progress appears only for a ship with a fleet member whose buff already exists.
        // It shows the raw blast total and the truncated voice level.
        if (ship != null && ship.getFleetMember() != null) {
            FleetMemberAPI member = ship.getFleetMember();
            CrystalBlastCampaignBuff buff = (CrystalBlastCampaignBuff) member.getBuffManager().getBuff(CrystalBlastCampaignBuff.ID);

            if (buff != null) {
                HighlightedTextParser parser = new HighlightedTextParser(ALP_Constants.hullmod_i18n.get("cb_desc_info"),
                        new String[]{buff.totalBlastTimes + "", (int) buff.getVoiceLevel() + ""});

                parser.addPara(tooltip, 5f, Misc.getBasePlayerColor(), Misc.getHighlightColor());
            }
        }
        tooltip.setBulletedListMode(null);

        // The flavor lines use the Victor14 font in gray. The font is reset afterwards so later
        // tooltip text is unaffected.
        tooltip.setParaFontVictor14();
        LabelAPI extra1 = tooltip.addPara(ALP_Constants.hullmod_i18n.get("cb_desc_extra1"), Misc.getGrayColor(), 10f);
        extra1.italicize();
        LabelAPI extra2 = tooltip.addPara(ALP_Constants.hullmod_i18n.get("cb_desc_extra2"), Misc.getGrayColor(), 5f);
        extra2.setAlignment(Alignment.RMID);
        extra2.italicize();
        tooltip.setParaFontDefault();
    }

    /**
     * A short-lived combat plugin for one blast. The constructor fires the one-shot explosion,
     * ripple and particle burst. advance then grows a damage ring every 0.1 s until duration has
     * passed, arcing each enemy ship and missile at most once.
     */
    public static final class BlastPlugin extends BaseEveryFrameCombatPlugin {
        private CombatEngineAPI engine;

        private ShipAPI ship;
        private Vector2f blastLocation;

        private float maxRange;
        private float effectFactor;

        private float elapsed = 0f;
        /**
         * The ring reaches its full radius of maxRange × effectFactor at this many seconds.
         */
        private float duration = 0.5f;
        private float baseDamage;

        private boolean overload;

        private IntervalUtil arcInterval = new IntervalUtil(0.1f, 0.1f);

        /**
         * Prevents a second hit on an entity already arced by an earlier ring step of the same
         * blast.
         */
        private List<CombatEntityAPI> damagedEntities = new ArrayList<>();

        public BlastPlugin(ShipAPI ship, float maxRange, float effectFactor, float baseDamage, boolean overload) {
            this.ship = ship;

            this.maxRange = maxRange;
            this.effectFactor = effectFactor;

            this.baseDamage = baseDamage;

            blastLocation = ship.getLocation();

            this.overload = overload;

            float maxRangeWithFactor = maxRange * effectFactor;

            Global.getCombatEngine().spawnExplosion(
                    blastLocation,
                    MyMath.ZERO,
                    CrystalBlastData.CORE_COLOR,
                    maxRangeWithFactor,
                    2f
            );

            Global.getSoundPlayer().playSound("AL_purpledimand_explode", 1f, 1f, blastLocation, MyMath.ZERO);

            RippleDistortion ripple = new RippleDistortion(blastLocation, MyMath.ZERO);
            // The ripple's frame rate is 120 so its animation completes within duration, while its
            // size fades in over the same span.
            ripple.setFrameRate(60f / duration);

            ripple.setSize(maxRangeWithFactor);
            ripple.fadeInSize(duration);
            ripple.setIntensity(200f);

            DistortionShader.addDistortion(ripple);

            // Speed at which the nebula reaches the full radius in duration. For example, 800 ×
            // 1.0 / 0.5 gives 1600 units per second.
            float moveSpeed = maxRangeWithFactor / duration;

            // Sixty directions 6° apart. Each gets a fringe-colored puff and a second puff at half
            // speed, blended toward blue and lasting 1.2 times longer.
            for (int i = 0; i < 60; i++) {
                float angle = 6f * i;

                Vector2f moveVel = MathUtils.getPointOnCircumference(null, moveSpeed, angle);

                Color randomFringeColor = CrystalBlastData.getRandomFringeColor(effectFactor);

                Global.getCombatEngine().addNebulaParticle(
                        blastLocation,
                        moveVel,
                        MathUtils.getRandomNumberInRange(100f, 150f),
                        1.5f,
                        0.5f,
                        0f,
                        duration,
                        randomFringeColor
                );

                moveVel.scale(0.5f);
                randomFringeColor = ALMisc.colorBlend(randomFringeColor, Constants.SOLID_BLUE_0, 0.5f);
                Global.getCombatEngine().addNebulaParticle(
                        blastLocation,
                        moveVel,
                        MathUtils.getRandomNumberInRange(100f, 150f),
                        1.5f,
                        0.5f,
                        0f,
                        duration * 1.2f,
                        randomFringeColor
                );
            }

            // Ten corona sprites sized to four times moveSpeed spin at random rates around the
            // blast point and fade over duration.
            for (int i = 0; i < 10; i ++) {
                MagicRender.battlespace(
                        Global.getSettings().getSprite("graphics/fx/wormhole_corona.png"),
                        blastLocation,
                        MyMath.ZERO,
                        new Vector2f(0f, 0f),
                        new Vector2f(moveSpeed * 4f, moveSpeed * 4f),
                        MyMath.getRandomAngle(),
                        MathUtils.getRandomNumberInRange(-270f, 270f),
                        Color.white,
                        true,
                        0f,
                        0f,
                        duration
                );
            }
        }

        /**
         * Stores the engine used by advance for pausing, plugin removal and arc spawning.
         */
        public void init(CombatEngineAPI engine) {
            this.engine = engine;
        }

        public void advance(float amount, List<InputEventAPI> events) {
            // Pausing stops elapsed from advancing, which freezes the ring.
            if (engine.isPaused()) return;

            elapsed += amount;

            arcInterval.advance(amount);

            if (arcInterval.intervalElapsed()) {
                // The ring radius grows linearly with elapsed time. With factor 1 it reaches 160
                // at 0.1 s and 800 at 0.5 s, and the last tick can overshoot slightly.
                float curRange = (elapsed / duration) * maxRange * effectFactor;

                // Counts scale with effectFactor. At factor 1 this loop spawns 12 arcs per tick,
                // and at 0.75 it spawns 9.
                for (int i = 0; i < 12f * effectFactor; i++) {
                    float spawnDistance = MathUtils.getRandomNumberInRange(curRange * 0.7f, curRange);

                    Vector2f spawnPoint = MathUtils.getRandomPointOnCircumference(blastLocation,
                            spawnDistance);

                    Vector2f toPoint = MathUtils.getRandomPointInCircle(blastLocation, ship.getCollisionRadius());

                    Global.getCombatEngine().spawnEmpArcVisual(
                            spawnPoint,
                            null,
                            toPoint,
                            ship,
                            MathUtils.getRandomNumberInRange(10f, 20f),
                            CrystalBlastData.getRandomFringeColor(effectFactor),
                            CrystalBlastData.CORE_COLOR).setSingleFlickerMode();
                }

                // Short visual arcs run along the ring itself, each spanning 30° to 60° of it.
                for (int i = 0; i < 9f * effectFactor; i++) {
                    float angle = MyMath.getRandomAngle();

                    float toAngle = angle + MathUtils.getRandomNumberInRange(30f, 60f);

                    Global.getCombatEngine().spawnEmpArcVisual(
                            MathUtils.getPointOnCircumference(blastLocation, curRange, angle),
                            null,
                            MathUtils.getPointOnCircumference(blastLocation, curRange, toAngle),
                            null,
                            MathUtils.getRandomNumberInRange(10f, 20f),
                            CrystalBlastData.getRandomFringeColor(effectFactor),
                            CrystalBlastData.CORE_COLOR);
                }

                for (int i = 0; i < 8f * effectFactor; i++) {
                    ParticleSystems.LIGHTNING_SPARK.addFlickerParticle(
                            MathUtils.getPointOnCircumference(blastLocation, curRange, MyMath.getRandomAngle()),
                            MyMath.ZERO,
                            MathUtils.getRandomNumberInRange(150f, 300f),
                            0f,
                            MyMath.getRandomAngle(),
                            0f,
                            MathUtils.getRandomNumberInRange(0.6f, 0.8f),
                            0.5f,
                            CrystalBlastData.getRandomFringeColor(effectFactor),
                            true
                    );
                }

                for (int i = 0; i < 20f * effectFactor; i++) {
                    float towardsAngle = MyMath.getRandomAngle();

                    Vector2f spawnPoint = MathUtils.getPointOnCircumference(blastLocation, curRange * 0.5f, towardsAngle);

                    Vector2f vel = MathUtils.getPointOnCircumference(null, MathUtils.getRandomNumberInRange(100f, 500f), towardsAngle);

                    Vector2f size = new Vector2f(10f, 10f);
                    size.scale(MathUtils.getRandomNumberInRange(1f, 2f * effectFactor));

                    ParticleSystems.SMOOTH_SQ.addFlickerParticle(
                            spawnPoint,
                            vel,
                            size,
                            MyMath.ZERO,
                            towardsAngle,
                            0f,
                            MathUtils.getRandomNumberInRange(0.8f, 1f),
                            0.8f,
                            CrystalBlastData.getRandomFringeColor(effectFactor),
                            true
                    ).setGlow(ParticleGlow.DEFAULT);
                }

                // Damage pass: every entity within the current ring radius is considered, except
                // friendly ones and those already hit.
                for (CombatEntityAPI entity : CombatUtils.getEntitiesWithinRange(blastLocation, curRange)) {
                    if (OwnerUtils.isSameOwner(entity, ship)) {
                        continue;
                    }

                    if (damagedEntities.contains(entity)) {
                        continue;
                    }

                    if (entity instanceof ShipAPI) {
                        ShipAPI target = (ShipAPI) entity;

                        // Hulks, shuttle pods and phased ships are skipped without being recorded.
                        // A ship that unphases before a later tick can still be hit by the same
                        // blast.
                        if (target.isHulk() || target.isShuttlePod() || target.isPhased()) {
                            continue;
                        }

                        // The cast applies before the division, so this is integer division:
                        // radius 150 gives 1 arc and radius 350 gives 2.
                        int arcCount = 1 + (int) target.getCollisionRadius() / 200;

                        // Piercing depends on the target's hard flux minus 0.1, so targets at 10%
                        // hard flux or less never pierce. The result is then scaled by the
                        // blasting ship's "shield_pierced_mult" dynamic stat.
                        float pierceChance = target.getHardFluxLevel() - 0.1f;
                        pierceChance *= ship.getMutableStats().getDynamic().getValue("shield_pierced_mult");

                        for (int i = 0; i < arcCount; i++) {
                            damageTarget(target, pierceChance);
                        }

                        damagedEntities.add(entity);
                    }

                    // Missiles always take one arc with pierce chance 1. Entities that are neither
                    // ships nor missiles are never recorded and never damaged.
                    if (entity instanceof MissileAPI) {
                        damageTarget(entity, 1f);

                        damagedEntities.add(entity);
                    }
                }
            }

            // The plugin removes itself on the first frame after duration, so the ring runs for
            // about five interval ticks.
            if (this.elapsed > duration) engine.removePlugin(this);
        }

        /**
         * Launches one damaging arc at the target from a point 1 to 1.5 collision radii away, on
         * the side facing the blast, with up to 45° of random spread.
         */
        private void damageTarget(CombatEntityAPI target, float pierceChance) {
            float dmgAngle = VectorUtils.getAngle(target.getLocation(), blastLocation);

            Vector2f arcSpawnLoc = MathUtils.getPointOnCircumference(
                    target.getLocation(), target.getCollisionRadius() * MathUtils.getRandomNumberInRange(1f, 1.5f),
                    dmgAngle + MathUtils.getRandomNumberInRange(-45f, 45f));

            EmpArcEntityAPI arcEntity;
            // Both arc kinds deal 0.8–1.2 times the base damage as energy, plus EMP at half the
            // base. The only difference is whether shields are ignored.
            if (MyMath.rollChance(pierceChance)) {
                arcEntity = engine.spawnEmpArcPierceShields(
                        ship,
                        arcSpawnLoc,
                        null,
                        target,
                        DamageType.ENERGY,
                        baseDamage * MathUtils.getRandomNumberInRange(0.8f, 1.2f),
                        baseDamage * 0.5f, // emp
                        10000f, // max range
                        null,
                        10.0f,
                        CrystalBlastData.getRandomFringeColor(effectFactor),
                        Constants.SOLID_LIGHT_BLUE_0
                );
            } else {
                arcEntity = engine.spawnEmpArc(
                        ship,
                        arcSpawnLoc,
                        null,
                        target,
                        DamageType.ENERGY,
                        baseDamage * MathUtils.getRandomNumberInRange(0.8f, 1.2f),
                        baseDamage * 0.5f, // emp
                        10000f, // max range
                        null,
                        10.0f,
                        CrystalBlastData.getRandomFringeColor(effectFactor),
                        Constants.SOLID_LIGHT_BLUE_0
                );
            }

            // Overload blasts add a direct hit of the base damage at the arc's target point. The
            // target's maximum armor damage reduction is halved for that call alone and restored
            // right after.
            if (overload && arcEntity != null && target instanceof ShipAPI) {
                MutableShipStatsAPI stats = ((ShipAPI) target).getMutableStats();

                stats.getMaxArmorDamageReduction().modifyMult("AL_cb_armor_nerf", 0.5f);

                engine.applyDamage(
                        target,
                        arcEntity.getTargetLocation(),
                        baseDamage,
                        DamageType.ENERGY,
                        baseDamage * 0.5f,
                        true,
                        false,
                        ship,
                        false
                );

                stats.getMaxArmorDamageReduction().unmodify("AL_cb_armor_nerf");
            }
        }
    }
}
