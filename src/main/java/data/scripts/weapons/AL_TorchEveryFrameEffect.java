/*
 * Watches the ship's flux tracker every frame and counts only the frame on which an overload
 * begins. After the count runs out, it spawns two explosions and two glows at the weapon on a
 * fixed timer. Nothing in this class resets effectOn or raises overloadsLeft again, so once the
 * flare starts it keeps repeating.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;

/**
 * Once the weapon's ship has gone into overload 7 times (overloadsLeft counts each new overload
 * down once), effectOn stays on and the torch flares at the weapon every 1.5 seconds.
 */
public class AL_TorchEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    private static final Color COLOR1 = new Color(185, 9, 153, 255);
    private static final Color COLOR2 = new Color(255, 255, 255);
    private static final Color COLOR3 = new Color(100, 0, 255, 255);
    private static final Color PARTICLE_COLOR = new Color(255, 255, 255, 255);

    /**
     * The minimum equals the maximum, so the period is fixed. The timer only advances after
     * effectOn is set, so the first flare comes 1.5 s after activation.
     */
    private final IntervalUtil interval = new IntervalUtil(1.5f, 1.5f);
    private int overloadsLeft = 7;
    private boolean effectOn = false;
    private boolean wasOverloaded = false;
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        ShipAPI ship = weapon.getShip();
        boolean overloaded = ship.getFluxTracker().isOverloaded();
        // The short-circuit means overloadsLeft only drops on a rising edge, when the ship is
        // overloaded now but was not last frame. The seventh such edge takes it from 1 to 0. Later
        // edges push it below 0, and the test still holds.
        if (overloaded && !wasOverloaded && --overloadsLeft <= 0) effectOn = true;
        wasOverloaded = overloaded;
        if (!effectOn) return;
        interval.advance(amount);
        if (interval.intervalElapsed()) {
            engine.spawnExplosion(weapon.getLocation(), ship.getVelocity(), COLOR1, 80f, 0.5f);
            engine.spawnExplosion(weapon.getLocation(), ship.getVelocity(), COLOR3, 40f, 0.4f);
            engine.addSmoothParticle(weapon.getLocation(), ship.getVelocity(), 120f, 1f, 0.3f, PARTICLE_COLOR);
            engine.addSmoothParticle(weapon.getLocation(), ship.getVelocity(), 60f, 1f, 0.2f, COLOR2);
        }
    }
}
