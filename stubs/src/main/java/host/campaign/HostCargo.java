/* The plain working host: a fleet's cargo of special-item stacks; each stack creates its item plugin once. */
package host.campaign;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import host.HostSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HostCargo implements CargoAPI {
    private final HostFleet fleet;
    private final List<CargoStackAPI> stacks = new ArrayList<>();

    public HostCargo(HostFleet fleet) {
        this.fleet = fleet;
    }

    public List<CargoStackAPI> getStacksCopy() {
        return new ArrayList<>(stacks);
    }

    /** Adds to the stack of equal id and data, else makes a new stack. */
    public void addSpecial(SpecialItemData data, float quantity) {
        for (CargoStackAPI s : stacks) {
            SpecialItemData d = s.getSpecialDataIfSpecial();
            if (d.getId().equals(data.getId()) && Objects.equals(d.getData(), data.getData())) {
                ((Stack) s).size += quantity;
                return;
            }
        }
        stacks.add(new Stack(data, quantity));
    }

    public class Stack implements CargoStackAPI {
        private final SpecialItemData data;
        private float size;
        private SpecialItemPlugin plugin;

        Stack(SpecialItemData data, float size) {
            this.data = data;
            this.size = size;
        }

        public float getSize() { return size; }
        public boolean isSpecialStack() { return true; }
        public SpecialItemData getSpecialDataIfSpecial() { return data; }
        public boolean isInPlayerCargo() { return fleet.isPlayerFleet() && stacks.contains(this); }

        /** The plugin class named in special_items.csv, created and init-ed once. */
        public SpecialItemPlugin getPlugin() {
            if (plugin == null) {
                String cls = HostSettings.get().getCsvRow("data/campaign/special_items.csv", data.getId()).get("plugin");
                plugin = (SpecialItemPlugin) HostSettings.get().newInstance(cls);
                plugin.init(this);
            }
            return plugin;
        }

        /** What the cargo screen does on a right click: perform the action, remove one item if asked. */
        public void rightClick() {
            SpecialItemPlugin p = getPlugin();
            if (!p.hasRightClickAction()) return;
            p.performRightClickAction();
            if (p.shouldRemoveOnRightClickAction() && --size <= 0) stacks.remove(this);
        }
    }
}
