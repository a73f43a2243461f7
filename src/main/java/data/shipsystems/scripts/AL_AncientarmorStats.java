/*
 * While the ship system is active, cuts incoming damage by type and charges the ship hard flux in
 * proportion to the hull and armor it still loses. Each apply call reads total armor and hitpoints
 * and compares them with the previous call's reading, kept in two fields, then turns the loss into
 * flux. Outside the active state those fields are only refreshed, so measuring starts from the
 * reading taken just before activation. unapply removes the damage multipliers.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.utils.AL.Constants;

public class AL_AncientarmorStats extends BaseShipSystemScript {
    /**
     * Fraction of HE and energy damage removed while active, giving a multiplier of 0.2. The same
     * 1 - 0.8 = 0.2 is the divisor apply uses to scale measured losses back up, and it gives the
     * 80% in the status text.
     */
    public static final float MAX_DAMAGE_REDUCTION_FACTOR = 0.8f;
    /**
     * Flux gained per unit of scaled-up damage.
     */
    public static final float DAMAGE_TO_FLUX_RATIO = 0.35f;

    /**
     * Armor total and hitpoints from the previous apply call, read against current values to get
     * each frame's loss.
     */
    private float lastframeArmor;
    private float lastframeHull;

    /**
     * Sums every armor cell in the grid. It returns 0 without reading the grid for a null ship,
     * one no longer in play, or a hulk.
     */
    private static float armorCapacity(ShipAPI ship) {
        if (ship == null || !Global.getCombatEngine().isEntityInPlay(ship) || ship.isHulk()) return 0;
        float celltotal = 0;

        ArmorGridAPI armorGrid = ship.getArmorGrid();

        for (int x = 0; x < armorGrid.getGrid().length; x++) {
            for (int y = 0; y < armorGrid.getGrid()[x].length; y++) {
                celltotal += armorGrid.getArmorValue(x, y);
            }
        }

        return celltotal;
    }

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        if (state == State.ACTIVE) {
            ShipAPI ship = (ShipAPI) stats.getEntity();
            final float thisframeArmor = armorCapacity(ship);
            final float thisframeHull = ship.getHitpoints();
            // Example: hull dropping from 1000 to 990 and armor from 500 to 496 gives 10 + 4 / 0.2
            // = 30 here. The next-but-one line turns that into 30 / 0.2 - 30 = 120, and 120 * 0.35
            // = 42 hard flux is charged. Any gain in hull or armor is clamped to 0 by the max
            // calls.
            float damage = Math.max(0, lastframeHull - thisframeHull);    //hull damage taken
            damage += Math.max(0, lastframeArmor - thisframeArmor) / (1 - MAX_DAMAGE_REDUCTION_FACTOR);   //armor damage taken * armor dr rate
            damage = damage / (1 - MAX_DAMAGE_REDUCTION_FACTOR) - damage;    //reversed armor dr + hull damage

            // Reapplied every active frame under the same id, which replaces the earlier value
            // rather than stacking. The values are HE and energy 0.2, kinetic 0.36, fragmentation
            // 0.28 and EMP 0.6.
            ship.getMutableStats().getHighExplosiveDamageTakenMult().modifyMult(id, 1 - MAX_DAMAGE_REDUCTION_FACTOR);
            ship.getMutableStats().getKineticDamageTakenMult().modifyMult(id, 0.35999995f);
            ship.getMutableStats().getEnergyDamageTakenMult().modifyMult(id, 1 - MAX_DAMAGE_REDUCTION_FACTOR);
            ship.getMutableStats().getFragmentationDamageTakenMult().modifyMult(id, 0.28000003f);
            ship.getMutableStats().getEmpDamageTakenMult().modifyMult(id, 0.6f);

            if (damage < 0) return;

            final float flux_to_increase = damage * DAMAGE_TO_FLUX_RATIO;
            // true makes this hard flux.
            ship.getFluxTracker().increaseFlux(flux_to_increase, true);

            // The baseline moves forward only after flux is charged, so each loss is billed once.
            lastframeArmor = thisframeArmor;
            lastframeHull = thisframeHull;
        } else {
            // No flux is charged here; the baseline simply follows current values, so damage taken
            // before activation is not billed on the first active frame.
            ShipAPI ship = (ShipAPI) stats.getEntity();
            lastframeArmor = armorCapacity(ship);
            lastframeHull = ship.getHitpoints();
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getHighExplosiveDamageTakenMult().unmodify(id);
        stats.getKineticDamageTakenMult().unmodify(id);
        stats.getEnergyDamageTakenMult().unmodify(id);
        stats.getFragmentationDamageTakenMult().unmodify(id);
        stats.getEmpDamageTakenMult().unmodify(id);
    }

    @Override
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (state != State.OUT)
            if (index == 0) {
                // Index 0 shows the reduction as a whole percent, 80%, and index 1 is flagged as a
                // debuff. Any other index, or the OUT state, yields null.
                return new StatusData(Constants.sys_i18n.format("aa_1", (int) (MAX_DAMAGE_REDUCTION_FACTOR * 100) + "%"), false);
            } else if (index == 1) {
                return new StatusData(Constants.sys_i18n.get("aa_2"), true);
            }
        return null;
    }
}
