/* Stand-in for the host game's API: damage types with their shield and armor multipliers. */
package com.fs.starfarer.api.combat;

public enum DamageType {
    KINETIC(2f, 0.5f), HIGH_EXPLOSIVE(0.5f, 2f), FRAGMENTATION(0.25f, 0.25f), ENERGY(1f, 1f), OTHER(1f, 1f);

    private final float shieldMult, armorMult;

    DamageType(float shieldMult, float armorMult) {
        this.shieldMult = shieldMult;
        this.armorMult = armorMult;
    }

    public float getShieldMult() { return shieldMult; }
    public float getArmorMult() { return armorMult; }
}
