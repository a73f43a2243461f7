/* The plain working host: a beam being fired; it damages the first enemy ship on its ray each frame. */
package host.combat;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public class HostBeam implements BeamAPI {
    private final HostEngine engine;
    private final HostWeapon weapon;
    private final HostDamage damage;
    private final Vector2f from = new Vector2f(), to = new Vector2f(), prevTo = new Vector2f();
    private CombatEntityAPI target;
    private boolean didDamage;
    /**
     * Fixed defaults here; the game takes a beam's width and colors from its weapon spec.
     */
    float brightness, width = 10f;
    BeamEffectPlugin effect;
    public Color fringe = new Color(255, 100, 100), core = Color.white;

    /** The spec damage (per second) times the ship's damage mult for the type. */
    HostBeam(HostEngine engine, HostWeapon weapon, HostWeapon.Spec spec) {
        this.engine = engine;
        this.weapon = weapon;
        this.damage = new HostDamage(spec.damage * weapon.damageMult(), spec.damageType, spec.emp);
        from.set(weapon.getFirePoint(0));
        to.set(from);
    }

    void advance(float dt) {
        prevTo.set(to);
        from.set(weapon.getFirePoint(0));
        to.set(Vector2f.add(from, HostEntity.dir(weapon.getCurrAngle(), weapon.getRange()), null));
        target = null;
        float best = 2f;
        // Only ships are tested; in the game a beam can also stop on and damage missiles.
        for (ShipAPI s : engine.ships) {
            HostShip h = (HostShip) s;
            if (h == weapon.getShip() || h.getOwner() == weapon.getShip().getOwner() || !h.isAlive() || h.isPhased()) continue;
            boolean shield = h.getShield() != null && h.getShield().isOn();
            float t = HostProjectile.entry(from, to, h.getLocation(), shield ? h.getShield().getRadius() : h.getCollisionRadius());
            if (t >= 0 && t < best) {
                best = t;
                target = h;
            }
        }
        if (target != null) {
            to.set(from.x + (to.x - from.x) * best, from.y + (to.y - from.y) * best);
            float scale = dt * brightness;
            engine.applyDamage(this, target, new Vector2f(to), new HostDamage(damage.getDamage() * scale, damage.type, damage.emp * scale),
                    false, true, weapon.getShip());
        }
        didDamage = target != null;
        if (effect != null) effect.advance(dt, engine, this);
    }

    public ShipAPI getSource() { return weapon.getShip(); }
    public HostWeapon getWeapon() { return weapon; }
    public HostDamage getDamage() { return damage; }
    public CombatEntityAPI getDamageTarget() { return target; }
    public boolean didDamageThisFrame() { return didDamage; }
    public Vector2f getFrom() { return from; }
    public Vector2f getTo() { return to; }
    public Vector2f getRayEndPrevFrame() { return prevTo; }
    public float getBrightness() { return brightness; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public Color getFringeColor() { return fringe; }
    public Color getCoreColor() { return core; }
}
