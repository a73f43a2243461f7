/*
 * Spawns frigates and cruisers carrying hull mod ids into a shared battle, runs frames, and deals
 * damage through the engine to print what each mod changed (J10-J23). The static engine is used by
 * every helper: bare() spaces ships 5000 apart along x by the number already spawned, and reason()
 * and beamHit() also spawn ships into it. purpleDiamond() replaces the engine with new battles, so
 * anything run after it uses the last of them. The sub-jobs J19-J21 are separate methods called in
 * order from run().
 */
package example;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import host.Host;
import host.HostSettings;
import host.VisualLog;
import host.campaign.HostLabel;
import host.campaign.HostMember;
import host.campaign.HostTooltip;
import host.combat.*;
import org.lwjgl.util.vector.Vector2f;

/** Hull mods (J10..J23): ships built with hull mod ids from hull_mods.csv, frames run, hits through the damage path. */
class HullModJobs {
    /**
     * Set at the start of run() and reassigned inside purpleDiamond(). Every helper reads it, so a
     * helper's ship goes into whichever battle is current.
     */
    static HostEngine engine;

    static void run() {
        engine = Main.battle();
        // bare() zeroes armor, so the hits below land straight on hull. hits() applies 100 of each
        // of four damage types in turn and joins the hull lost with slashes.
        HostShip s = bare("Knight_arrivalEnhance");
        Main.line("J10", "Arrival Enhance: 1000 hull, 100 kinetic/HE/frag/energy -> max " + f(s.getMaxHitpoints()) + ", lost " + hits(s)
                + ", energy damage x" + f(s.getMutableStats().getEnergyWeaponDamageMult().getModifiedValue()));
        s = bare("Knight_engraveddevotion");
        // Hull is set to 100 of 1000, then read after 1 s and again after 4 more seconds (5 s in
        // all) to show recovery over time. The particle count covers the whole log since
        // Main.battle() cleared it.
        s.setHitpoints(100f);
        Main.run(engine, 1f);
        String out = f(s.getHitpoints()) + ", 5 s ";
        Main.run(engine, 4f);
        out += f(s.getHitpoints());
        Main.line("J11", "Engraved Devotion: hull 100/1000 -> 1 s " + out + ", particles " + VisualLog.count("smoothParticle"));
        HostVariant v = variant(HullSize.FRIGATE, null, "AL_primusarbore");
        v.setNumFluxCapacitors(10);
        v.setNumFluxVents(20);
        s = ship(v, 0, 0, 0);
        HostStats st = new HostStats();
        // The mod is applied with id "x" to fresh stats without any ship or variant, showing what
        // it adds when there are no caps or vents to read.
        mod("AL_primusarbore").applyEffectsBeforeShipCreation(HullSize.FRIGATE, st, "x");
        Main.line("J12", "Primus Arbore: 2000 flux/100 diss/1000 hull/100 armor, 10 caps, 20 vents -> " + f(s.getMaxFlux()) + "/"
                + f(s.getMutableStats().getFluxDissipation().getModifiedValue()) + "/" + f(s.getMaxHitpoints()) + "/" + f(s.getArmorGrid().getMaxArmorInCell())
                + ", supplies 10 -> " + f(st.getSuppliesPerMonth().computeEffective(10f)) + "; no variant: flux +" + f(st.getFluxCapacity().getModifiedValue()));
        s = bare("AL_awframework");
        // The ship is made the player ship and sits 12 s without damage before the first hit.
        engine.setPlayerShip(s);
        Main.run(engine, 12f);
        out = hit(s, 100f, DamageType.ENERGY) + "; after 5 s of hits ";
        // 100 hits of 1 energy damage, 0.05 s apart, make the 5 s of hits before the second
        // 100-energy hit.
        for (int i = 0; i < 100; i++) {
            hit(s, 1f, DamageType.ENERGY);
            engine.advance(0.05f);
        }
        // Holds the live stat, so each later read reflects whatever modifiers are current. The
        // readings fall 1.9 s, 2.5 s (1.9 + 0.6) and 12.5 s (+10) after the last hit.
        MutableStat taken = s.getMutableStats().getHullDamageTakenMult();
        out += hit(s, 100f, DamageType.ENERGY) + "; hull taken 1.9 s later x";
        Main.run(engine, 1.9f);
        out += f(taken.getModifiedValue()) + " (" + Main.last("status") + "), 2.5 s x";
        Main.run(engine, 0.6f);
        out += f(taken.getModifiedValue());
        Main.run(engine, 10f);
        Main.line("J13", "AW Framework: 100 energy on hull after 12 s calm -> lost " + out + ", 12.5 s x" + f(taken.getModifiedValue())
                + "; with converted_hangar: " + reason("AL_awframework", "converted_hangar"));
        out = "";
        // Each case is {hard flux, soft flux, hull fraction}. {500, 1000, 1} adds 1000 soft flux,
        // then 500 hard, at 1000 hull. Dissipation is zeroed, so any change in hard flux over the
        // second comes from the mods.
        for (float[] c : new float[][]{{1500, 0, 1}, {1500, 0, 0.5f}, {500, 1000, 1}}) {
            s = bare("AL_hunyuanstove", "AL_shajide");
            s.getMutableStats().getFluxDissipation().setBaseValue(0f);
            s.getFluxTracker().increaseFlux(c[1], false);
            s.getFluxTracker().increaseFlux(c[0], true);
            s.setHitpoints(1000f * c[2]);
            Main.run(engine, 1f);
            out += "; hard/soft/hull " + f(c[0]) + "/" + f(c[1]) + "/" + f(c[2]) + " -> hard " + f(s.getFluxTracker().getHardFlux());
        }
        Main.line("J14", "Hunyuan Stove (+AL_shajide: chain x1.1), 2000 flux, 1 s" + out + "; with AL_brainAI: " + reason("AL_hunyuanstove", "AL_brainAI"));
        s = bare("Knight_absolutemirror");
        // The huge hull keeps the target alive through every beam hit. beamHit() scales the beam
        // so that, for example, 500 gives an energy damage mult of 500 / 800 = 0.625.
        s.setHitpoints(1e6f);
        out = "";
        for (float d : new float[]{500, 750, 1200}) out += " " + f(d) + ":" + beamHit(s, d, false);
        s.getShield().toggleOn();
        Main.line("J15", "Absolute Mirror: 100 energy by beams of damage ->" + out + " hull lost, 750 on shield: " + beamHit(s, 750, true) + " flux; inner "
                + s.getShield().getInnerSprite() + "; expanded tooltip: " + Host.hullModTooltip("Knight_absolutemirror", HullSize.FRIGATE, s, true).getLines().get(2));
        s = bare("Knight_beaspirit");
        s.setHitpoints(1e6f);
        MutableShipStatsAPI ms = s.getMutableStats();
        out = "";
        // The steps add up, so the readings fall at 19.9 s, 21.1 s and 241.1 s of battle time.
        for (float t : new float[]{19.9f, 1.2f, 220f}) {
            Main.run(engine, t);
            out += " " + f(t) + " s: kinetic x" + f(ms.getKineticDamageTakenMult().getModifiedValue()) + " RoF x" + f(ms.getEnergyRoFMult().getModifiedValue()) + ";";
        }
        // The glow reading is the second space-separated field of the last weaponGlow entry in the
        // log.
        out += " lost " + hits(s) + ", glow " + Main.last("weaponGlow").split(" ")[1];
        s.setCurrentCR(0.49f);
        // After CR drops to 0.49, one frame lets the mod react before the stats and glow are read
        // again.
        engine.advance(0.05f);
        Main.line("J16", "Beast Spirit, CR 0.7:" + out + "; CR 0.49 -> kinetic x" + f(ms.getKineticDamageTakenMult().getModifiedValue())
                + " glow " + Main.last("weaponGlow").split(" ")[1]);
        s = ship(variant(HullSize.CRUISER, "AL_eclipsemode", "AL_chaospearl"), 0, 0, 5000);
        HostVariant fv = variant(HullSize.FIGHTER, null);
        // The cruiser is at y 5000. The enemy fighters sit 279 and 400 away and the friendly one
        // 129 away. Measured from a point 79 behind the ship's centre, as the output text states,
        // these come to 200, 321 and 50.
        HostShip near = ship(fv, 1, 0, 4721), far = ship(fv, 1, 0, 4600), own = ship(fv, 0, 0, 4871);
        Main.run(engine, 1f);
        out = f(near.getHitpoints()) + "/" + f(far.getHitpoints()) + "/" + f(own.getHitpoints()) + ", near one's velocity y " + f(near.getVelocity().y);
        // The near fighter's velocity is zeroed, so any speed it has at the next reading was given
        // after the system use. The two uses one frame apart toggle the system, and the 0.9 s run
        // brings the total to 1 s.
        near.getVelocity().set(0, 0);
        s.useSystem();
        engine.advance(0.05f);
        s.useSystem();
        engine.advance(0.05f);
        out += "; toggle system used twice -> " + s.getSystem().getState() + ", 1 s -> y ";
        Main.run(engine, 0.9f);
        Main.line("J17", "Chaos Pearl (79 behind the ship): enemy fighters 200/321 away, own one 50 away, 1 s -> hull " + out + f(near.getVelocity().y)
                + "; renderers " + engine.getLayeredRenderingPlugins().size());
        // arc() puts the first weapon in MA_SLOT and the rest in WS1, WS2 and so on. fixed has
        // missile_launcher in MA_SLOT and WS1 and the chaos disruptor missile in WS2. regen has
        // that missile in MA_SLOT and WS1.
        HostShip fixed = arc("missile_launcher", "missile_launcher", "AL_chaosdisruptor_missile");
        HostShip regen = arc("AL_chaosdisruptor_missile", "AL_chaosdisruptor_missile");
        s = arc("AL_chaosdisruptor");
        HostWeapon gun = s.getWeapon("MA_SLOT");
        gun.fire();
        float t = 0f;
        // Runs at least one frame, then runs until the cooldown reaches zero, adding 0.05 s per
        // frame. t therefore ends as the time in which the gun became ready again.
        for (; t == 0f || gun.getCooldownRemaining() > 0; t += 0.05f) engine.advance(0.05f);
        s.getVariant().addMod("missleracks");
        Main.line("J18", "Moon Arc Slot: MA_SLOT " + ammo(fixed, "MA_SLOT") + ", elsewhere " + ammo(fixed, "WS1") + ", " + ammo(fixed, "WS2") + "; MA_SLOT "
                + ammo(regen, "MA_SLOT") + ", elsewhere " + ammo(regen, "WS1") + "; MA_SLOT AL_chaosdisruptor (cooldown 3) ready in " + f(t) + " s; tooltip: "
                + Host.hullModTooltip("AL_moonarcslot", HullSize.CRUISER, fixed, false).getLines().get(3) + "; with missleracks: " + reason("AL_moonarcslot", "missleracks"));
        shaJiDE();
        taowu();
        purpleDiamond();
        Main.line("J22", "No-Fall Base: " + Host.hullModTooltip("Knight_nofallbase", HullSize.CRUISER, null, false).getLines().get(0));
        HostTooltip tip = Host.hullModTooltip("Knight_beaspirit", HullSize.CRUISER, null, false);
        // The description section puts a custom panel first among the tooltip's components. The
        // log is cleared before its first render, so the first mask count covers that render only.
        // The count printed after the second render is cumulative and includes the first.
        mod("Knight_beaspirit").addPostDescriptionSection(tip, HullSize.CRUISER, null, 400f, true);
        CustomPanelAPI panel = (CustomPanelAPI) tip.getComponents().get(0);
        VisualLog.clear();
        panel.getPlugin().render(1f);
        out = VisualLog.count("mask") + "/";
        tip.advance(0.1f);
        panel.getPlugin().render(1f);
        // The greedy pattern removes everything up to the last '[', so
        // "java.awt.Color[r=1,g=2,b=3]" becomes "[r=1,g=2,b=3]".
        Main.line("J23", "Knight tooltip built twice -> name colour " + mod("Knight_beaspirit").getNameColor().toString().replaceAll(".*\\[", "[")
                + ", panels " + tip.getComponents().size() + ", masked draws before/after advance " + out + VisualLog.count("mask"));
    }

    static HostVariant variant(HullSize size, String systemId, String... mods) {
        // The hull id is "hm_" plus the size name, such as "hm_FRIGATE", so every variant of one
        // size shares a hull id.
        return Main.variant("hm_" + size, size, systemId, mods);
    }

    static HostShip ship(HostVariant v, int owner, float x, float y) {
        return engine.spawnShip(v, owner, new Vector2f(x, y), 90f);
    }

    /**
     * Armor is zeroed so that damage reaches hull directly. x is 5000 times the ships already in
     * the battle, so with two ships present the third spawns at (10000, 0).
     */
    static HostShip bare(String... mods) {
        HostVariant v = variant(HullSize.FRIGATE, null, mods);
        v.getHullSpec().armor = 0f;
        return ship(v, 0, engine.getShips().size() * 5000f, 0);
    }

    static String hit(HostShip s, float damage, DamageType type) {
        float before = s.getHitpoints();
        // 100 damage at the ship's own location, with no EMP and no source, so only the hull mods
        // shape the loss.
        engine.applyDamage(s, s.getLocation(), damage, type, 0f, true, false, null);
        return f(before - s.getHitpoints());
    }

    static String hits(HostShip s) {
        String out = "";
        for (DamageType t : new DamageType[]{DamageType.KINETIC, DamageType.HIGH_EXPLOSIVE, DamageType.FRAGMENTATION, DamageType.ENERGY}) {
            out += (out.isEmpty() ? "" : "/") + hit(s, 100f, t);
        }
        return out;
    }

    static String f(float v) {
        // Two decimals, then a trailing dot and zeros are stripped: 12.50 becomes "12.5", 100.00
        // becomes "100", and 0.00 becomes "0".
        return String.format("%.2f", v).replaceAll("\\.?0+$", "");
    }

    static HullModEffect mod(String id) {
        return HostSettings.get().getHullModEffect(id);
    }
    /**
     * Builds a new bare ship carrying both mods in the current battle. It returns "applicable" or
     * the reason the first mod gives for refusing.
     */
    static String reason(String id, String other) {
        HostShip s = bare(id, other);
        return mod(id).isApplicableToShip(s) ? "applicable" : mod(id).getUnapplicableReason(s);
    }

    /** 100 energy on the target from a beam of the given damage (800, times the firer's energy damage mult). */
    static String beamHit(HostShip target, float beamDamage, boolean shield) {
        HostVariant v = variant(HullSize.CRUISER, null);
        v.addWeapon("WS1", "AL_bladeofcleavingfire");
        HostShip firer = ship(v, 1, target.getLocation().x, 600f);
        firer.getMutableStats().getEnergyWeaponDamageMult().modifyMult("x", beamDamage / 800f);
        firer.getWeapon("WS1").fire();
        engine.advance(0.05f);
        float hull = target.getHitpoints(), flux = target.getCurrFlux();
        Vector2f at = new Vector2f(target.getLocation().x, 20f);
        engine.applyDamage(firer.getWeapon("WS1").getBeam(), target, at, new HostDamage(100f, DamageType.ENERGY, 0f), false, false, firer);
        engine.removeEntity(firer);
        // A shield hit is measured as flux gained, and a hull hit as hull lost.
        return f(shield ? target.getCurrFlux() - flux : hull - target.getHitpoints());
    }

    static HostShip arc(String... weapons) {
        HostVariant v = variant(HullSize.CRUISER, null, "AL_moonarcslot");
        for (int i = 0; i < weapons.length; i++) v.addWeapon(i == 0 ? "MA_SLOT" : "WS" + i, weapons[i]);
        // Every arc ship spawns at (0, -5000). J18 only reads their ammo and cooldown.
        return ship(v, 0, 0, -5000);
    }

    static String ammo(HostShip s, String slot) {
        HostWeapon w = s.getWeapon(slot);
        // The regeneration rate is shown only when the weapon regains ammo.
        return w.getId() + " " + w.getMaxAmmo() + (w.getAmmoPerSecond() > 0 ? " at " + f(w.getAmmoPerSecond()) + "/s" : "");
    }

    static String shot(HostShip source, HostShip target) {
        float before = target.getHitpoints();
        // The AL_aohengun projectile is spawned at the source and hits the target at once, so only
        // the source's identity differs between calls.
        engine.hit((HostProjectile) engine.spawnProjectile(source, null, "AL_aohengun", source.getLocation(), 0f, null), target, target.getLocation());
        return f(before - target.getHitpoints());
    }

    static void shaJiDE() {
        String out = "";
        for (String m : new String[]{"AL_glittertargetingcore", "targetingunit"}) {
            // For each targeting mod, ballistic range is computed on a base of 1000 and flux cost
            // on a base of 100, so the mods' combined effect reads as plain numbers.
            HostStats st = ship(variant(HullSize.CRUISER, null, "AL_shajide", m), 0, 0, 9000).getMutableStats();
            out += "; " + m + " -> range 1000:" + f(st.getBallisticWeaponRangeBonus().computeEffective(1000f)) + " damage x"
                    + f(st.getBallisticWeaponDamageMult().getModifiedValue()) + " RoF x" + f(st.getBallisticRoFMult().getModifiedValue())
                    + " flux 100:" + f(st.getBallisticWeaponFluxCostMod().computeEffective(100f));
        }
        HostVariant dv = variant(HullSize.CRUISER, null, "AL_shajide", "dedicated_targeting_core");
        dv.getHullSpec().armor = 0f;
        HostShip s = ship(dv, 0, 0, -9000);
        // Ships face 90, so the enemy at y -8000 is 1000 straight ahead, and the other ship is
        // 1000 to the side. Armor is zeroed, so shot() measures hull lost from each source.
        HostShip enemy = ship(variant(HullSize.CRUISER, null), 1, 0, -8000), other = ship(variant(HullSize.CRUISER, null), 1, 1000, -9000);
        s.setShipTarget(enemy);
        // One frame lets the target-dependent effects take hold before speed and damage are read.
        engine.advance(0.05f);
        out += "; dedicated_targeting_core, target ahead -> speed 85:" + f(s.getMutableStats().getMaxSpeed().getModifiedValue())
                + ", 200 energy from it/another " + shot(enemy, s) + "/" + shot(other, s);
        String lit = "";
        for (HostLabel l : Host.hullModTooltip("AL_shajide", HullSize.CRUISER, s, false).getParagraphs()) {
            // Each tooltip paragraph starting with "With " contributes its first highlight, plus
            // "(dim)" when it is italic.
            if (l.getText().startsWith("With ")) lit += " " + l.getHighlights()[0] + (l.isItalic() ? " (dim)" : "");
        }
        Main.line("J19", "Sha Ji DE" + out + "; tooltip sections:" + lit);
    }

    static void taowu() {
        HostVariant v = variant(HullSize.CRUISER, "AL_fluxcompressconductor", "AL_taowuframework");
        v.addWeapon("WS1", "AL_aohengun");
        v.addModule("L", new HostVariant(new HostHullSpec("AL_taowu_left", HullSize.DESTROYER)));
        v.addModule("R", new HostVariant(new HostHullSpec("AL_taowu_right", HullSize.DESTROYER)));
        HostShip s = ship(v, 0, 9000, 0), enemy = ship(variant(HullSize.FRIGATE, null), 1, 9000, 2000);
        // The two child modules are taken in the order getChildModulesCopy() lists them: first as
        // left, second as right.
        HostShip left = (HostShip) s.getChildModulesCopy().get(0), right = (HostShip) s.getChildModulesCopy().get(1);
        s.setShipTarget(enemy);
        s.setFacing(120f);
        s.giveCommand(ShipCommand.ACCELERATE, null, 0);
        // 500 soft flux goes on the parent and on the left module before venting, so the left
        // module's venting state shows whether the parent's vent carries over.
        s.getFluxTracker().increaseFlux(500f, false);
        left.getFluxTracker().increaseFlux(500f, false);
        s.giveCommand(ShipCommand.VENT_FLUX, null, 0);
        engine.advance(0.05f);
        String out = "modules accelerating " + left.getEngineController().isAccelerating() + ", target " + (right.getShipTarget() == enemy)
                + ", venting " + left.getFluxTracker().isVenting() + ", gun cooldown " + f(s.getWeapon("WS1").getCooldownRemaining()) + "; 1 s -> facings ";
        Main.run(engine, 1f);
        out += f(left.getFacing()) + "/" + f(right.getFacing());
        // A zero-length overload, followed by one frame, shows what overload time the module gets
        // from the parent.
        s.getFluxTracker().forceOverload(0f);
        engine.advance(0.05f);
        out += "; overloaded " + f(s.getFluxTracker().getOverloadTimeRemaining()) + " s -> module " + f(left.getFluxTracker().getOverloadTimeRemaining());
        // The overload is stopped before the system is used, so the system runs for the final
        // second.
        s.getFluxTracker().stopOverload();
        s.useSystem();
        Main.run(engine, 1f);
        Main.line("J20", "Taowu Framework: parent facing 120 with target, accelerate, vent -> " + out + "; system on 1 s -> gun cooldown "
                + f(s.getWeapon("WS1").getCooldownRemaining()) + ", offsets " + left.getModuleOffset() + right.getModuleOffset());
    }

    static String blast(HostShip s) {
        String out = "";
        boolean phased = false, cooling = false;
        // About 9 s of frames, logging every change in phase state and in the "Cooling" status
        // with its time. A ship that phases and then cools down gives " phased@t1 unphased@t2
        // cooldown@t3" and so on.
        for (float t = 0.05f; t < 9f; t += 0.05f) {
            engine.advance(0.05f);
            boolean cd = Main.last("status").contains("Cooling");
            if (s.isPhased() != phased) out += (s.isPhased() ? " phased@" : " unphased@") + f(t);
            if (cd != cooling) out += (cd ? " cooldown@" : " ready@") + f(t);
            phased = s.isPhased();
            cooling = cd;
        }
        return out;
    }

    static void purpleDiamond() {
        // A new battle clears the log, so the status that blast() reads comes only from this ship.
        engine = Main.battle();
        HostVariant v = variant(HullSize.CRUISER, "AL_blastcountdown", "AL_purplediamond");
        v.addWeapon("WS1", "AL_aohengun");
        HostShip s = ship(v, 0, 0, 0), enemy = ship(variant(HullSize.FRIGATE, null), 1, 0, 300);
        engine.setPlayerShip(s);
        // Armor cell (0, 0) is zeroed before the overload, so its later value shows any armor the
        // mod restored, out of 400.
        s.getArmorGrid().setArmorValue(0, 0, 0f);
        s.getFluxTracker().forceOverload(0f);
        String out = blast(s) + "; armor cell 0 -> " + f(s.getArmorGrid().getArmorValue(0, 0)) + "/400, enemy at 300 hull " + f(enemy.getHitpoints())
                + "/1000, flux 8000 -> " + f(s.getMaxFlux()) + ", weapon disabled " + s.getWeapon("WS1").isDisabled();
        // One member is spawned into three fresh battles, two real and then a simulation, so any
        // per-member state can carry from one battle to the next. For each, the tooltip line
        // containing "This ship" is printed without its first two characters.
        HostMember member = new HostMember(variant(HullSize.CRUISER, "AL_blastcountdown", "AL_purplediamond"));
        for (boolean sim : new boolean[]{false, false, true}) {
            engine = HostEngine.newBattle();
            engine.setSimulation(sim);
            HostShip m = engine.spawnShip(member, 0, new Vector2f(), 90f);
            m.getFluxTracker().forceOverload(0f);
            blast(m);
            for (String l : Host.hullModTooltip("AL_purplediamond", HullSize.CRUISER, m, false).getLines()) {
                if (l.contains("This ship")) out += (sim ? "; simulation -> " : "; battle -> ") + l.substring(2);
            }
        }
        Main.line("J21", "Purple Diamond: player cruiser overloaded ->" + out);
    }
}
