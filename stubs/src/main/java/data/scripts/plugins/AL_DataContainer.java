/* Stand-in for the parent mod's data container: per-battle data kept in the engine's custom data. */
package data.scripts.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AL_DataContainer {
    public static class LocalData {
        private static final String KEY = "AL_localData";
        public final Map<String, List<ShipAPI>> keyToShips = new HashMap<>();

        /** The current battle's data, created on first use in each battle. */
        public static LocalData getCurrent() {
            Map<String, Object> customData = Global.getCombatEngine().getCustomData();
            LocalData data = (LocalData) customData.get(KEY);
            if (data == null) {
                data = new LocalData();
                customData.put(KEY, data);
            }
            return data;
        }
    }
}
