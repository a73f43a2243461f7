/* Stand-in for the host game's API: the flags a ship's AI raises; plain, set by the host. */
package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Map;

public class ShipwideAIFlags {
    public enum AIFlags { PURSUING, BACKING_OFF, BACK_OFF, NEEDS_HELP, MANEUVER_TARGET, HAS_INCOMING_DAMAGE, SAFE_FROM_DANGER_TIME }

    private final Map<AIFlags, Object[]> flags = new EnumMap<>(AIFlags.class);

    public boolean hasFlag(AIFlags flag) { return flags.containsKey(flag); }
    public Object getCustom(AIFlags flag) { Object[] f = flags.get(flag); return f == null ? null : f[1]; }
    /** Raised for duration seconds (advance counts it down). */
    public void setFlag(AIFlags flag, float duration, Object custom) { flags.put(flag, new Object[]{duration, custom}); }
    public void unsetFlag(AIFlags flag) { flags.remove(flag); }
    public void advance(float amount) {
        flags.values().removeIf(f -> (float) (f[0] = (Float) f[0] - amount) <= 0f);
    }
}
