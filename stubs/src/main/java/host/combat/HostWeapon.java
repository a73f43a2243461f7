/* The plain working host: a weapon from data/weapons/weapon_data.csv (charge-up, cooldown, ammo, shots, beams, effects). */
package host.combat;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.ModPlugin;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.combat.AmmoTrackerAPI;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponSlotAPI;
import com.fs.starfarer.api.combat.WeaponSpecAPI;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import host.Host;
import host.HostSettings;
import host.HostSprite;
import org.lwjgl.util.vector.Vector2f;

import java.util.Map;

public class HostWeapon implements WeaponAPI {
    private final HostShip ship;
    private final Spec spec;
    private final Slot slot;
    float angle;
    /** Mount point in the ship's frame (x along the facing). */
    public final Vector2f offset = new Vector2f();
    boolean inGroups = true;
    private boolean disabled, charging, trigger, fired;
    private float chargeTime, cooldownRemaining, regen, ammoPerSec;
    private int ammo, maxAmmo;
    private final Anim animation = new Anim();
    private final HostSprite sprite;
    private final EveryFrameWeaponEffectPlugin everyFrame;
    private final OnFireEffectPlugin onFire;
    private AutofireAIPlugin autofire;
    private HostBeam beam;

    /** The data of one weapon_data.csv row. */
    public static class Spec implements WeaponSpecAPI {
        final Map<String, String> row;
        public final String id, name;
        public final WeaponType type;
        public final DamageType damageType;
        public final float damage, emp, range, chargeup, cooldown, ammoPerSec, fluxPerShot, projSpeed;
        public final int ammo, reloadSize;
        public final boolean beam;
        public final HostProjectileSpec projectile;

        /**
         * The game builds a weapon spec from this CSV row together with the weapon's .wpn file,
         * which holds the beam or projectile class, the sprites and the effect plugins. This stub
         * reads all of it from the CSV row alone and falls back to a default wherever a column is
         * absent.
         */
        Spec(String id, Map<String, String> row) {
            this.row = row;
            this.id = id;
            name = row.getOrDefault("name", id);
            type = WeaponType.valueOf(row.getOrDefault("type", "ENERGY").isEmpty() ? "ENERGY" : row.get("type"));
            String dt = row.getOrDefault("damageType", "");
            damageType = dt.isEmpty() ? DamageType.ENERGY : DamageType.valueOf(dt);
            damage = HostHullSpec.num(row, "damage", 0f);
            emp = HostHullSpec.num(row, "emp", 0f);
            range = HostHullSpec.num(row, "range", 0f);
            chargeup = HostHullSpec.num(row, "chargeup", 0f);
            cooldown = HostHullSpec.num(row, "cooldown", 0f);
            ammo = (int) HostHullSpec.num(row, "ammo", 0f);
            ammoPerSec = HostHullSpec.num(row, "ammoPerSec", 0f);
            reloadSize = (int) HostHullSpec.num(row, "reloadSize", 0f);
            fluxPerShot = HostHullSpec.num(row, "fluxPerShot", 0f);
            projSpeed = HostHullSpec.num(row, "projSpeed", 500f);
            beam = "TRUE".equalsIgnoreCase(row.getOrDefault("beam", ""));
            String proj = row.getOrDefault("projectile", "");
            String projectileId = proj.isEmpty() ? id : proj;
            projectile = beam ? null : HostProjectileSpec.get(projectileId);
        }

        /** The weapon_data.csv row of the id; null when there is none. */
        public static Spec of(String id) {
            Map<String, String> row = HostSettings.get().getCsvRow("data/weapons/weapon_data.csv", id);
            return row == null ? null : new Spec(id, row);
        }

        String cls(String column) { return row.getOrDefault(column, ""); }
        public String getWeaponId() { return id; }
        public Object getProjectileSpec() { return projectile; }
        /**
         * The game takes the turret sprite from the weapon's .wpn file; here the path is always
         * built from the weapon id.
         */
        public String getTurretSpriteName() { return "graphics/weapons/" + id + "_turret.png"; }
    }

    public static class Slot implements WeaponSlotAPI {
        private final String id;
        public boolean hardpoint;

        Slot(String id) { this.id = id; }
        public String getId() { return id; }
        public boolean isHardpoint() { return hardpoint; }
    }

    /** Frames, current frame, alpha and pause flag; nothing plays by itself. */
    public static class Anim implements AnimationAPI {
        public int numFrames = 1, frame;
        public float alphaMult = 1f;
        public boolean paused;

        public int getNumFrames() { return numFrames; }
        public void setFrame(int frame) { this.frame = frame; }
        public void pause() { paused = true; }
        public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
    }

    HostWeapon(HostShip ship, String slotId, String weaponId) {
        this.ship = ship;
        this.slot = new Slot(slotId);
        Spec s = Spec.of(weaponId);
        if (s == null) throw new IllegalArgumentException("No weapon_data.csv row for " + weaponId);
        this.spec = s;
        angle = ship.getFacing();
        maxAmmo = ammo = spec.ammo;
        ammoPerSec = spec.ammoPerSec;
        // The sprite is always 16 by 16 here, whereas the game's weapon sprite has the size of the
        // weapon's image.
        sprite = new HostSprite(16f, 16f);
        everyFrame = (EveryFrameWeaponEffectPlugin) HostSettings.get().newInstanceOrNull(spec.cls("everyFrameEffect"));
        onFire = (OnFireEffectPlugin) HostSettings.get().newInstanceOrNull(spec.cls("onFireEffect"));
    }

    /** The highest-priority pick of the loaded mod plugins' pickWeaponAutofireAI, else the host's plain one. */
    void pickAutofireAI() {
        PluginPick<AutofireAIPlugin> best = null;
        for (ModPlugin p : Host.getModPlugins()) {
            PluginPick<AutofireAIPlugin> pick = p.pickWeaponAutofireAI(this);
            if (pick != null && pick.plugin != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) best = pick;
        }
        autofire = best != null ? best.plugin : new PlainAutofire();
    }

    // ---- host side

    /** Pulls the trigger for this frame: starts a shot when ready; keeps a beam on. */
    public void fire() { trigger = true; }
    public AutofireAIPlugin getAutofireAI() { return autofire; }
    public HostBeam getBeam() { return beam; }
    public Anim getAnimation() { return animation; }
    public HostSprite getSprite() { return sprite; }

    void advance(float dt) {
        fired = false;
        HostEngine engine = ship.engine;
        if (usesAmmo() && ammoPerSec > 0 && ammo < maxAmmo) {
            float mult = spec.type == WeaponType.ENERGY ? ship.getMutableStats().getEnergyAmmoRegenMult().getModifiedValue() : 1f;
            regen += ammoPerSec * mult * dt;
            int step = Math.max(1, spec.reloadSize);
            while (regen >= step && ammo < maxAmmo) {
                ammo = Math.min(maxAmmo, ammo + step);
                regen -= step;
            }
        }
        if (ship.isAlive() && ship.isAIControlled() && autofire != null && inGroups && !ship.isHoldFire()) {
            autofire.advance(dt);
            if (autofire.shouldFire()) {
                // Here the weapon swings straight onto the target within one frame. In the game,
                // turrets turn at their turn rate and hardpoints keep to a narrow arc.
                if (autofire.getTarget() != null) angle = HostEntity.angleTo(getLocation(), autofire.getTarget());
                trigger = true;
            }
        }
        float rof = rofMult();
        if (cooldownRemaining > 0) cooldownRemaining = Math.max(0f, cooldownRemaining - dt * rof);
        if (spec.beam) {
            advanceBeam(dt, engine);
        } else {
            if (!charging && cooldownRemaining <= 0 && trigger && canFire(spec.fluxPerShot)) {
                charging = true;
                chargeTime = 0f;
            }
            if (charging) {
                chargeTime += dt * rof;
                if (chargeTime >= spec.chargeup) {
                    charging = false;
                    if (canFire(spec.fluxPerShot)) shoot(engine);
                }
            }
        }
        trigger = false;
        advanceEffect(dt);
    }

    void advanceEffect(float dt) {
        if (everyFrame != null) everyFrame.advance(dt, ship.engine, this);
    }

    private void shoot(HostEngine engine) {
        if (usesAmmo()) ammo--;
        ship.getFluxTracker().increaseFlux(fluxCost(spec.fluxPerShot), false);
        cooldownRemaining = spec.cooldown;
        fired = true;
        HostProjectile p = engine.spawnShot(ship, this, spec, getFirePoint(0), angle, ship.getVelocity());
        if (onFire != null) onFire.onFire(p, this, engine);
    }

    private void advanceBeam(float dt, HostEngine engine) {
        float ramp = Math.max(0.1f, spec.chargeup);
        boolean on = trigger && cooldownRemaining <= 0 && canFire(spec.fluxPerShot * dt);
        if (on && beam == null) {
            beam = new HostBeam(engine, this, spec);
            beam.effect = (BeamEffectPlugin) HostSettings.get().newInstanceOrNull(spec.cls("beamEffect"));
        }
        if (beam == null) return;
        beam.brightness = on ? Math.min(1f, beam.brightness + dt / ramp) : beam.brightness - dt / ramp;
        if (beam.brightness <= 0f) {
            beam = null;
            cooldownRemaining = spec.cooldown;
            return;
        }
        if (on) ship.getFluxTracker().increaseFlux(fluxCost(spec.fluxPerShot * dt), false);
        beam.advance(dt);
    }

    private boolean canFire(float flux) {
        HostShip.Flux f = (HostShip.Flux) ship.getFluxTracker();
        return ship.isAlive() && !disabled && !isDecorative() && !f.isOverloadedOrVenting()
                && (!usesAmmo() || ammo > 0) && f.getCurrFlux() + fluxCost(flux) <= f.getMaxFlux();
    }

    float fluxCost(float base) {
        HostStats s = ship.getMutableStats();
        StatBonus mod = spec.type == WeaponType.BALLISTIC ? s.getBallisticWeaponFluxCostMod()
                : spec.type == WeaponType.MISSILE ? s.getMissileWeaponFluxCostMod() : s.getEnergyWeaponFluxCostMod();
        return mod.computeEffective(base);
    }

    private float rofMult() {
        HostStats s = ship.getMutableStats();
        return (spec.type == WeaponType.BALLISTIC ? s.getBallisticRoFMult() : spec.type == WeaponType.MISSILE
                ? s.getMissileRoFMult() : s.getEnergyRoFMult()).getModifiedValue();
    }

    /** The spec damage times the ship's damage mult for the weapon's type. */
    float damageMult() {
        return ship.getMutableStats().getWeaponDamageMult(spec.type).getModifiedValue();
    }

    // ---- WeaponAPI

    public String getId() { return spec.id; }
    public String getDisplayName() { return spec.name; }
    public Spec getSpec() { return spec; }
    public Slot getSlot() { return slot; }
    public WeaponType getType() { return spec.type; }
    public ShipAPI getShip() { return ship; }

    public Vector2f getLocation() {
        Vector2f o = HostEntity.dir(ship.getFacing(), offset.x);
        Vector2f.add(o, HostEntity.dir(ship.getFacing() + 90f, offset.y), o);
        return Vector2f.add(ship.getLocation(), o, o);
    }

    public float getCurrAngle() { return angle; }
    public void setCurrAngle(float angle) { this.angle = HostEntity.norm(angle); }
    /**
     * The barrel index is ignored: every shot leaves from 10 units ahead of the mount along the
     * current angle. The game uses the fire offsets of each barrel from the weapon's data.
     */
    public Vector2f getFirePoint(int barrel) { return Vector2f.add(getLocation(), HostEntity.dir(angle, 10f), null); }

    /** (base + flat) x (1 + percent / 100) x mult from the ship's WeaponBaseRangeModifiers, then the ship's range bonus for the type. */
    public float getRange() {
        float flat = 0f, percent = 0f, mult = 1f;
        for (Object l : ship.getListeners()) {
            if (!(l instanceof WeaponBaseRangeModifier)) continue;
            WeaponBaseRangeModifier m = (WeaponBaseRangeModifier) l;
            flat += m.getWeaponBaseRangeFlatMod(ship, this);
            percent += m.getWeaponBaseRangePercentMod(ship, this);
            mult *= m.getWeaponBaseRangeMultMod(ship, this);
        }
        float base = (spec.range + flat) * (1f + percent / 100f) * mult;
        HostStats s = ship.getMutableStats();
        if (spec.type == WeaponType.BALLISTIC) return s.getBallisticWeaponRangeBonus().computeEffective(base);
        if (spec.type == WeaponType.ENERGY) return s.getEnergyWeaponRangeBonus().computeEffective(base);
        return base;
    }

    public boolean isDecorative() { return spec.type == WeaponType.DECORATIVE; }
    public boolean hasAIHint(AIHints hint) { return spec.cls("hints").contains(hint.name()); }
    public boolean isDisabled() { return disabled; }
    /**
     * A weapon stays disabled from here on, because nothing in this stub repairs it; in the game a
     * disabled weapon is repaired after some seconds unless it was disabled permanently.
     */
    public void disable() { disabled = true; }
    public boolean isFiring() { return spec.beam ? beam != null : charging || fired || cooldownRemaining > 0; }

    /** Beams: the brightness; shots: rises over the charge-up, 1 when fired, falls over the cooldown. */
    public float getChargeLevel() {
        if (spec.beam) return beam == null ? 0f : beam.brightness;
        if (charging) return spec.chargeup <= 0 ? 1f : Math.min(1f, chargeTime / spec.chargeup);
        if (fired) return 1f;
        return spec.cooldown <= 0 ? 0f : Math.min(1f, cooldownRemaining / spec.cooldown);
    }

    public float getCooldown() { return spec.cooldown; }
    public float getCooldownRemaining() { return cooldownRemaining; }
    public void setRemainingCooldownTo(float value) { cooldownRemaining = Math.max(0f, value); }
    public boolean usesAmmo() { return spec.ammo > 0; }
    public int getAmmo() { return ammo; }
    public int getMaxAmmo() { return maxAmmo; }
    public float getAmmoPerSecond() { return ammoPerSec; }

    public AmmoTrackerAPI getAmmoTracker() {
        return new AmmoTrackerAPI() {
            public int getMaxAmmo() { return maxAmmo; }
            public void setMaxAmmo(int max) { maxAmmo = max; }
            public void setAmmo(int value) { ammo = Math.min(value, maxAmmo); }
            public float getAmmoPerSecond() { return ammoPerSec; }
            public void setAmmoPerSecond(float value) { ammoPerSec = value; }
        };
    }

    /** Fires at the nearest living enemy ship within range. */
    class PlainAutofire implements AutofireAIPlugin {
        private ShipAPI target;

        public void advance(float amount) {
            target = ship.engine.nearestEnemy(ship.getOwner(), getLocation(), getRange(), false);
        }

        public boolean shouldFire() { return target != null && !isDecorative(); }
        public void forceOff() { target = null; }
        public Vector2f getTarget() { return target == null ? null : target.getLocation(); }
        public ShipAPI getTargetShip() { return target; }
        public HostWeapon getWeapon() { return HostWeapon.this; }
        public MissileAPI getTargetMissile() { return null; }
    }
}
