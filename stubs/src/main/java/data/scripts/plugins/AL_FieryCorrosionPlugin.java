/*
 * Stand-in for the parent mod's fiery corrosion: damage over time on a ship.
 * addCorrosion(interval, source, target, damage, [hullDamage,] duration, point, size): every
 * interval seconds for duration seconds the target takes an equal share of damage (ENERGY) and of
 * hullDamage (FRAGMENTATION, which mostly hurts the hull) through the engine's applyDamage, from
 * source, at the hit point carried along with the ship; size is the size of the recorded flames.
 * One plugin per battle (added to the engine on first use) runs every corrosion.
 */
package data.scripts.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import host.VisualLog;

import org.lazywizard.lazylib.combat.entities.AnchoredEntity;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AL_FieryCorrosionPlugin extends BaseEveryFrameCombatPlugin {
    private static final String KEY = "AL_fieryCorrosionPlugin";

    private static class Corrosion {
        ShipAPI source, target;
        float interval, damagePerTick, hullDamagePerTick, size, elapsed;
        int ticksLeft;
        AnchoredEntity point; // the hit point, moving and turning with the target
    }

    private final List<Corrosion> corrosions = new ArrayList<>();

    public static boolean addCorrosion(float interval, ShipAPI source, ShipAPI target, float damage,
                                       float duration, Vector2f point, float size) {
        return addCorrosion(interval, source, target, damage, 0f, duration, point, size);
    }

    /** False (nothing added) without a live target or with no tick in the duration. */
    public static boolean addCorrosion(float interval, ShipAPI source, ShipAPI target, float damage, float hullDamage,
                                       float duration, Vector2f point, float size) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || target == null || !target.isAlive() || interval <= 0f) return false;
        int ticks = Math.round(duration / interval);
        if (ticks <= 0) return false;
        AL_FieryCorrosionPlugin plugin = (AL_FieryCorrosionPlugin) engine.getCustomData().get(KEY);
        if (plugin == null) {
            plugin = new AL_FieryCorrosionPlugin();
            engine.getCustomData().put(KEY, plugin);
            engine.addPlugin(plugin);
        }
        Corrosion c = new Corrosion();
        c.source = source;
        c.target = target;
        c.interval = interval;
        c.ticksLeft = ticks;
        c.damagePerTick = damage / ticks;
        c.hullDamagePerTick = hullDamage / ticks;
        c.size = size;
        c.point = new AnchoredEntity(target, point);
        plugin.corrosions.add(c);
        return true;
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine.isPaused()) return;
        for (Iterator<Corrosion> it = corrosions.iterator(); it.hasNext(); ) {
            Corrosion c = it.next();
            if (!c.target.isAlive()) {
                it.remove();
                continue;
            }
            c.elapsed += amount;
            while (c.elapsed >= c.interval && c.ticksLeft > 0) {
                c.elapsed -= c.interval;
                c.ticksLeft--;
                Vector2f point = c.point.getLocation();
                if (c.damagePerTick > 0f)
                    engine.applyDamage(c.target, point, c.damagePerTick, DamageType.ENERGY, 0f, true, false, c.source);
                if (c.hullDamagePerTick > 0f)
                    engine.applyDamage(c.target, point, c.hullDamagePerTick, DamageType.FRAGMENTATION, 0f, true, false, c.source);
                VisualLog.record("corrosion", point, "size", c.size);
            }
            if (c.ticksLeft <= 0) it.remove();
        }
    }
}
