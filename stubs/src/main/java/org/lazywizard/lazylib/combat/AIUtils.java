/* Stand-in for the shared library lazylib: AI helpers (enemies by owner, intercepts, system use). */
package org.lazywizard.lazylib.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;

public class AIUtils {
    /** Ships of another owner, not hulks, whose collision circle comes within range of the entity's. */
    public static List<ShipAPI> getNearbyEnemies(CombatEntityAPI entity, float range) {
        List<ShipAPI> result = new ArrayList<>();
        for (ShipAPI s : Global.getCombatEngine().getShips()) {
            if (s != entity && s.getOwner() != entity.getOwner() && !s.isHulk() && MathUtils.getDistance(entity, s) <= range) result.add(s);
        }
        return result;
    }

    /** Missiles of another owner whose collision circle comes within range of the entity's. */
    public static List<MissileAPI> getNearbyEnemyMissiles(CombatEntityAPI entity, float range) {
        List<MissileAPI> result = new ArrayList<>();
        for (MissileAPI m : Global.getCombatEngine().getMissiles()) {
            if (m.getOwner() != entity.getOwner() && MathUtils.getDistance(entity, m) <= range) result.add(m);
        }
        return result;
    }

    /**
     * Where a shot leaving point at the given speed meets a target moving in a straight line:
     * the earliest positive time t with |targetLoc + targetVel t - point| = speed t; null if never.
     */
    public static Vector2f getBestInterceptPoint(Vector2f point, float speed, Vector2f targetLoc, Vector2f targetVel) {
        float dx = targetLoc.x - point.x, dy = targetLoc.y - point.y;
        float a = targetVel.lengthSquared() - speed * speed;
        float b = 2f * (dx * targetVel.x + dy * targetVel.y);
        float c = dx * dx + dy * dy;
        float t;
        if (Math.abs(a) < 1e-6f) {
            t = b == 0f ? -1f : -c / b;
        } else {
            float disc = b * b - 4f * a * c;
            if (disc < 0f) return null;
            float root = (float) Math.sqrt(disc);
            float t1 = (-b - root) / (2f * a), t2 = (-b + root) / (2f * a);
            t = Math.min(t1, t2) > 0f ? Math.min(t1, t2) : Math.max(t1, t2);
        }
        if (t < 0f) return null;
        return new Vector2f(targetLoc.x + targetVel.x * t, targetLoc.y + targetVel.y * t);
    }

    /** The system is idle, ready and has a use left, and the ship can take its flux. */
    public static boolean canUseSystemThisFrame(ShipAPI ship) {
        ShipSystemAPI system = ship.getSystem();
        FluxTrackerAPI flux = ship.getFluxTracker();
        return system != null && !system.isActive() && !system.isCoolingDown() && !system.isOutOfAmmo()
                && !flux.isOverloadedOrVenting()
                && flux.getCurrFlux() + system.getFluxPerUse() <= flux.getMaxFlux();
    }
}
