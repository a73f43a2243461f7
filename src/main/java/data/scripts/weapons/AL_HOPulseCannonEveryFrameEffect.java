/*
 * Ties a pulse cannon's cooldown and range to the ship's flux. On first use for a ship, the weapon
 * effect creates a listener, registers it on the ship and saves it under a fixed data key for that
 * ship. The listener smooths flux into a factor from 0 to 1 every frame. The weapon effect reads
 * that factor to stretch remaining cooldown, and the listener also uses it to shrink a flat range
 * bonus.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;

import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.MyMath;

public class AL_HOPulseCannonEveryFrameEffect implements EveryFrameWeaponEffectPlugin {

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        ShipAPI ship = weapon.getShip();
        // Looked up per ship under one key, so every cannon on the same ship reads the same
        // modifier.
        HOPulseCannonRangeModifier pulseCannonRangeModifier = (HOPulseCannonRangeModifier) DataUtils.getData("AL_hopc_modifier", ship);
        if (pulseCannonRangeModifier == null) {
            pulseCannonRangeModifier = new HOPulseCannonRangeModifier(ship);

            // A new modifier is registered and saved only if the ship has no listener of this
            // class yet.
            if (!ship.hasListenerOfClass(HOPulseCannonRangeModifier.class)) {
                ship.addListener(pulseCannonRangeModifier);
                DataUtils.saveData("AL_hopc_modifier", ship, pulseCannonRangeModifier);
            }
        }
        if (weapon.isDisabled()){
            return;
        }

            // higher flux slows the cooldown down
            float penalty = pulseCannonRangeModifier.realCoolDownFactor * amount;

            // Scaled by the energy rate-of-fire multiplier; for example, a factor of 0.5, a 0.016
            // s frame and a multiplier of 1 add 0.008 s back to the remaining cooldown.
            penalty *= ship.getMutableStats().getEnergyRoFMult().getModifiedValue();

            float cdRemaining = weapon.getCooldownRemaining();
            // Only a weapon already cooling down is slowed; a ready weapon is never pushed into
            // cooldown.
            if (cdRemaining > 0.001f) {
                weapon.setRemainingCooldownTo(cdRemaining + penalty);
            }

    }

    public static class HOPulseCannonRangeModifier implements WeaponBaseRangeModifier, AdvanceableListener {
        private ShipAPI ship;

        public float getRealCoolDownFactor() {
            return realCoolDownFactor;
        }

        /**
         * Smoothed flux factor from 0 (low flux) to 1 (at or above the threshold), shared by the
         * cooldown penalty and the range bonus.
         */
        private float realCoolDownFactor = 0f;

        /**
         * Read once in the constructor, so hull mods changed later are not seen.
         */
        private boolean hasAdvancedMods;

        public HOPulseCannonRangeModifier(ShipAPI ship) {
            this.ship = ship;
            ShipVariantAPI variant = ship.getVariant();
            hasAdvancedMods = variant.hasHullMod("AL_frequencybuffergrid")
                    || (variant.hasHullMod("fluxdistributor") && variant.hasHullMod("fluxbreakers"));
        }

        @Override
        public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            return 0f;
        }

        @Override
        public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        @Override
        public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            // Only weapon ids that start with "AL_ho" and end with "pulsecannon" get the bonus:
            // +100 range at factor 0, falling to 0 at factor 1.
            if (weapon.getId().startsWith("AL_ho") && weapon.getId().endsWith("pulsecannon")) {
                return 100f * (1f - realCoolDownFactor);
            } else {
                return 0f;
            }
        }

        @Override
        public void advance(float amount) {
            float fluxLevel = ship.getFluxLevel();
            float coolDownFactorThreshold = 0.6f;
            if (hasAdvancedMods) {
                coolDownFactorThreshold = 0.8f;
            }
            // Flux is scaled against a threshold of 0.6, or 0.8 with the mods, and capped at 1;
            // for example, flux 0.3 gives 0.5, or 0.375 with the mods.
            float coolDownFactor = Math.min(fluxLevel / coolDownFactorThreshold, 1f);
            // The lerp weight is 2·amount, so the factor trails flux changes rather than jumping,
            // at a rate tied to frame time.
            realCoolDownFactor = MyMath.lerp(realCoolDownFactor, coolDownFactor,2f* amount);
        }
    }
}
