/* Stand-in for the shared library lazylib: a point fixed to another entity, moving and turning with it. */
package org.lazywizard.lazylib.combat.entities;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class AnchoredEntity extends SimpleEntity {
    private final CombatEntityAPI anchor;
    private final float offsetX, offsetY, anchorFacing;

    /** location is where the point is now; it keeps that place relative to the anchor. */
    public AnchoredEntity(CombatEntityAPI anchor, Vector2f location) {
        super(location);
        this.anchor = anchor;
        offsetX = location.x - anchor.getLocation().x;
        offsetY = location.y - anchor.getLocation().y;
        anchorFacing = anchor.getFacing();
    }

    public Vector2f getLocation() {
        double turn = Math.toRadians(anchor.getFacing() - anchorFacing);
        float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
        Vector2f a = anchor.getLocation();
        location.set(a.x + offsetX * cos - offsetY * sin, a.y + offsetX * sin + offsetY * cos);
        return location;
    }

    public Vector2f getVelocity() { return anchor.getVelocity(); }
    public float getFacing() { return anchor.getFacing(); }
    public int getOwner() { return anchor.getOwner(); }
    public boolean isExpired() { return anchor.isExpired(); }
}
