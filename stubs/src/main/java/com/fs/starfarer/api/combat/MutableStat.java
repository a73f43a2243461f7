/* Stand-in for the host game's API: a value with a base and modifiers by id. */
package com.fs.starfarer.api.combat;

public class MutableStat extends StatBonus {
    private float base;

    public MutableStat(float base) { this.base = base; }

    public float getBaseValue() { return base; }
    public void setBaseValue(float base) { this.base = base; }
    public float getModifiedValue() { return computeEffective(base); }
}
