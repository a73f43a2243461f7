/*
 * Boosts whatever weapon sits in the slot with id MA_SLOT and, for missile weapons, the ship's
 * other launchers whose missiles match it. At ship creation applyEffectsAfterShipCreation rewrites
 * the ammo trackers once. During combat advanceInCombat keeps one MoonArcData per ship, and that
 * object removes extra cooldown from a slot weapon that uses no ammo. The tooltip looks up the
 * same slot weapon to show which bonus applies, and getMoonArcWeapon is the one lookup all these
 * paths share.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.AmmoTrackerAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.MissileSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.advanced.MyBaseHullMod;
import data.scripts.utils.ALP_Constants;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AL_MoonArcSlot extends MyBaseHullMod
{
    private static final String MAP_KEY = "ALP_MoonArcMap";

    /**
     * EXTRA_MISSILE_AMMO adds 200% to max ammo, a factor of 3. AMMO_PER_SECOND_BONUS adds 100% to
     * reload rate and is also the extra seconds of cooldown removed per second of combat. The
     * strings in getDescriptionParam restate these values and must be changed alongside them.
     */
    private static final float EXTRA_MISSILE_AMMO = 2f, AMMO_PER_SECOND_BONUS = 1f;

    @Override
    public void init(HullModSpecAPI spec)
    {
        super.init(spec);
        // Declares the hullmod id missleracks as not compatible with this one.
        setNotCompatible("missleracks");
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id)
    {
        super.applyEffectsAfterShipCreation(ship, id);
        
        WeaponAPI moonArcWeapon = getMoonArcWeapon(ship);
        if (moonArcWeapon != null)
        {
            AmmoTrackerAPI ammoTracker = moonArcWeapon.getAmmoTracker();

            // Add ammo
            if (moonArcWeapon.usesAmmo())
            {
                // Weapons that regenerate ammo get a faster reload instead of more capacity: with
                // AMMO_PER_SECOND_BONUS at 1 the rate doubles, so 0.5 becomes 1.0 rounds per
                // second.
                if (moonArcWeapon.getAmmoPerSecond() > 0f)
                {
                    float ammoPerSecond = ammoTracker.getAmmoPerSecond() * (1 + AMMO_PER_SECOND_BONUS);
                    ammoTracker.setAmmoPerSecond(ammoPerSecond);
                }
                else
                {
                    // Triples capacity and floors it to an int, so a launcher holding 5 missiles
                    // ends with 15. The setAmmo call after it refills to the new maximum, so the
                    // weapon starts combat fully loaded.
                    int maxAmmo = (int) Math.floor(ammoTracker.getMaxAmmo() * (1 + EXTRA_MISSILE_AMMO));
                    ammoTracker.setMaxAmmo(maxAmmo);
                    ammoTracker.setAmmo(ammoTracker.getMaxAmmo());
                }
            }

            // Add ammo to all primary missiles of the same projectile type
            Object projectileSpec = moonArcWeapon.getSpec().getProjectileSpec();
            // Only a missile-firing slot weapon shares its bonus; for guns and beams the loop
            // below is skipped.
            if (projectileSpec instanceof MissileSpecAPI)
            {
                MissileSpecAPI missileSpec = (MissileSpecAPI) projectileSpec;

                List<WeaponAPI> allWeapons = ship.getAllWeapons();
                for (WeaponAPI weapon : allWeapons)
                {
                    // The slot weapon already got its own bonus above and is skipped here so it is
                    // not boosted twice.
                    if (weapon == moonArcWeapon)
                    {
                        continue;
                    }

                    if (weapon.getSpec().getProjectileSpec() instanceof MissileSpecAPI)
                    {
                        MissileSpecAPI anotherMissileSpec = (MissileSpecAPI) weapon.getSpec().getProjectileSpec();

                        // Make sure the projectile behaviours are the same
                        JSONObject missileSpecBehaviorJSON = missileSpec.getBehaviorJSON();
                        JSONObject anotherMissileSpecBehaviorJSON = anotherMissileSpec.getBehaviorJSON();
                        // Two specs count as the same missile when their behavior JSONs are equal,
                        // or both missing as on a plain missile.
                        if (!Objects.equals(missileSpecBehaviorJSON, anotherMissileSpecBehaviorJSON))
                        {
                            continue;
                        }

                        // Only the behaviour JSON is compared, not the missile itself, so any
                        // other launcher whose missile behaviour matches is included. Each such
                        // weapon has its max ammo doubled and refilled, so 8 becomes 16.
                        AmmoTrackerAPI anotherAmmoTracker = weapon.getAmmoTracker();
                        anotherAmmoTracker.setMaxAmmo(anotherAmmoTracker.getMaxAmmo() * 2);
                        anotherAmmoTracker.setAmmo(anotherAmmoTracker.getMaxAmmo());
                    }
                }
            }
        }
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount)
    {
        // Less CD
        if (!ship.isAlive())
        {
            return;
        }

        CombatEngineAPI engine = Global.getCombatEngine();

        // The map is created lazily on first use and kept in the combat engine's custom data, so
        // every ship carrying this hullmod in that engine shares it, keyed by ship instance.
        Map<ShipAPI, MoonArcData> dataMap = (Map<ShipAPI, MoonArcData>) engine.getCustomData().get(MAP_KEY);
        if (dataMap == null)
        {
            dataMap = new HashMap<>();
            engine.getCustomData().put(MAP_KEY, dataMap);
        }

        MoonArcData arcData = dataMap.get(ship);
        if (arcData == null)
        {
            // Built on the ship's first combat frame; from then on the slot weapon and the enable
            // flag stay fixed.
            arcData = new MoonArcData(ship);
            dataMap.put(ship, arcData);
        }

        arcData.advance(amount);
    }

    /**
     * Per-ship combat state that caches the slot weapon and whether the cooldown bonus applies,
     * which is only when the slot holds a weapon that uses no ammo.
     */
    private static final class MoonArcData
    {
        WeaponAPI coreWeapon;
        boolean enable;

        public MoonArcData(ShipAPI ship)
        {
            coreWeapon = AL_MoonArcSlot.getMoonArcWeapon(ship);
            if (coreWeapon == null)
            {
                enable = false;
                return;
            }

            enable = !coreWeapon.usesAmmo();
        }

        public void advance(float amount)
        {
            if (!enable)
            {
                return;
            }

            float curCD = coreWeapon.getCooldownRemaining();

            // Cooldowns of 0.1 s or less are left alone. Above that, each frame removes an extra
            // amount × AMMO_PER_SECOND_BONUS seconds, clamped at zero: with 2.0 s left and a 0.016
            // s frame, the cooldown is set to 1.984 s.
            if (curCD > 0.1f)
            {
                float setCD = Math.max(0f, curCD - amount * AMMO_PER_SECOND_BONUS);
                coreWeapon.setRemainingCooldownTo(setCD);
            }
        }
    }

    @Override
    public String getDescriptionParam(final int index, final ShipAPI.HullSize hullSize)
    {
        // These percentage strings are hard-coded rather than derived from the constants above.
        if (index == 0) return ALP_Constants.hullmod_i18n.get("medium_missile_slot");
        if (index == 1) return ALP_Constants.hullmod_i18n.get("unrecoverable");
        if (index == 2) return "200%";
        if (index == 3) return ALP_Constants.hullmod_i18n.get("recoverable");
        if (index == 4) return "100%";
        if (index == 5) return "100%";
        return super.getDescriptionParam(index, hullSize);
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec)
    {
        // Without a ship, only the incompatibility tips at the end are added.
        if (ship != null)
        {
            WeaponAPI moonArcWeapon = getMoonArcWeapon(ship);

            float pad = 10f;
            if (moonArcWeapon == null)
            {
                tooltip.addPara(ALP_Constants.hullmod_i18n.get("moon_arc_no_weapon"), Misc.getGrayColor(), pad);
            }
            else
            {
                Color highlightColor = Misc.getHighlightColor();

                TooltipMakerAPI image = tooltip.beginImageWithText(moonArcWeapon.getSpec().getTurretSpriteName(), 40f);
                image.addPara(moonArcWeapon.getDisplayName(), highlightColor, 0f);

                if (moonArcWeapon.usesAmmo())
                {
                    if (moonArcWeapon.getAmmoPerSecond() > 0f)
                    {
                        // Shown as seconds per round, so 0.5 rounds per second prints "2.0".
                        float interval = 1f / moonArcWeapon.getAmmoPerSecond();
                        image.addPara(ALP_Constants.hullmod_i18n.get("gain_extra_ammo_recover"), 5f, highlightColor, String.format("%.1f", interval));
                    }
                    else
                    {
                        // Uses the weapon's current max ammo, floored and at least 1, as the extra
                        // ammo figure.
                        int extraAmmo = Math.max(1, (int) Math.floor(moonArcWeapon.getMaxAmmo()));
                        image.addPara(ALP_Constants.hullmod_i18n.get("gain_extra_ammo"), 5f, highlightColor, extraAmmo + "");
                    }
                }
                else
                {
                    // Shows half the weapon's cooldown, to one decimal, as the recovery figure.
                    float coolDownReduction = moonArcWeapon.getCooldown() * 0.5f;
                    image.addPara(ALP_Constants.hullmod_i18n.get("gain_extra_recover"), 5f, highlightColor, String.format("%.1f", coolDownReduction));
                }

                tooltip.addImageWithText(pad);
            }
        }

        addNotCompatibleModTipsToTooltip(tooltip, ship, 10f);
    }

    private static WeaponAPI getMoonArcWeapon(ShipAPI ship)
    {
        for (WeaponAPI weapon : ship.getAllWeapons())
        {
            // Returns the first weapon whose slot id is MA_SLOT, or null when no weapon is in that
            // slot; every caller treats null as no bonus.
            if (weapon.getSlot().getId().contentEquals("MA_SLOT"))
            {
                return weapon;
            }
        }
        return null;
    }
}
