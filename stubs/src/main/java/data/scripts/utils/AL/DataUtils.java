/* Stand-in for the parent mod's per-ship data, kept in the ship's custom data. */
package data.scripts.utils.AL;

import com.fs.starfarer.api.combat.ShipAPI;

public class DataUtils {
    public interface CustomDataCreator<T> {
        T create(ShipAPI ship);

        String getKey();
    }

    /** A creator with a key of its own. */
    public static abstract class BaseCustomDataCreator<T> implements CustomDataCreator<T> {
        private static int count = 0;
        private final String key = "AL_customData_" + (count++);

        public String getKey() {
            return key;
        }
    }

    /** Creates the data once under the creator's key; returns the same object after. */
    @SuppressWarnings("unchecked")
    public static <T> T getData(CustomDataCreator<T> creator, ShipAPI ship) {
        T data = getDataWithNull(creator, ship);
        if (data == null) {
            data = creator.create(ship);
            ship.setCustomData(creator.getKey(), data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getDataWithNull(CustomDataCreator<T> creator, ShipAPI ship) {
        return (T) ship.getCustomData().get(creator.getKey());
    }

    public static Object getData(String key, ShipAPI ship) {
        return ship.getCustomData().get(key);
    }

    public static void saveData(String key, ShipAPI ship, Object value) {
        ship.setCustomData(key, value);
    }
}
