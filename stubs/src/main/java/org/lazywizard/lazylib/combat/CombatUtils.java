/* Stand-in for the shared library lazylib: entity queries over the combat engine, forces. */
package org.lazywizard.lazylib.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** "Within range": the entity's collision circle comes within range of the point. */
public class CombatUtils {
    public static List<ShipAPI> getShipsWithinRange(Vector2f point, float range) {
        return within(Global.getCombatEngine().getShips(), point, range);
    }

    /** Projectiles that are not missiles. */
    public static List<DamagingProjectileAPI> getProjectilesWithinRange(Vector2f point, float range) {
        List<DamagingProjectileAPI> result = new ArrayList<>();
        for (DamagingProjectileAPI p : within(Global.getCombatEngine().getProjectiles(), point, range)) {
            if (!(p instanceof MissileAPI)) result.add(p);
        }
        return result;
    }

    /** Ships, projectiles, missiles and asteroids, each once. */
    public static List<CombatEntityAPI> getEntitiesWithinRange(Vector2f point, float range) {
        CombatEngineAPI engine = Global.getCombatEngine();
        Set<CombatEntityAPI> all = new LinkedHashSet<>(engine.getShips());
        all.addAll(engine.getProjectiles());
        all.addAll(engine.getMissiles());
        all.addAll(engine.getAsteroids());
        return within(all, point, range);
    }

    private static <T extends CombatEntityAPI> List<T> within(Collection<T> entities, Vector2f point, float range) {
        List<T> result = new ArrayList<>();
        for (T e : entities) {
            if (MathUtils.getDistance(e, point) <= range) result.add(e);
        }
        return result;
    }

    /** Velocity changes by force / mass along the direction (a zero direction does nothing). */
    public static void applyForce(CombatEntityAPI entity, Vector2f direction, float force) {
        float length = direction.length();
        if (length == 0f || entity.getMass() <= 0f) return;
        float dv = force / entity.getMass() / length;
        Vector2f vel = entity.getVelocity();
        vel.set(vel.x + direction.x * dv, vel.y + direction.y * dv);
    }

    public static void applyForce(CombatEntityAPI entity, float angle, float force) {
        applyForce(entity, MathUtils.getPointOnCircumference(null, 1f, angle), force);
    }
}
