/* The plain working host: the combat engine (entities, plugins, the frame loop, the damage path, visual requests). */
package host.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import host.HostSettings;
import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostEngine implements CombatEngineAPI {
    /** The live lists; the hit tests go through them as they are. */
    final List<ShipAPI> ships = new ArrayList<>();
    private final List<DamagingProjectileAPI> projectiles = new ArrayList<>();
    private final List<EveryFrameCombatPlugin> plugins = new ArrayList<>();
    private final Map<CombatLayeredRenderingPlugin, HostEntity> layered = new LinkedHashMap<>();
    private final Map<String, Object> customData = new HashMap<>();
    private final List<InputEventAPI> events = new ArrayList<>();
    private final MutableStat timeMult = new MutableStat(1f);
    private float elapsed, pausedTime, lastFrame;
    private boolean paused, simulation;
    private ShipAPI playerShip;

    // ---- host side: setting a battle up

    /** A new battle, set as the game's combat engine, with the combat plugins of settings.json added (init called). */
    public static HostEngine newBattle() {
        HostEngine engine = new HostEngine();
        Global.setCombatEngine(engine);
        for (String cls : HostSettings.get().getCombatPluginClasses()) engine.addPlugin((EveryFrameCombatPlugin) HostSettings.get().newInstance(cls));
        return engine;
    }

    /**
     * Builds a ship: hull mods' applyEffectsBeforeShipCreation on the stats, the ship with its weapons and system,
     * its modules, hull mods' applyEffectsAfterShipCreation, autofire AIs from the mod plugins, the system AI (init).
     */
    public HostShip spawnShip(HostVariant variant, int owner, Vector2f loc, float facing) {
        return spawn(variant, new HostStats(variant), owner, loc, facing, null);
    }

    /** A ship from a fleet member: the member's variant, and its stats (with their buffs) as the ship's stats. */
    public HostShip spawnShip(FleetMemberAPI member, int owner, Vector2f loc, float facing) {
        HostVariant variant = (HostVariant) member.getVariant();
        HostStats stats = (HostStats) member.getStats();
        stats.initFrom(variant);
        return spawn(variant, stats, owner, loc, facing, member);
    }

    /** The stats have been set from the variant (initFrom). */
    private HostShip spawn(HostVariant variant, HostStats stats, int owner, Vector2f loc, float facing, FleetMemberAPI member) {
        List<String> mods = new ArrayList<>(variant.getHullMods());
        for (String id : mods) {
            HullModEffect effect = HostSettings.get().getHullModEffect(id);
            if (effect != null) effect.applyEffectsBeforeShipCreation(variant.getHullSpec().size, stats, id);
        }
        HostShip ship = new HostShip(this, variant, stats, owner, loc, facing);
        ship.setFleetMember(member);
        ships.add(ship);
        for (HostVariant module : variant.getModules().values()) ship.addModule(spawnShip(module, owner, loc, facing));
        for (String id : mods) {
            HullModEffect effect = HostSettings.get().getHullModEffect(id);
            if (effect != null) effect.applyEffectsAfterShipCreation(ship, id);
        }
        for (HostWeapon w : ship.weapons) w.pickAutofireAI();
        if (ship.system != null) ship.systemAI = (ShipSystemAIScript) HostSettings.get().newInstanceOrNull(ship.system.getAIScriptClass());
        if (ship.systemAI != null) ship.systemAI.init(ship, ship.system, ship.getAIFlags(), this);
        return ship;
    }

    /** Launches a wing of count fighters of the variant from the carrier (same owner, beside it). */
    public HostShip.Wing launchFighters(HostShip carrier, HostVariant fighter, int count) {
        HostShip.Wing wing = new HostShip.Wing();
        for (int i = 0; i < count; i++) {
            Vector2f at = Vector2f.add(carrier.getLocation(), HostEntity.dir(carrier.getFacing() + 90f + 30f * i, carrier.getCollisionRadius() + 20f), null);
            wing.members.add(spawnShip(fighter, carrier.getOwner(), at, carrier.getFacing()));
        }
        carrier.wings.add(wing);
        return wing;
    }

    public void setPlayerShip(ShipAPI ship) { playerShip = ship; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public void setSimulation(boolean simulation) { this.simulation = simulation; }
    public List<EveryFrameCombatPlugin> getPlugins() { return plugins; }
    public List<CombatLayeredRenderingPlugin> getLayeredRenderingPlugins() { return new ArrayList<>(layered.keySet()); }

    // ---- the frame

    /** One frame (paused: plugins, weapon effects and system AIs with 0 seconds): plugins, layered plugins, each ship (hull mods, listeners, AI, system, weapons, flux, movement), projectiles. */
    public void advance(float amount) {
        if (paused) {
            for (EveryFrameCombatPlugin p : new ArrayList<>(plugins)) if (plugins.contains(p)) p.advance(0f, events);
            for (ShipAPI s : new ArrayList<>(ships)) ((HostShip) s).advancePaused();
            pausedTime += amount;
            lastFrame = 0f;
            return;
        }
        float dt = amount * timeMult.getModifiedValue();
        lastFrame = dt;
        elapsed += dt;
        for (EveryFrameCombatPlugin p : new ArrayList<>(plugins)) if (plugins.contains(p)) p.advance(dt, events);
        for (Map.Entry<CombatLayeredRenderingPlugin, HostEntity> e : new ArrayList<>(layered.entrySet())) {
            if (e.getKey().isExpired()) {
                layered.remove(e.getKey());
                e.getValue().setExpired(true);
            } else {
                e.getKey().advance(dt);
            }
        }
        for (ShipAPI s : new ArrayList<>(ships)) if (ships.contains(s)) ((HostShip) s).advance(dt);
        for (DamagingProjectileAPI p : new ArrayList<>(projectiles)) if (projectiles.contains(p)) ((HostProjectile) p).advance(dt);
    }

    /**
     * The closest living ship of another owner whose edge (distance less collision radius) is within range of the point,
     * fighters skipped when asked; ties go to the first ship found; null when there is none.
     */
    HostShip nearestEnemy(int owner, Vector2f at, float range, boolean skipFighters) {
        HostShip nearest = null;
        float best = Float.MAX_VALUE;
        for (ShipAPI s : ships) {
            if (s.getOwner() == owner || !s.isAlive() || (skipFighters && s.isFighter())) continue;
            float d = HostEntity.dist(s.getLocation(), at) - s.getCollisionRadius();
            if (d <= range && d < best) {
                best = d;
                nearest = (HostShip) s;
            }
        }
        return nearest;
    }

    // ---- projectiles

    /** A shot of the weapon spec: its projectile spec, damage (times the firing weapon's damage mult), speed and range. */
    HostProjectile spawnShot(ShipAPI ship, WeaponAPI weapon, HostWeapon.Spec spec, Vector2f point, float angle, Vector2f shipVel) {
        HostProjectileSpec ps = spec.projectile;
        float mult = weapon instanceof HostWeapon ? ((HostWeapon) weapon).damageMult() : 1f;
        HostDamage d = new HostDamage(spec.damage * mult, spec.damageType, spec.emp);
        float life = spec.projSpeed > 0 ? Math.max(spec.range, 1f) / spec.projSpeed : 5f;
        HostProjectile p = ps.isMissile() ? new HostProjectile.Missile(this, ship, weapon, ps, point, angle, d, life)
                : new HostProjectile(this, ship, weapon, ps, point, angle, d, life);
        Vector2f.add(HostEntity.dir(angle, spec.projSpeed), shipVel == null ? new Vector2f() : shipVel, p.getVelocity());
        p.onHit = (OnHitEffectPlugin) HostSettings.get().newInstanceOrNull(ps.onHitEffect.isEmpty() ? spec.cls("onHitEffect") : ps.onHitEffect);
        projectiles.add(p);
        return p;
    }

    /** A projectile reaching its target: damage through the damage path, then the projectile's onHit, then it is gone. */
    public HostDamage.Result hit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point) {
        HostProjectile p = (HostProjectile) projectile;
        HostDamage.Result result = applyDamage(p, target, point, p.damage, false, false, p.getSource());
        p.didDamage = true;
        VisualLog.record("projectileHit", point, p.getProjectileSpecId(), result.shieldHit ? "shield" : "hull", result);
        if (p.onHit != null) p.onHit.onHit(p, target, point, result.shieldHit, result, this);
        removeEntity(p);
        return result;
    }

    /** A proximity fuse going off: a blast of the projectile's damage over the fuse range, then the onExplosion effect. */
    void fuse(HostProjectile p) {
        HostProjectile blast = new HostProjectile(this, p.getSource(), p.getWeapon(), p.spec, p.getLocation(), 0f, p.damage, 0f);
        removeEntity(p);
        explode(blast, p.spec.fuseRange, p.spec.fuseRange / 2f, p.damage.getModifiedDamage(), p.damage.getModifiedDamage() / 2f, null);
        ProximityExplosionEffect effect = (ProximityExplosionEffect) HostSettings.get().newInstanceOrNull(p.spec.onExplosionEffect);
        if (effect != null) effect.onExplosion(blast, p);
    }

    private void explode(HostProjectile blast, float radius, float core, float max, float min, OnHitEffectPlugin effect) {
        Vector2f center = blast.getLocation();
        VisualLog.record("explosion", center, radius, max);
        for (ShipAPI s : new ArrayList<>(ships)) {
            HostShip ship = (HostShip) s;
            float d = HostEntity.dist(center, ship.getLocation());
            if (ship.getOwner() == blast.getOwner() || !ship.isAlive() || d - ship.getCollisionRadius() > radius) continue;
            float edge = Math.max(0f, d - ship.getCollisionRadius());
            float amount = edge <= core || radius <= core ? max : max + (min - max) * (edge - core) / (radius - core);
            boolean shieldOn = ship.getShield() != null && ship.getShield().isOn();
            float r = Math.min(d, shieldOn ? ship.getShield().getRadius() : ship.getCollisionRadius());
            Vector2f point = Vector2f.add(ship.getLocation(), HostEntity.dir(HostEntity.angleTo(ship.getLocation(), center), r), null);
            HostDamage.Result result = applyDamage(blast, ship, point, new HostDamage(amount, blast.damage.type, 0f), false, false, blast.getSource());
            if (effect != null) effect.onHit(blast, ship, point, result.shieldHit, result, this);
        }
    }

    // ---- the damage path

    /** Ships take damage through their modifiers and stats; missiles lose hitpoints and go at 0. */
    public HostDamage.Result applyDamage(Object param, CombatEntityAPI target, Vector2f point, HostDamage damage,
                                         boolean bypassShields, boolean softFlux, ShipAPI source) {
        if (target instanceof HostShip) return ((HostShip) target).damage(param, damage, point, bypassShields, softFlux, source);
        HostDamage.Result r = new HostDamage.Result();
        if (target instanceof MissileAPI && !target.isExpired()) {
            HostEntity e = (HostEntity) target;
            r.damageToHull = Math.min(e.getHitpoints(), damage.getModifiedDamage());
            e.setHitpoints(e.getHitpoints() - r.damageToHull);
            if (e.getHitpoints() <= 0f) removeEntity(e);
        }
        return r;
    }

    public void applyDamage(CombatEntityAPI entity, Vector2f point, float damageAmount, DamageType damageType, float empAmount,
                            boolean bypassShields, boolean dealsSoftFlux, Object source) {
        applyDamage(entity, point, damageAmount, damageType, empAmount, bypassShields, dealsSoftFlux, source, true);
    }

    /**
     * playSound is ignored here; the game plays the hit sound when it is true.
     */
    public void applyDamage(CombatEntityAPI entity, Vector2f point, float damageAmount, DamageType damageType, float empAmount,
                            boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound) {
        applyDamage(source, entity, point, new HostDamage(damageAmount, damageType, empAmount), bypassShields, dealsSoftFlux,
                source instanceof ShipAPI ? (ShipAPI) source : null);
    }

    public void applyDamageModifiersToSpawnedProjectileWithNullWeapon(ShipAPI source, WeaponAPI.WeaponType type, boolean isBeam, DamageAPI damage) {
        HostStats s = (HostStats) source.getMutableStats();
        damage.getModifier().modifyMult("host_source_damage", s.getWeaponDamageMult(type).getModifiedValue());
    }

    public EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                       DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId,
                                       float thickness, Color fringe, Color core) {
        // The anchor, impact sound and core color are ignored here; the game uses them to attach,
        // sound and draw the arc.
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, maxRange, thickness, fringe, false);
    }

    public EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                                    DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId,
                                                    float thickness, Color fringe, Color core) {
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, maxRange, thickness, fringe, true);
    }

    /** An arc from the point to the target (its shield edge when the shield blocks it), dealing its damage there. */
    private Arc arc(ShipAPI source, Vector2f point, CombatEntityAPI target, DamageType type, float damage, float emp, float maxRange,
                    float thickness, Color fringe, boolean pierce) {
        Vector2f at = new Vector2f(target.getLocation());
        if (target instanceof HostShip && !pierce) {
            HostShip.Shield shield = ((HostShip) target).getShield();
            Vector2f edge = Vector2f.add(at, HostEntity.dir(HostEntity.angleTo(at, point), shield == null ? 0f : shield.getRadius()), null);
            if (shield != null && shield.blocks(edge)) at = edge;
        }
        Arc arc = new Arc(at);
        VisualLog.record(pierce ? "empArcPierce" : "empArc", point, damage, emp, thickness, rgba(fringe));
        if (HostEntity.dist(point, target.getLocation()) - target.getCollisionRadius() <= maxRange) {
            applyDamage(arc, target, at, new HostDamage(damage, type, emp), pierce, false, source);
        }
        return arc;
    }

    /**
     * The anchors are ignored here; the game keeps the arc's ends attached to them as they move.
     */
    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
                                             float thickness, Color fringe, Color core) {
        VisualLog.record("empArcVisual", from, "to", (int) to.x, (int) to.y, thickness, rgba(fringe));
        return new Arc(to);
    }

    public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location) {
        HostProjectile blast = new HostProjectile(this, source, null, new HostProjectileSpec("explosion", null), location, 0f,
                new HostDamage(spec.maxDamage, spec.getDamageType(), 0f), spec.duration);
        if (spec.collisionClass == CollisionClass.NONE) return blast;
        explode(blast, spec.radius, spec.coreRadius, spec.maxDamage, spec.minDamage, spec.getEffect());
        return blast;
    }

    /** A projectile of the weapon_data.csv row of the weapon id: its projectile spec, damage, speed and range. */
    public CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f shipVelocity) {
        HostWeapon.Spec spec = HostWeapon.Spec.of(weaponId);
        if (spec == null) throw new IllegalArgumentException("No weapon_data.csv row for " + weaponId);
        return spawnShot(ship, weapon, spec, new Vector2f(point), angle, shipVelocity);
    }

    // ---- entities and plugins

    /** Copies: callers may spawn and remove entities while going through them. */
    public List<ShipAPI> getShips() { return new ArrayList<>(ships); }
    public List<DamagingProjectileAPI> getProjectiles() { return new ArrayList<>(projectiles); }
    /** The projectiles that are missiles, in the same order. */
    public List<MissileAPI> getMissiles() {
        List<MissileAPI> out = new ArrayList<>();
        for (DamagingProjectileAPI p : projectiles) if (p instanceof MissileAPI) out.add((MissileAPI) p);
        return out;
    }
    /** The host makes no asteroids. */
    public List<CombatAsteroidAPI> getAsteroids() { return new ArrayList<>(); }

    public boolean isEntityInPlay(CombatEntityAPI entity) {
        return ships.contains(entity) || projectiles.contains(entity) || layered.containsValue(entity);
    }

    public void removeEntity(CombatEntityAPI entity) {
        ships.remove(entity);
        projectiles.remove(entity);
        if (entity instanceof HostEntity) ((HostEntity) entity).setExpired(true);
    }

    public void addPlugin(EveryFrameCombatPlugin plugin) {
        plugins.add(plugin);
        plugin.init(this);
    }

    public void removePlugin(EveryFrameCombatPlugin plugin) { plugins.remove(plugin); }

    /** The plugin gets an entity of its own (init), advanced each frame until it reports expired. */
    public CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin) {
        HostEntity entity = new HostEntity(null, 0f);
        layered.put(plugin, entity);
        plugin.init(entity);
        return entity;
    }

    public boolean isPaused() { return paused; }
    public boolean isSimulation() { return simulation; }
    /**
     * Always false here; the game returns true while a mission is being played.
     */
    public boolean isMission() { return false; }
    public float getElapsedInLastFrame() { return lastFrame; }
    public float getTotalElapsedTime(boolean includePaused) { return includePaused ? elapsed + pausedTime : elapsed; }
    public MutableStat getTimeMult() { return timeMult; }
    public Map<String, Object> getCustomData() { return customData; }
    public ShipAPI getPlayerShip() { return playerShip; }

    // ---- visual requests: recorded in the VisualLog

    public void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float maxDuration) {
        // The velocity, here and in the particle calls below, is not recorded; the game moves
        // these effects by it.
        VisualLog.record("explosion", loc, size, maxDuration, rgba(color));
    }
    public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        VisualLog.record("smoothParticle", loc, size, brightness, duration, rgba(color));
    }
    public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUpFraction, float totalDuration, Color color) {
        VisualLog.record("smoothParticle", loc, size, brightness, totalDuration, rgba(color));
    }
    public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        VisualLog.record("hitParticle", loc, size, brightness, duration, rgba(color));
    }
    public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUpFraction, float totalDuration, Color color) {
        VisualLog.record("hitParticle", loc, size, brightness, totalDuration, rgba(color));
    }
    public void addSmokeParticle(Vector2f loc, Vector2f vel, float size, float opacity, float duration, Color color) {
        VisualLog.record("smokeParticle", loc, size, opacity, duration, rgba(color));
    }
    public void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                                  float fullBrightnessFraction, float totalDuration, Color color) {
        VisualLog.record("nebulaParticle", loc, size, totalDuration, rgba(color));
    }
    public void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                                  float fullBrightnessFraction, float totalDuration, Color color, boolean expandAsSqrt) {
        VisualLog.record("nebulaParticle", loc, size, totalDuration, rgba(color));
    }
    public void addSwirlyNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                                        float fullBrightnessFraction, float totalDuration, Color color, boolean expandAsSqrt) {
        VisualLog.record("swirlyNebulaParticle", loc, size, totalDuration, rgba(color));
    }
    public void addFloatingText(Vector2f loc, String text, float size, Color color, CombatEntityAPI attachedTo, float flashFrequency, float flashDuration) {
        VisualLog.record("floatingText", loc, text, size, rgba(color));
    }
    /**
     * Each call adds a log entry; the game keeps one status per key on screen for as long as the
     * calls keep coming each frame.
     */
    public void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff) {
        VisualLog.record("status", null, title + ":", data, isDebuff ? "(debuff)" : "");
    }

    static String rgba(Color c) {
        return c == null ? "none" : c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
    }

    // ---- small parts

    /** An EMP arc's end. */
    public static class Arc implements EmpArcEntityAPI {
        private final Vector2f target;

        Arc(Vector2f target) { this.target = new Vector2f(target); }
        public Vector2f getTargetLocation() { return target; }
        /**
         * Does nothing here; in the game it changes how the arc flickers.
         */
        public void setSingleFlickerMode() {}
    }
}
