/* The plain working host: a ship in combat (stats, flux, armor, shield, engines, system, weapons, AI). */
package host.combat;

import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import host.HostSettings;
import host.HostSprite;
import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a combat ship for the host. Each frame, advance runs hull-mod and listener hooks, the
 * system AI and system, and the weapons. It then runs flux, hull repair and steering from the
 * commands given since the last frame, and moves the ship. damage sends a hit past
 * DamageTakenModifier listeners into shield flux, or into one armor cell and the hull, then
 * reports it to DamageListeners on the hit ship and on the source ship. The inner Flux, Armor,
 * Shield and Engines classes share the ship's stats, location and facing, and most visual calls
 * just write an entry to VisualLog.
 */
public class HostShip extends HostEntity implements ShipAPI {
    public static final float OVERLOAD_TIME = 4f;
    private static int count;

    final HostEngine engine;
    private final String id = "ship_" + (++count);
    private final HostVariant variant;
    private final HostHullSpec hull;
    private final HostStats stats;
    private FleetMemberAPI member;
    private final float maxHitpoints;
    private float cr = 0.7f, extraAlpha = 1f;
    private boolean hulk, phased, landing, holdFire, aiControlled;
    private final Flux flux = new Flux();
    private final Armor armor;
    private final Shield shield;
    private final Engines engines = new Engines();
    HostSystem system;
    final List<HostWeapon> weapons = new ArrayList<>();
    private final ShipwideAIFlags flags = new ShipwideAIFlags();
    ShipSystemAIScript systemAI;
    private ShipAPI target;
    private final Vector2f mouseTarget = new Vector2f(), moduleOffset = new Vector2f();
    private HostShip parent;
    private final List<ShipAPI> modules = new ArrayList<>();
    final List<FighterWingAPI> wings = new ArrayList<>();
    private final List<Object> listeners = new ArrayList<>();
    private final Map<String, Object> customData = new HashMap<>();
    private final Set<ShipCommand> blocked = EnumSet.noneOf(ShipCommand.class);

    /** Made by HostEngine.spawnShip, after the hull mods' applyEffectsBeforeShipCreation on the stats. */
    HostShip(HostEngine engine, HostVariant variant, HostStats stats, int owner, Vector2f loc, float facing) {
        super(loc, variant.getHullSpec().collisionRadius);
        this.engine = engine;
        this.variant = variant;
        this.hull = variant.getHullSpec();
        this.stats = stats;
        this.owner = owner;
        this.facing = norm(facing);
        this.mass = hull.mass;
        stats.setEntity(this);
        maxHitpoints = stats.getHullBonus().computeEffective(hull.hitpoints);
        hitpoints = maxHitpoints;
        armor = new Armor(stats.getArmorBonus().computeEffective(hull.armor));
        shield = "NONE".equals(hull.shieldType) ? null : new Shield();
        for (Map.Entry<String, String> w : variant.getWeapons().entrySet()) weapons.add(new HostWeapon(this, w.getKey(), w.getValue()));
        if (hull.systemId != null && !hull.systemId.isEmpty()) system = new HostSystem(this, hull.systemId);
    }

    // ---- host side

    public float getMaxHitpoints() { return maxHitpoints; }
    public void setCurrentCR(float cr) { this.cr = cr; }
    public HostWeapon getWeapon(String slotId) {
        for (HostWeapon w : weapons) if (w.getSlot().getId().equals(slotId)) return w;
        return null;
    }
    public boolean isAIControlled() { return aiControlled; }
    /** AI on: the system AI script and the weapons' autofire AIs run each frame. */
    public void setAIControlled(boolean on) { aiControlled = on; }
    public ShipwideAIFlags getAIFlags() { return flags; }
    public void setFleetMember(FleetMemberAPI member) { this.member = member; }
    public void setLanding(boolean landing) { this.landing = landing; }
    public void setHoldFire(boolean holdFire) { this.holdFire = holdFire; }
    public float getExtraAlphaMult() { return extraAlpha; }
    public List<Object> getListeners() { return listeners; }
    public void addModule(HostShip child) { modules.add(child); child.parent = this; }

    // ---- frame

    /** One frame; a command blocked for one frame stays blocked until the ship's next frame starts. */
    void advance(float amount) {
        blocked.clear();
        float dt = amount * stats.getTimeMult().getModifiedValue();
        for (String modId : new ArrayList<>(variant.getHullMods())) {
            HullModEffect effect = HostSettings.get().getHullModEffect(modId);
            if (effect != null) effect.advanceInCombat(this, dt);
        }
        for (Object l : new ArrayList<>(listeners)) if (l instanceof AdvanceableListener) ((AdvanceableListener) l).advance(dt);
        if (isAlive()) {
            flags.advance(dt);
            if (aiControlled && systemAI != null) systemAI.advance(dt, null, null, target);
            if (system != null) system.advance(dt);
        }
        for (HostWeapon w : new ArrayList<>(weapons)) w.advance(dt);
        if (isAlive()) {
            flux.advance(dt);
            if (shield != null && (flux.overload > 0 || flux.venting)) shield.on = false;
            if (shield != null && !"OMNI".equals(hull.shieldType)) shield.facing = facing;
            float repairTo = maxHitpoints * stats.getMaxCombatHullRepairFraction().getModifiedValue();
            float rate = stats.getHullCombatRepairRatePercentPerSecond().getModifiedValue();
            if (rate > 0 && hitpoints < repairTo) hitpoints = Math.min(repairTo, hitpoints + maxHitpoints * rate / 100f * dt);
            steer(dt);
        }
        float before = facing;
        move(dt);
        for (HostWeapon w : weapons) w.angle = norm(w.angle + turn(before, facing));
        engines.applied = EnumSet.copyOf(engines.given);
        engines.given.clear();
    }

    void advancePaused() {
        if (aiControlled && systemAI != null && isAlive()) systemAI.advance(0f, null, null, target);
        for (HostWeapon w : new ArrayList<>(weapons)) w.advanceEffect(0f);
    }

    /** Thrust and turning from this frame's commands, limited by the speed and turn stats. */
    private void steer(float dt) {
        Set<ShipCommand> c = engines.given;
        boolean thrust = !engines.flamedOut;
        float maxSpeed = stats.getMaxSpeed().getModifiedValue(), acc = stats.getAcceleration().getModifiedValue() * dt;
        Vector2f push = new Vector2f();
        if (thrust && c.contains(ShipCommand.ACCELERATE)) Vector2f.add(push, dir(facing, acc), push);
        if (thrust && c.contains(ShipCommand.ACCELERATE_BACKWARDS)) Vector2f.add(push, dir(facing + 180f, acc), push);
        if (thrust && c.contains(ShipCommand.STRAFE_LEFT)) Vector2f.add(push, dir(facing + 90f, acc), push);
        if (thrust && c.contains(ShipCommand.STRAFE_RIGHT)) Vector2f.add(push, dir(facing - 90f, acc), push);
        Vector2f.add(velocity, push, velocity);
        float speed = velocity.length(), dec = stats.getDeceleration().getModifiedValue() * dt;
        if (speed > 0 && (speed > maxSpeed || (thrust && c.contains(ShipCommand.DECELERATE)))) {
            float to = Math.max(c.contains(ShipCommand.DECELERATE) ? 0f : maxSpeed, speed - dec);
            velocity.scale(to / speed);
        }
        float maxTurn = stats.getMaxTurnRate().getModifiedValue(), turnAcc = stats.getTurnAcceleration().getModifiedValue() * dt;
        if (thrust && c.contains(ShipCommand.TURN_LEFT)) angularVelocity = Math.min(maxTurn, angularVelocity + turnAcc);
        else if (thrust && c.contains(ShipCommand.TURN_RIGHT)) angularVelocity = Math.max(-maxTurn, angularVelocity - turnAcc);
        else angularVelocity = Math.signum(angularVelocity) * Math.max(0f, Math.abs(angularVelocity) - turnAcc);
    }

    // ---- damage

    /** Damage through the ship's modifiers, the type and layer multipliers, into shield flux, armor and hull. */
    HostDamage.Result damage(Object param, HostDamage d, Vector2f point, boolean bypassShields, boolean softFlux, ShipAPI source) {
        HostDamage.Result r = new HostDamage.Result();
        if (point == null) point = location;
        r.shieldHit = !bypassShields && shield != null && shield.blocks(point);
        if (hulk) return r;
        for (Object l : new ArrayList<>(listeners)) {
            if (l instanceof DamageTakenModifier) ((DamageTakenModifier) l).modifyDamageTaken(param, this, d, point, r.shieldHit);
        }
        float amount = d.getModifiedDamage() * typeTaken(d.type);
        if (r.shieldHit) {
            r.damageToShields = amount * d.type.getShieldMult() * stats.getShieldDamageTakenMult().getModifiedValue() * shield.efficiency;
            flux.increaseFlux(r.damageToShields, !softFlux);
        } else {
            float toArmor = amount * d.type.getArmorMult() * stats.getArmorDamageTakenMult().getModifiedValue();
            // Armor here takes the whole hit on one cell and soaks it point for point, and
            // getMaxArmorDamageReduction is never read. The game instead spreads a hit over nearby
            // cells and cuts it by hit strength against armor.
            int[] cell = armor.cellAt(point);
            float absorbed = Math.min(armor.grid[cell[0]][cell[1]], toArmor);
            armor.grid[cell[0]][cell[1]] -= absorbed;
            r.totalDamageToArmor = absorbed;
            float through = toArmor > 0 ? (toArmor - absorbed) / toArmor : 1f;
            r.damageToHull = Math.min(hitpoints, amount * through * stats.getHullDamageTakenMult().getModifiedValue());
            hitpoints -= r.damageToHull;
            r.empDamage = d.getModifiedEmp() * stats.getEmpDamageTakenMult().getModifiedValue();
            if (hitpoints <= 0f) {
                hitpoints = 0f;
                hulk = true;
                if (shield != null) shield.on = false;
                VisualLog.record("shipDestroyed", location, id, hull.hullId);
            }
        }
        report(param, r, this);
        if (source instanceof HostShip && source != this) ((HostShip) source).report(param, r, this);
        return r;
    }

    private void report(Object param, HostDamage.Result r, CombatEntityAPI target) {
        for (Object l : new ArrayList<>(listeners)) if (l instanceof DamageListener) ((DamageListener) l).reportDamageApplied(param, target, r);
    }

    private float typeTaken(DamageType type) {
        switch (type) {
            case KINETIC: return stats.getKineticDamageTakenMult().getModifiedValue();
            case HIGH_EXPLOSIVE: return stats.getHighExplosiveDamageTakenMult().getModifiedValue();
            case FRAGMENTATION: return stats.getFragmentationDamageTakenMult().getModifiedValue();
            case ENERGY: return stats.getEnergyDamageTakenMult().getModifiedValue();
            default: return 1f;
        }
    }

    // ---- ShipAPI

    public String getId() { return id; }
    public HostHullSpec getHullSpec() { return hull; }
    public HostVariant getVariant() { return variant; }
    public HostStats getMutableStats() { return stats; }
    public FleetMemberAPI getFleetMember() { return member; }
    public HostSystem getSystem() { return system; }
    public FluxTrackerAPI getFluxTracker() { return flux; }
    public float getFluxLevel() { return flux.getFluxLevel(); }
    public float getHardFluxLevel() { float m = flux.getMaxFlux(); return m <= 0 ? 0 : flux.hard / m; }
    public float getCurrFlux() { return flux.curr; }
    public float getMaxFlux() { return flux.getMaxFlux(); }
    public float getHullLevel() { return maxHitpoints <= 0 ? 0 : hitpoints / maxHitpoints; }
    public void setHitpoints(float hitpoints) { this.hitpoints = Math.min(hitpoints, maxHitpoints); }
    public float getCurrentCR() { return cr; }
    public ArmorGridAPI getArmorGrid() { return armor; }
    public void syncWithArmorGridState() {}
    public void syncWeaponDecalsWithArmorDamage() {}
    public boolean isAlive() { return !hulk && !expired; }
    public boolean isHulk() { return hulk; }
    public boolean isFighter() { return hull.size == HullSize.FIGHTER; }
    public boolean isLanding() { return landing; }
    /**
     * In this stub isDrone, isShuttlePod and isAlly always give false, while the game answers from
     * the hull and from the ship's side.
     */
    public boolean isDrone() { return false; }
    public boolean isShuttlePod() { return false; }
    public boolean isStationModule() { return parent != null; }
    public boolean isAlly() { return false; }
    public boolean isHoldFire() { return holdFire; }
    public boolean isPhased() { return phased; }
    public void setPhased(boolean phased) { this.phased = phased; }
    public void setExtraAlphaMult(float mult) { extraAlpha = mult; }
    /**
     * Ignores its argument, as setJitterShields does, while the game applies both to how the ship
     * is drawn.
     */
    public void setApplyExtraAlphaToEngines(boolean apply) {}
    public ShipAPI getShipTarget() { return target; }
    public void setShipTarget(ShipAPI target) { this.target = target; }
    public Vector2f getMouseTarget() { return mouseTarget; }
    public Shield getShield() { return shield; }

    public void useSystem() {
        if (system != null && !blocked.contains(ShipCommand.USE_SYSTEM)) system.use();
    }

    public boolean areAnyEnemiesInRange() { return enemiesInRange(false); }
    public boolean areSignificantEnemiesInRange() { return enemiesInRange(true); }

    private boolean enemiesInRange(boolean significant) {
        float range = 0f;
        for (WeaponAPI w : getUsableWeapons()) range = Math.max(range, w.getRange());
        if (range == 0f) range = 1000f;
        return engine.nearestEnemy(owner, location, range, significant) != null;
    }

    public List<WeaponAPI> getAllWeapons() { return new ArrayList<>(weapons); }
    public List<WeaponAPI> getUsableWeapons() {
        List<WeaponAPI> out = new ArrayList<>();
        for (HostWeapon w : weapons) if (!w.isDecorative() && !w.isDisabled()) out.add(w);
        return out;
    }
    public void removeWeaponFromGroups(WeaponAPI weapon) { ((HostWeapon) weapon).inGroups = false; }
    public Engines getEngineController() { return engines; }

    public void giveCommand(ShipCommand command, Object param, int groupNumber) {
        if (blocked.contains(command)) return;
        if (command == ShipCommand.USE_SYSTEM) useSystem();
        else if (command == ShipCommand.VENT_FLUX) flux.vent();
        else engines.given.add(command);
    }

    public void blockCommandForOneFrame(ShipCommand command) { blocked.add(command); }
    public List<ShipAPI> getChildModulesCopy() { return new ArrayList<>(modules); }
    public Vector2f getModuleOffset() { return moduleOffset; }
    public List<FighterWingAPI> getAllWings() { return new ArrayList<>(wings); }
    public void addListener(Object listener) { listeners.add(listener); }
    public boolean hasListenerOfClass(Class<?> c) {
        for (Object l : listeners) if (c.isInstance(l)) return true;
        return false;
    }
    public Map<String, Object> getCustomData() { return customData; }
    public void setCustomData(String key, Object data) { customData.put(key, data); }

    public void setWeaponGlow(float glow, Color color, EnumSet<WeaponAPI.WeaponType> types) {
        VisualLog.record("weaponGlow", location, id, glow, HostEngine.rgba(color), types.size());
    }
    public void setJitter(Object source, Color color, float intensity, int copies, float range) {
        setJitter(source, color, intensity, copies, 0f, range);
    }
    public void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range) {
        VisualLog.record("jitter", location, id, intensity, copies, minRange, range, HostEngine.rgba(color));
    }
    public void setJitterUnder(Object source, Color color, float intensity, int copies, float range) {
        setJitterUnder(source, color, intensity, copies, 0f, range);
    }
    public void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range) {
        VisualLog.record("jitterUnder", location, id, intensity, copies, minRange, range, HostEngine.rgba(color));
    }
    public void setJitterShields(boolean jitterShields) {}
    public void addAfterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter,
                              float in, float dur, float out, boolean additive, boolean combineWithSpriteColor, boolean aboveShip) {
        VisualLog.record("afterimage", location, id, velX, velY, in + dur + out, HostEngine.rgba(color));
    }
    /**
     * Each call makes a new blank square sprite, twice the collision radius wide, rather than
     * giving the hull's own sprite.
     */
    public SpriteAPI getSpriteAPI() { return new HostSprite(collisionRadius * 2f, collisionRadius * 2f); }

    // ---- parts

    /** Flux: total and hard, capacity from the stats; overload and venting. */
    public class Flux implements FluxTrackerAPI {
        float curr, hard, overload;
        boolean venting;

        public float getMaxFlux() { return stats.getFluxCapacity().getModifiedValue(); }
        public float getFluxLevel() { float m = getMaxFlux(); return m <= 0 ? 0 : curr / m; }
        public float getCurrFlux() { return curr; }
        public void setCurrFlux(float flux) { curr = Math.max(0f, flux); hard = Math.min(hard, curr); }
        public float getHardFlux() { return hard; }
        /** The soft part stays; the total changes with the hard part. */
        public void setHardFlux(float hardFlux) { hardFlux = Math.max(0f, hardFlux); curr += hardFlux - hard; hard = hardFlux; }
        /** Full flux overloads the ship. */
        public void increaseFlux(float amount, boolean hardFlux) {
            curr += amount;
            if (hardFlux) hard += amount;
            float max = getMaxFlux();
            if (curr >= max && amount > 0) {
                curr = max;
                hard = Math.min(hard, max);
                if (overload <= 0) forceOverload(0f);
            }
        }
        public boolean isOverloaded() { return overload > 0; }
        public boolean isVenting() { return venting; }
        public boolean isOverloadedOrVenting() { return overload > 0 || venting; }
        /** Not overloaded: OVERLOAD_TIME + extraTime; already overloaded: extraTime more. */
        public void forceOverload(float extraTime) {
            overload = overload > 0 ? overload + extraTime : OVERLOAD_TIME + extraTime;
            venting = false;
            VisualLog.record("overload", location, id, overload);
        }
        public void stopOverload() { overload = 0f; }
        public float getOverloadTimeRemaining() { return Math.max(0f, overload); }

        void vent() {
            if (overload <= 0 && curr > 0) venting = true;
        }

        /** Venting drains at twice the dissipation (times the vent rate); otherwise soft flux goes first, hard flux only with the shield down. */
        void advance(float dt) {
            if (overload > 0) overload = Math.max(0f, overload - dt);
            float diss = stats.getFluxDissipation().getModifiedValue() * dt;
            if (venting) {
                float drop = diss * 2f * stats.getVentRateMult().getModifiedValue();
                curr = Math.max(0f, curr - drop);
                hard = Math.min(hard, curr);
                if (curr <= 0f) venting = false;
                return;
            }
            float soft = curr - hard, fromSoft = Math.min(soft, diss);
            curr -= fromSoft;
            if (shield == null || !shield.on) {
                float fromHard = Math.min(hard, diss - fromSoft);
                hard -= fromHard;
                curr -= fromHard;
            }
        }
    }

    /** Armor: a square of cells over the ship, each holding up to the armor rating. */
    public class Armor implements ArmorGridAPI {
        final float[][] grid;
        final float maxCell;

        Armor(float rating) {
            int n = Math.max(3, (int) (collisionRadius * 2f / 25f));
            grid = new float[n][n];
            maxCell = rating;
            for (float[] col : grid) java.util.Arrays.fill(col, rating);
        }

        public float[][] getGrid() { return grid; }
        public float getArmorValue(int x, int y) { return grid[x][y]; }
        public void setArmorValue(int x, int y, float value) { grid[x][y] = Math.max(0f, Math.min(maxCell, value)); }
        public float getMaxArmorInCell() { return maxCell; }

        /** The cell under a point, in the ship's frame (x along the facing). */
        int[] cellAt(Vector2f point) {
            float dx = point.x - location.x, dy = point.y - location.y;
            double r = Math.toRadians(-facing);
            float lx = (float) (dx * Math.cos(r) - dy * Math.sin(r)), ly = (float) (dx * Math.sin(r) + dy * Math.cos(r));
            int n = grid.length;
            float size = Math.max(1f, collisionRadius * 2f / n);
            int x = Math.max(0, Math.min(n - 1, (int) Math.floor((lx + collisionRadius) / size)));
            int y = Math.max(0, Math.min(n - 1, (int) Math.floor((ly + collisionRadius) / size)));
            return new int[]{x, y};
        }
    }

    /** The shield: on/off, facing, arc, radius and efficiency; it blocks hits whose direction is inside the arc. */
    public class Shield implements ShieldAPI {
        boolean on;
        float facing = HostShip.this.facing, arc = hull.shieldArc, radius = collisionRadius, efficiency = hull.shieldEfficiency;
        String innerSprite;

        public Vector2f getLocation() { return location; }
        public float getRadius() { return radius; }
        public void setRadius(float radius, String innerSprite, String outerSprite) {
            this.radius = radius;
            this.innerSprite = innerSprite;
        }
        public float getFluxPerPointOfDamage() { return efficiency; }
        public boolean isOn() { return on; }
        public void toggleOn() { if (!flux.isOverloadedOrVenting()) on = true; }
        public void toggleOff() { on = false; }
        public String getInnerSprite() { return innerSprite; }

        boolean blocks(Vector2f point) {
            return on && Math.abs(turn(facing, angleTo(location, point))) <= arc / 2f;
        }
    }

    /** Movement commands given this frame (and applied last frame), flameout, flame visuals. */
    public class Engines implements ShipEngineControllerAPI {
        final Set<ShipCommand> given = EnumSet.noneOf(ShipCommand.class);
        Set<ShipCommand> applied = EnumSet.noneOf(ShipCommand.class);
        boolean flamedOut;

        private boolean has(ShipCommand c) { return given.contains(c) || applied.contains(c); }
        public boolean isAccelerating() { return has(ShipCommand.ACCELERATE); }
        public boolean isAcceleratingBackwards() { return has(ShipCommand.ACCELERATE_BACKWARDS); }
        public boolean isDecelerating() { return has(ShipCommand.DECELERATE); }
        public boolean isStrafingLeft() { return has(ShipCommand.STRAFE_LEFT); }
        public boolean isStrafingRight() { return has(ShipCommand.STRAFE_RIGHT); }
        public boolean isTurningLeft() { return has(ShipCommand.TURN_LEFT); }
        public boolean isTurningRight() { return has(ShipCommand.TURN_RIGHT); }
        /**
         * Always false in this stub, so there is no flaming-out phase as in the game;
         * forceFlameout sets the flamed-out flag at once.
         */
        public boolean isFlamingOut() { return false; }
        public boolean isFlamedOut() { return flamedOut; }
        public void forceFlameout(boolean suppressFloaty) { flamedOut = true; VisualLog.record("flameout", location, id); }
        public void extendFlame(Object source, float length, float width, float glow) {
            VisualLog.record("engineFlame", location, id, length, width, glow);
        }
        public void fadeToOtherColor(Object source, Color color, Color contrailColor, float effectLevel, float maxBlend) {
            VisualLog.record("engineColor", location, id, HostEngine.rgba(color), effectLevel, maxBlend);
        }
        /** One engine at the stern. */
        public List<ShipEngineAPI> getShipEngines() {
            // Builds one engine behind the stern on each call, with full contribution, where the
            // game lists the engines of the hull's own layout.
            List<ShipEngineAPI> out = new ArrayList<>();
            out.add(new ShipEngineAPI() {
                public Vector2f getLocation() { return Vector2f.add(location, dir(facing + 180f, collisionRadius), null); }
                public float getContribution() { return 1f; }
            });
            return out;
        }
    }

    /** A carrier's wing of fighter ships. */
    public static class Wing implements FighterWingAPI {
        final List<ShipAPI> members = new ArrayList<>();

        public List<ShipAPI> getWingMembers() { return members; }
    }
}
