/*
 * Hull mod that bleeds off hard flux each combat frame when the ship is over half full and hard
 * flux makes up more than 75% of its current flux. The drain per second is the smaller of 1% of
 * max flux and 100, scaled by hull level and by a chain factor from the base class. While
 * draining, it spawns swirl particles inside the collision radius, with a chance tied to frame
 * time and hull level. Tooltip indices 4 and 5 are rewritten through the same chain factor for a
 * given ship.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.string.DescriptionParams;
import data.scripts.utils.AL.visual.particles.ParticleGlow;
import data.scripts.utils.AL.visual.particles.ParticleSystems;
import data.scripts.utils.ALP_Constants;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class AL_HunyuanStove extends AL_BaseHullMod {
    //频幅调制：从硬幅能吸收等溢出的混元流能量
    private static final float FLUX_MIN_THRESHOLD = 0.5f;
    private static final int TRANSFER_FLUX_THRESHOLD = 100;
    /**
     * A fraction of max flux per second; 1% of 8000 is 80 per second.
     */
    private static final float FLUX_CAPACITY_FACTOR = 0.01f;

    @Override
    public void init(HullModSpecAPI spec) {
        super.init(spec);
        setNotCompatible("AL_brainAI");
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        FluxTrackerAPI fluxTracker = ship.getFluxTracker();
        float fluxLevel = fluxTracker.getFluxLevel();
        if(fluxLevel > FLUX_MIN_THRESHOLD) {
            // Current flux is above zero whenever the level check passes, so the ratio has a
            // nonzero divisor.
            float hardFluxRatio = fluxTracker.getHardFlux() / fluxTracker.getCurrFlux();
            if(hardFluxRatio > 0.75f) {
                // For example, 8000 max flux gives 80 per second, under the cap, while 20000 gives
                // 200, capped to 100. At 60 frames per second the capped rate is about 1.67 per
                // frame.
                float transferFluxAmount = Math.min(fluxTracker.getMaxFlux() * FLUX_CAPACITY_FACTOR * amount, TRANSFER_FLUX_THRESHOLD * amount);
                //战损配平与连锁反应
                transferFluxAmount *= ship.getHullLevel();
                transferFluxAmount *= getChainFactor(ship, true);
                // The drained amount is removed from hard flux directly.
                fluxTracker.setHardFlux(fluxTracker.getHardFlux()-transferFluxAmount);
                //涡流粒子
                if(MyMath.rollChance(30*amount*ship.getHullLevel())) {
                    Vector2f point = MathUtils.getRandomPointInCircle(ship.getLocation(), ship.getCollisionRadius());
                    // The velocity points from the spawn point back toward the ship's centre,
                    // scaled by a random 0 to 1.
                    Vector2f vel = (Vector2f) Vector2f.sub(ship.getLocation(), point, null).scale(MyMath.RANDOM.nextFloat());
                    ParticleSystems.SMOOTH_SQ.addFlickerParticle(
                            point, vel, MathUtils.getRandomNumberInRange(6f, 12f), 6, 0, 0, 0.5f, 1, ALMisc.getRandomBlendColor(Constants.SOLID_RED_0, Constants.SOLID_ORANGE_0), true
                    ).setGlow(ParticleGlow.LARGER);
                }
            }
        }
    }

    @Override
    public DescriptionParams createDescriptionsParams(int index, ShipAPI.HullSize hullSize) {
        if(index == 0) return DescriptionParams.build(ALP_Constants.hullmod_i18n.get("hunyuan_effect_name"));
        if(index == 1) return DescriptionParams.build(">75%");
        // Computes (1 - 0.5) * 100 = 50, so the text is ">50%".
        if(index == 2) return DescriptionParams.build(String.format(">%d%%", (int)((1-0.5f)*100)));
        if(index == 3) return DescriptionParams.build("1");
        if(index == 4) return DescriptionParams.build(1f).setPercentage();
        if(index == 5) return DescriptionParams.build(TRANSFER_FLUX_THRESHOLD);
        return super.createDescriptionsParams(index, hullSize);
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship) {
        // With a ship given, these two values are recomputed through the chain factor instead of
        // using the fixed defaults.
        if(index == 4 || index == 5) {
            return modifiedParamsByChainFactor(index, hullSize, ship, true);
        }
        return super.getDescriptionParam(index, hullSize, ship);
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        addSupposedDescriptionSection(tooltip, ship, false);
    }
}
