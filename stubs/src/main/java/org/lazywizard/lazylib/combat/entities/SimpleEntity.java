/* Stand-in for the shared library lazylib: a plain combat entity standing at a point. */
package org.lazywizard.lazylib.combat.entities;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import org.lwjgl.util.vector.Vector2f;

/**
 * Copies the given point at construction, so later changes to that vector do not move it; mass,
 * radius and hitpoints read zero.
 */
public class SimpleEntity implements CombatEntityAPI {
    protected final Vector2f location;
    protected final Vector2f velocity = new Vector2f();
    protected float facing;

    public SimpleEntity(Vector2f location) {
        this.location = new Vector2f(location);
    }

    public Vector2f getLocation() { return location; }
    public Vector2f getVelocity() { return velocity; }
    public float getFacing() { return facing; }
    public void setFacing(float facing) { this.facing = facing; }
    public float getAngularVelocity() { return 0f; }
    public void setAngularVelocity(float angVel) { }
    public float getCollisionRadius() { return 0f; }
    public ShieldAPI getShield() { return null; }
    public float getHitpoints() { return 0f; }
    public float getMass() { return 0f; }
    public int getOwner() { return 100; }
    public boolean isExpired() { return false; }
}
