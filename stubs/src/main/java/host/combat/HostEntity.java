/* The plain working host: a combat entity with place, motion, size, hitpoints and owner. */
package host.combat;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import org.lwjgl.util.vector.Vector2f;

/**
 * A combat entity that moves only when move is called, stepping location by velocity and wrapping
 * facing into [0, 360). getShield always gives null here, while the game's ships return their
 * shield when they have one.
 */
public class HostEntity implements CombatEntityAPI {
    protected final Vector2f location = new Vector2f(), velocity = new Vector2f();
    protected float facing, angularVelocity, collisionRadius, hitpoints, mass = 100f;
    protected int owner = 100;
    protected boolean expired;

    public HostEntity(Vector2f location, float collisionRadius) {
        if (location != null) this.location.set(location);
        this.collisionRadius = collisionRadius;
    }

    public Vector2f getLocation() { return location; }
    public Vector2f getVelocity() { return velocity; }
    public float getFacing() { return facing; }
    public void setFacing(float facing) { this.facing = facing; }
    public float getAngularVelocity() { return angularVelocity; }
    public void setAngularVelocity(float angVel) { angularVelocity = angVel; }
    public float getCollisionRadius() { return collisionRadius; }
    public ShieldAPI getShield() { return null; }
    public float getHitpoints() { return hitpoints; }
    public void setHitpoints(float hitpoints) { this.hitpoints = hitpoints; }
    public float getMass() { return mass; }
    public int getOwner() { return owner; }
    public boolean isExpired() { return expired; }
    public void setExpired(boolean expired) { this.expired = expired; }

    /** Moves by velocity and turns by angular velocity over amount seconds. */
    void move(float amount) {
        location.x += velocity.x * amount;
        location.y += velocity.y * amount;
        facing = norm(facing + angularVelocity * amount);
    }

    static float norm(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    static Vector2f dir(float angle, float length) {
        double r = Math.toRadians(angle);
        return new Vector2f((float) Math.cos(r) * length, (float) Math.sin(r) * length);
    }

    static float angleTo(Vector2f from, Vector2f to) {
        return norm((float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x)));
    }

    static float dist(Vector2f a, Vector2f b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Signed shortest turn from one angle to another, in (-180, 180]. */
    static float turn(float from, float to) {
        float d = norm(to - from);
        return d > 180f ? d - 360f : d;
    }
}
