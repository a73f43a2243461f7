/*
 * A fleet-member buff that lasts a set number of days. Each time it is applied, it gives the
 * member 20 percent more hull, 20 percent less damage taken of each of the four damage types, and
 * 20 percent more energy, missile and ballistic weapon damage. The buff manager counts it down
 * through advance and drops it once isExpired reports true.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class Knight_ArrivalFleetBuff implements BuffManagerAPI.Buff {


    //更高的耐久
    //更低的受到伤害
    //更高的进攻性伤害
    private static final float DAMAGE_REDUCTION=20f;
    private static final float DAMAGE_INCREASE=20f;
    private static final float HULL_BONUS=20f;


    private String id;
    private float dur;

    public Knight_ArrivalFleetBuff(String id ,float dur) {
        this.id = id; this.dur = dur;
    }

    public void advance(float days) {
        // Duration is in days; for example dur 30 with advance(0.5) per call expires after 60
        // calls.
        dur -= days;
    }

    public void apply(FleetMemberAPI member) {
        member.getStats().getHullBonus().modifyPercent(getId(), HULL_BONUS);
        // A negative percent on a taken multiplier lowers incoming damage: -20 turns a 1.0
        // multiplier into 0.8.
        member.getStats().getEnergyDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION);
        member.getStats().getHighExplosiveDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION);
        member.getStats().getKineticDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION);
        member.getStats().getFragmentationDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION);

        member.getStats().getEnergyWeaponDamageMult().modifyPercent(getId(), DAMAGE_INCREASE);
        member.getStats().getMissileWeaponDamageMult().modifyPercent(getId(), DAMAGE_INCREASE);
        member.getStats().getBallisticWeaponDamageMult().modifyPercent(getId(), DAMAGE_INCREASE);

    }

    public String getId() {
        return id;
    }

    public boolean isExpired() {
        return dur <= 0;
    }

    public float getDur() {
        return dur;
    }

    public void setDur(float dur) {
        this.dur = dur;
    }
}
