/* The plain working host: a memory of keyed values; timed values expire by the sector clock. */
package host.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.HashMap;
import java.util.Map;

public class HostMemory implements MemoryAPI {
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Float> expiresOnDay = new HashMap<>();

    private static float today() {
        return Global.getSector() == null ? 0f : ((HostClock) Global.getSector().getClock()).getDays();
    }

    public boolean contains(String key) {
        Float end = expiresOnDay.get(key);
        if (end != null && today() >= end) unset(key);
        return values.containsKey(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
        expiresOnDay.remove(key);
    }

    public void set(String key, Object value, float expireDays) {
        values.put(key, value);
        expiresOnDay.put(key, today() + expireDays);
    }

    public void unset(String key) {
        values.remove(key);
        expiresOnDay.remove(key);
    }
}
