/* The plain working host: an entity in a location (custom entity, planet or fleet), with an optional circular orbit; its name is not kept (nothing reads it). */
package host.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import org.lwjgl.util.vector.Vector2f;

public class HostToken implements SectorEntityToken {
    private static int nextId;
    protected final String id;
    protected String factionId;
    protected final String type;
    protected final Object pluginParams;
    protected float radius;
    protected LocationAPI location;
    protected final Vector2f loc = new Vector2f();
    protected final HostMemory memory = new HostMemory();
    protected boolean surveyed;
    protected HostMarket market;
    protected SectorEntityToken orbitFocus;
    protected float orbitAngle, orbitRadius, orbitDays;

    public HostToken(String id, String name, String type, String factionId, float radius, Object pluginParams) {
        this.id = id != null ? id : "entity_" + nextId++;
        this.type = type;
        this.factionId = factionId;
        this.radius = radius;
        this.pluginParams = pluginParams;
    }

    public String getId() { return id; }
    public FactionAPI getFaction() { return Global.getSector().getFaction(factionId); }
    public LocationAPI getContainingLocation() { return location; }
    void setContainingLocation(LocationAPI location) { this.location = location; }
    public Vector2f getLocation() { return loc; }
    public void setLocation(float x, float y) { loc.set(x, y); }
    public float getRadius() { return radius; }
    /**
     * Ignored here; the game stores this as the entity's discoverable flag.
     */
    public void setDiscoverable(Boolean discoverable) {}
    public MemoryAPI getMemoryWithoutUpdate() { return memory; }
    public HostMarket getMarket() { return market; }
    public String getCustomEntityType() { return type; }
    public Object getPluginParams() { return pluginParams; }
    public boolean isSurveyed() { return surveyed; }
    public void setSurveyed(boolean surveyed) { this.surveyed = surveyed; }
    public SectorEntityToken getOrbitFocus() { return orbitFocus; }
    public float getOrbitAngle() { return orbitAngle; }
    public float getOrbitRadius() { return orbitRadius; }

    /** A market for this entity (created once). */
    public HostMarket addMarket() {
        if (market == null) market = new HostMarket();
        return market;
    }

    public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        this.orbitFocus = focus;
        this.orbitAngle = angle;
        this.orbitRadius = orbitRadius;
        this.orbitDays = orbitDays;
        advanceOrbit(0f);
    }

    /** Moves along the orbit: one full turn per orbitDays. */
    public void advanceOrbit(float days) {
        if (orbitFocus == null) return;
        if (orbitDays > 0) orbitAngle = (orbitAngle + 360f * days / orbitDays) % 360f;
        double rad = Math.toRadians(orbitAngle);
        Vector2f f = orbitFocus.getLocation();
        loc.set(f.x + (float) Math.cos(rad) * orbitRadius, f.y + (float) Math.sin(rad) * orbitRadius);
    }
}
