/* The plain working host: a fleet member holding a variant and its own stats, with buffs. */
package host.campaign;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import host.combat.HostStats;
import host.combat.HostVariant;

import java.util.ArrayList;
import java.util.List;

public class HostMember implements FleetMemberAPI {
    private final HostStats stats;
    private final Buffs buffs = new Buffs();
    private ShipVariantAPI variant;
    private PersonAPI captain;

    public HostMember(ShipVariantAPI variant) {
        this.variant = variant;
        stats = new HostStats((HostVariant) variant);
    }

    public String getHullId() { return getHullSpec().getHullId(); }
    public ShipHullSpecAPI getHullSpec() { return variant.getHullSpec(); }
    public ShipVariantAPI getVariant() { return variant; }
    /** With the stats update the stats take the new variant's base values (modifiers stay). */
    public void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate) {
        this.variant = variant;
        if (withStatsUpdate) stats.initFrom((HostVariant) variant);
    }

    public PersonAPI getCaptain() { return captain; }
    public void setCaptain(PersonAPI captain) { this.captain = captain; }
    public MutableShipStatsAPI getStats() { return stats; }
    public BuffManagerAPI getBuffManager() { return buffs; }

    /** Each buff advances; an expired one is removed and its modifiers taken off, the others apply. */
    public void advanceBuffs(float days) {
        for (BuffManagerAPI.Buff buff : buffs.getBuffs()) {
            buff.advance(days);
            if (buff.isExpired()) {
                buffs.list.remove(buff);
                stats.unmodify(buff.getId());
            } else {
                buff.apply(this);
            }
        }
    }

    private static class Buffs implements BuffManagerAPI {
        private final List<Buff> list = new ArrayList<>();

        public Buff getBuff(String id) {
            for (Buff b : list) if (b.getId().equals(id)) return b;
            return null;
        }

        /** A buff with the same id is replaced. */
        public void addBuff(Buff buff) {
            list.remove(getBuff(buff.getId()));
            list.add(buff);
        }

        public List<Buff> getBuffs() { return new ArrayList<>(list); }
    }
}
