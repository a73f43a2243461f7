/* The plain working host: a projectile or missile in flight (moves, hits what it reaches, proximity fuse). */
package host.combat;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

/**
 * Flies a projectile through its own advance: it moves, finds the earliest entry point on that
 * step into an enemy ship's active shield circle or collision circle, and passes that to the
 * engine's hit, or else fuses or expires. Collision here is against circles, not the hull bounds
 * the game uses.
 */
public class HostProjectile extends HostEntity implements DamagingProjectileAPI {
    final HostEngine engine;
    private final ShipAPI source;
    private final WeaponAPI weapon;
    private final String specId;
    final HostProjectileSpec spec;
    private final Vector2f spawnLocation;
    final HostDamage damage;
    float flightTime, maxFlightTime;
    boolean didDamage;
    CollisionClass collisionClass = CollisionClass.PROJECTILE_FF;
    OnHitEffectPlugin onHit;

    HostProjectile(HostEngine engine, ShipAPI source, WeaponAPI weapon, HostProjectileSpec spec, Vector2f loc, float facing,
                   HostDamage damage, float maxFlightTime) {
        super(loc, 5f);
        this.engine = engine;
        this.source = source;
        this.weapon = weapon;
        this.spec = spec;
        this.specId = spec.id;
        this.spawnLocation = new Vector2f(loc);
        this.facing = norm(facing);
        this.damage = damage;
        this.maxFlightTime = maxFlightTime;
        this.owner = source == null ? 100 : source.getOwner();
        this.hitpoints = 100f;
    }

    public ShipAPI getSource() { return source; }
    public WeaponAPI getWeapon() { return weapon; }
    public String getProjectileSpecId() { return specId; }
    public Vector2f getSpawnLocation() { return spawnLocation; }
    public HostDamage getDamage() { return damage; }
    public float getDamageAmount() { return damage.getModifiedDamage(); }
    public DamageType getDamageType() { return damage.type; }
    public boolean didDamage() { return didDamage; }
    public boolean isFading() { return flightTime > maxFlightTime * 0.9f; }
    public void setCollisionClass(CollisionClass collisionClass) { this.collisionClass = collisionClass; }

    /** Moves; hits the first ship on its path; a fuse goes off near an enemy or at the end of flight. */
    void advance(float dt) {
        flightTime += dt;
        Vector2f from = new Vector2f(location);
        move(dt);
        if (collisionClass != CollisionClass.NONE) {
            CombatEntityAPI hitTarget = null;
            Vector2f hitPoint = null;
            float best = 2f;
            for (ShipAPI e : engine.ships) {
                HostShip s = (HostShip) e;
                // Only ships are tested, and ships with the projectile's own owner are always
                // skipped, even under the default PROJECTILE_FF class, whereas in the game the FF
                // collision classes also hit friendly ships.
                if (s == source || s.getOwner() == owner || s.isExpired() || !s.isAlive() || s.isPhased()) continue;
                if (s.getShield() != null && s.getShield().isOn()) {
                    float t = entry(from, location, s.getLocation(), s.getShield().getRadius());
                    if (t >= 0 && s.getShield().blocks(lerp(from, t)) && t < best) {
                        best = t;
                        hitTarget = s;
                        hitPoint = lerp(from, t);
                        continue;
                    }
                }
                float t = entry(from, location, s.getLocation(), s.getCollisionRadius());
                if (t >= 0 && t < best) {
                    best = t;
                    hitTarget = s;
                    hitPoint = lerp(from, t);
                }
            }
            if (hitTarget != null) {
                location.set(hitPoint);
                engine.hit(this, hitTarget, hitPoint);
                return;
            }
        }
        if (spec.fuseRange > 0) {
            if (flightTime >= maxFlightTime || engine.nearestEnemy(owner, location, spec.fuseRange, false) != null) {
                engine.fuse(this);
                return;
            }
        }
        if (flightTime >= maxFlightTime) engine.removeEntity(this);
    }

    private Vector2f lerp(Vector2f from, float t) {
        return new Vector2f(from.x + (location.x - from.x) * t, from.y + (location.y - from.y) * t);
    }

    /** Where along a->b (0..1) the segment enters the circle; 0 when a is inside; -1 when it misses. */
    static float entry(Vector2f a, Vector2f b, Vector2f c, float r) {
        float dx = b.x - a.x, dy = b.y - a.y, fx = a.x - c.x, fy = a.y - c.y;
        float cc = fx * fx + fy * fy - r * r;
        if (cc <= 0) return 0f;
        float aa = dx * dx + dy * dy, bb = 2 * (fx * dx + fy * dy);
        float disc = bb * bb - 4 * aa * cc;
        if (aa == 0 || disc < 0) return -1f;
        float t = (float) ((-bb - Math.sqrt(disc)) / (2 * aa));
        return t >= 0 && t <= 1 ? t : -1f;
    }

    /** A missile: guided toward its target, can be shot down, fades in after a jump. */
    public static class Missile extends HostProjectile implements MissileAPI {
        private final Guided ai = new Guided();
        private float fadeIn, fadeDur;

        Missile(HostEngine engine, ShipAPI source, WeaponAPI weapon, HostProjectileSpec spec, Vector2f loc, float facing,
                HostDamage damage, float maxFlightTime) {
            super(engine, source, weapon, spec, loc, facing, damage, maxFlightTime);
            collisionClass = CollisionClass.MISSILE_FF;
            ai.target = source == null ? null : source.getShipTarget();
        }

        void advance(float dt) {
            if (fadeIn < fadeDur) fadeIn += dt;
            ai.advance(dt);
            super.advance(dt);
        }

        public Guided getMissileAI() { return ai; }
        public float getMaxFlightTime() { return maxFlightTime; }
        public void setFlightTime(float flightTime) { this.flightTime = flightTime; }
        public void fadeOutThenIn(float inDur) { fadeIn = 0f; fadeDur = inDur; }
        public float getCurrentBaseAlpha() { return fadeDur <= 0 ? 1f : Math.min(1f, fadeIn / fadeDur); }
        public void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range) {
            // Only passes the values to VisualLog.record instead of drawing a jitter effect as the
            // game does.
            VisualLog.record("jitter", location, getProjectileSpecId(), intensity, copies, minRange, range, HostEngine.rgba(color));
        }

        /** Turns the missile's velocity toward its target at up to 120 degrees a second. */
        public class Guided implements MissileAIPlugin, GuidedMissileAI {
            CombatEntityAPI target;

            public CombatEntityAPI getTarget() { return target; }
            public void setTarget(CombatEntityAPI target) { this.target = target; }

            public void advance(float dt) {
                if (target == null || target.isExpired()) return;
                float speed = velocity.length(), want = angleTo(location, target.getLocation());
                // Turns at a fixed 120 degrees a second toward the source's ship target, and
                // ignores the missile spec's turn rate and acceleration that game missiles steer
                // by.
                float t = turn(facing, want), max = 120f * dt;
                facing = norm(facing + Math.max(-max, Math.min(max, t)));
                if (speed > 0) velocity.set(dir(facing, speed));
            }
        }
    }
}
