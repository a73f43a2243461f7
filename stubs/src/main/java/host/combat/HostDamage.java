/* The plain working host: one hit's damage (amount, type, EMP, modifier) and where it went. */
package host.combat;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

public class HostDamage implements DamageAPI {
    private final float damage;
    public final DamageType type;
    public final float emp;
    private final MutableStat modifier = new MutableStat(1f);

    public HostDamage(float damage, DamageType type, float emp) {
        this.damage = damage;
        this.type = type;
        this.emp = emp;
    }

    /** The base amount; the modifier scales it when it lands. */
    public float getDamage() { return damage; }
    public MutableStat getModifier() { return modifier; }
    public float getModifiedDamage() { return damage * modifier.getModifiedValue(); }
    public float getModifiedEmp() { return emp * modifier.getModifiedValue(); }

    /** Where one hit's damage went. */
    public static class Result implements ApplyDamageResultAPI {
        public float damageToShields, totalDamageToArmor, damageToHull, empDamage;
        /** Whether the hit landed on the shield. */
        public boolean shieldHit;

        public float getTotalDamageToArmor() { return totalDamageToArmor; }
        public float getDamageToHull() { return damageToHull; }
        public float getDamageToShields() { return damageToShields; }
        public float getEmpDamage() { return empDamage; }

        public String toString() {
            return "shield " + damageToShields + " armor " + totalDamageToArmor + " hull " + damageToHull + " emp " + empDamage;
        }
    }
}
