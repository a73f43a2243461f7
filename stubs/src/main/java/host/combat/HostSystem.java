/* The plain working host: a ship system from data/shipsystems/ship_systems.csv (IN, ACTIVE, OUT, COOLDOWN, IDLE). */
package host.combat;

import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript.State;
import host.HostSettings;
import host.VisualLog;

import java.util.Map;

public class HostSystem implements ShipSystemAPI {
    private final HostShip ship;
    private final String id, name, aiScript;
    private final ShipSystemStatsScript script;
    private final float in, active, out, cooldown, fluxPerUse, fluxPerSecond;
    private final boolean toggle;
    private final int maxAmmo;
    private int ammo;
    private State state = State.IDLE;
    private float elapsed, level;
    private String infoText;

    /** Durations in seconds; toggle systems stay ACTIVE until used again; charges 0 = unlimited uses. */
    HostSystem(HostShip ship, String id) {
        this.ship = ship;
        this.id = id;
        // The game takes a system's stats script and AI class from its .system file in this folder
        // and only the rest from this CSV; this stub reads every field, script classes included,
        // from the CSV row alone.
        Map<String, String> row = HostSettings.get().getCsvRow("data/shipsystems/ship_systems.csv", id);
        if (row == null) row = Map.of();
        name = row.getOrDefault("name", id);
        script = (ShipSystemStatsScript) HostSettings.get().newInstanceOrNull(row.get("statsScript"));
        aiScript = row.getOrDefault("aiScript", "");
        in = HostHullSpec.num(row, "in", 0f);
        active = HostHullSpec.num(row, "active", 0f);
        out = HostHullSpec.num(row, "out", 0f);
        cooldown = HostHullSpec.num(row, "cooldown", 0f);
        fluxPerUse = HostHullSpec.num(row, "fluxPerUse", 0f);
        fluxPerSecond = HostHullSpec.num(row, "fluxPerSecond", 0f);
        toggle = "TRUE".equalsIgnoreCase(row.getOrDefault("toggle", ""));
        maxAmmo = (int) HostHullSpec.num(row, "charges", 0f);
        ammo = maxAmmo;
    }

    public String getAIScriptClass() { return aiScript; }
    public ShipSystemStatsScript getScript() { return script; }
    public State getState() { return state; }
    /** The stats script's info text, asked each frame for the player ship. */
    public String getInfoText() { return infoText; }

    /** Starts the system when it is idle and usable; turns a running toggle system off. */
    void use() {
        if (state == State.IDLE) {
            HostShip.Flux flux = (HostShip.Flux) ship.getFluxTracker();
            if (flux.isOverloadedOrVenting() || isOutOfAmmo() || flux.getCurrFlux() + fluxPerUse > flux.getMaxFlux()) return;
            if (script != null && !script.isUsable(this, ship)) return;
            if (maxAmmo > 0) ammo--;
            flux.increaseFlux(fluxPerUse, false);
            to(State.IN);
            VisualLog.record("systemOn", ship.getLocation(), ship.getId(), id);
        } else if (toggle && (state == State.IN || state == State.ACTIVE)) {
            to(State.OUT);
        }
    }

    void advance(float dt) {
        elapsed += dt;
        switch (state) {
            case IN:
                level = in > 0 ? Math.min(1f, elapsed / in) : 1f;
                if (elapsed >= in) to(State.ACTIVE);
                break;
            case ACTIVE:
                level = 1f;
                ship.getFluxTracker().increaseFlux(fluxPerSecond * dt, false);
                if (!toggle && elapsed >= active) to(State.OUT);
                break;
            case OUT:
                level = out > 0 ? Math.max(0f, 1f - elapsed / out) : 0f;
                if (elapsed >= out) {
                    level = 0f;
                    if (script != null) script.unapply(ship.getMutableStats(), id);
                    to(cooldown > 0 ? State.COOLDOWN : State.IDLE);
                }
                break;
            case COOLDOWN:
                if (elapsed >= cooldown) to(State.IDLE);
                break;
            default:
        }
        if (script == null) return;
        if (isActive()) script.apply(ship.getMutableStats(), id, state, level);
        HostEngine engine = ship.engine;
        if (engine.getPlayerShip() != ship) return;
        infoText = script.getInfoText(this, ship);
        for (int i = 0; isActive() && i < 20; i++) {
            ShipSystemStatsScript.StatusData data = script.getStatusData(i, state, level);
            if (data == null) break;
            engine.maintainStatusForPlayerShip(id + "_" + i, "graphics/icons/hullsys/" + id + ".png", name, data.text, data.isDebuff);
        }
    }

    private void to(State next) {
        state = next;
        elapsed = 0f;
    }

    public float getEffectLevel() { return level; }
    public boolean isActive() { return state == State.IN || state == State.ACTIVE || state == State.OUT; }
    public boolean isChargeup() { return state == State.IN; }
    public boolean isChargedown() { return state == State.OUT; }
    public boolean isCoolingDown() { return state == State.COOLDOWN; }
    public boolean isOutOfAmmo() { return maxAmmo > 0 && ammo <= 0; }
    /** Uses left; a system without charges always has one. */
    public int getAmmo() { return maxAmmo > 0 ? ammo : 1; }
    public float getFluxPerUse() { return fluxPerUse; }
    public float getFluxPerSecond() { return fluxPerSecond; }
    public float getChargeUpDur() { return in; }
}
