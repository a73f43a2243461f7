/* Stand-in for the host game's API: a bonus made of flat, percent and mult modifiers by id. */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatBonus {
    private final Map<String, Float> flat = new LinkedHashMap<>(), percent = new LinkedHashMap<>(), mult = new LinkedHashMap<>();

    public void modifyFlat(String id, float value) { flat.put(id, value); }
    public void modifyPercent(String id, float value) { percent.put(id, value); }
    public void modifyMult(String id, float value) { mult.put(id, value); }

    public void unmodify(String id) {
        flat.remove(id);
        percent.remove(id);
        mult.remove(id);
    }

    /** (base + flat) x (1 + percent / 100) x mults. */
    public float computeEffective(float base) {
        float f = 0f, p = 0f, m = 1f;
        for (float v : flat.values()) f += v;
        for (float v : percent.values()) p += v;
        for (float v : mult.values()) m *= v;
        return (base + f) * (1f + p / 100f) * m;
    }
}
