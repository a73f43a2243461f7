/* Stand-in for the host game's API: an entity's or person's memory of keyed values. */
package com.fs.starfarer.api.campaign.rules;

public interface MemoryAPI {
    boolean contains(String key);
    void set(String key, Object value);
    void set(String key, Object value, float expireDays);
}
