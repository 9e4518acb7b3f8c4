/*
 * Runs each Hyperion strike on the server from cast to end. The constructor rolls once whether the
 * strike collapses, copies the spent star's details and clears out the area through StarBridge.
 * start then adds the spell to the static ACTIVE list and sends one FX packet to nearby players.
 * Each server tick, tickAll advances every spell's HyperionStrike by a speed-scaled clock. Once a
 * spell is finished, tickAll removes it, puts the caster back through release and ends the strike.
 * running lets casting refuse a second strike from the same player.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.net.RimuNet;

import dev.ss22.hyperion.net.HyperionFxPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The server half of a Hyperion cast: owns the {@link HyperionStrike}, drives it tick by tick
 * and sends the FX packet to the players near the target.
 */
public final class HyperionSpell {

    /** The tick the star lands. */
    public static final int DESCENT = HyperionTiming.IMPACT_TICK;

    /** Upper bound on a strike's ticks when it does not collapse. */
    private static final int HARD_CAP = 800;

    /** Players further than this from the target get no FX packet, except the caster. */
    private static final double FX_RANGE = 512.0;

    /**
     * Shared by every spell; entries are added only by start and removed only by tickAll or clear.
     */
    private static final List<HyperionSpell> ACTIVE = new ArrayList<>();

    private final class_3218 level;
    private final UUID casterId;
    private final class_243 target;
    private final long seed;
    private final int ground;
    private final float radius;
    private final CastTuning tuning;
    private final HyperionStrike strike;
    private final boolean collapse;

    /** The spent star's slot; -1 when no star was taken. */
    private final int star;
    /** A custom star's name; empty for every other star. */
    private final String customName;
    /** The star's class; -1 when there is no star. */
    private final int customClazz;
    /** The star's nebula; -1 when there is no star. */
    private final int customNebula;
    /** The star's collapse chance in percent; -1 when there is no star. */
    private final int customHole;

    /** Whether anything was actually cleared out, so there is something to give back. */
    private final boolean carried;

    /** The caster, looked up again each tick outside a collapse; null while not in this level. */
    private class_3222 caster;
    private int age;
    /** The tick cursor, advanced each server tick by {@code speed} (1.0 = real time). */
    private double clock;

    HyperionSpell(class_3222 caster, class_243 target, long seed, int ground,
                  float radius, CastTuning tuning, int star, int hole) {
        this.level = caster.method_51469();
        this.casterId = caster.method_5667();
        this.caster = caster;
        this.target = target;
        this.seed = seed;
        this.ground = ground;
        this.radius = radius;
        this.tuning = tuning;
        this.star = star;

        // The collapse is rolled once, here, and then only travels in the FX payload.
        this.collapse = hole >= 0 ? caster.method_59922().method_43057() * 100.0F < hole
                        // Without a chance of its own, only an O-class strike may collapse,
                        // with the configured odds.
                        : radius >= HyperionBlocks.O_CLASS_RADIUS
                          && caster.method_59922().method_43057() < HyperionCommand.collapse();
        // The strike is built after the collapse roll. When the star brings its own chance, that
        // roll is scaled by 100 and compared with hole as a percentage.
        this.strike = new HyperionStrike(level, target, ground, radius, tuning);
        HyperionStars.Star picked = HyperionStars.starOf(caster, star);
        // When starOf gives null, every custom field is -1 and the name is empty.
        if (picked != null) {
            strike.clazz(picked.clazz());
            this.customName = picked.custom() ? picked.name() : "";
            this.customClazz = picked.clazz();
            this.customNebula = picked.nebula();
            this.customHole = picked.hole();
        } else {
            this.customName = "";
            this.customClazz = -1;
            this.customNebula = -1;
            this.customHole = -1;
        }
        // holeOnly is applied after the star's class has been set on the strike.
        if (collapse) {
            strike.holeOnly();
        }
        // A collapse clears a shell half again as wide as the radius.
        if (collapse) {
            // For example, radius 400 clears a 600-block shell, and release later settles the
            // caster using the same widened span.
            float shell = this.radius * 1.5F;
            this.carried = StarBridge.clearOut(
                    level, caster, this.target,
                    HyperionStrike.reach(shell), HyperionStrike.refuge(shell));
            StarBridge.ward(caster);
        } else {
            this.carried = StarBridge.clearOut(
                    level, caster, this.target,
                    HyperionStrike.reach(radius), HyperionStrike.refuge(radius));
            StarBridge.ward(caster);
        }
    }

    static void start(HyperionSpell spell) {
        ACTIVE.add(spell);
        // The radius travels as hundredths in an int, so 56.0 becomes 5600.
        HyperionFxPayload payload = new HyperionFxPayload(
                StarBridge.skillIndex(), spell.target, spell.seed, spell.ground,
                Math.round(spell.radius * 100.0f), spell.tuning.power(), spell.tuning.speed(), 0,
                spell.collapse, spell.star,
                spell.customName, spell.customClazz, spell.customNebula, spell.customHole);
        // Only players of the strike's own level are considered, and the distance test compares
        // against FX_RANGE squared, 262144.
        for (class_3222 player : spell.level.method_18456()) {
            // The caster always gets it; everyone else only within FX range.
            if (!player.method_5667().equals(spell.casterId)
                    && player.method_5707(spell.target) > FX_RANGE * FX_RANGE) continue;
            if (RimuNet.canSend(player, HyperionFxPayload.TYPE)) {
                RimuNet.send(player, payload);
            }
        }
    }

    static boolean running(UUID caster) {
        // A linear scan. cast checks this before starting a spell, so each caster has at most one
        // spell in the list.
        for (HyperionSpell spell : ACTIVE) {
            if (spell.casterId.equals(caster)) {
                return true;
            }
        }
        return false;
    }

    static void tickAll() {
        // Iterating a copy lets finished spells be removed from ACTIVE inside the loop without a
        // ConcurrentModificationException.
        for (HyperionSpell spell : List.copyOf(ACTIVE)) {
            boolean done;
            try {
                done = spell.tick();
            } catch (RuntimeException error) {
                HyperionMod.LOG.error("SS-22 Hyperion strike failed and was stopped", error);
                // A strike that throws counts as finished, so it is removed and ended once instead
                // of failing on every tick.
                done = true;
            }
            if (!done) continue;
            // The spell leaves ACTIVE before release and end run, so an exception in either cannot
            // keep it ticking.
            ACTIVE.remove(spell);
            try {
                // Release first, then end the strike; both share one guard.
                spell.release();
                if (spell.strike != null) {
                    spell.strike.end();
                }
            } catch (RuntimeException error) {
                HyperionMod.LOG.error("SS-22 Hyperion strike failed while ending", error);
            }
        }
    }

    /** Forget every running spell without ending it. */
    static void clear() {
        // Neither release nor end is called, so cleared-out casters are not settled back and
        // strikes are not ended.
        ACTIVE.clear();
    }

    /** Settle the caster back at the target, if anything was cleared and they are still alive here. */
    private void release() {
        if (!carried) return; // nothing was taken, so nothing comes back
        class_3222 caster = null;
        for (class_3222 player : level.method_18456()) {
            if (player.method_5667().equals(casterId)) {
                caster = player;
                break;
            }
        }
        if (caster == null) return; // offline or in another level
        // Only a living caster is settled, and the span matches the width cleared in the
        // constructor.
        if (caster.method_5805()) {
            double span = collapse ? radius * 1.5 : radius;
            StarBridge.settle(caster, target, span);
        }
    }

    private boolean tick() {
        if (collapse) {
            // Speed scales how many strike ticks run per server tick.
            int due = (int) Math.floor(clock);
            // The collapse path keeps the caster from the constructor and never looks them up
            // again.
            while (age <= due && !finished()) {
                strike.tick(age, caster);
                age++;
            }
            clock += tuning.speed();
            return finished();
        }

        // Look the caster up again; null while they are not in this level.
        caster = null;
        for (class_3222 player : level.method_18456()) {
            if (player.method_5667().equals(casterId)) {
                caster = player;
                break;
            }
        }
        // Strike ticks run for every age up to floor(clock), then clock grows by speed. At speed
        // 0.5, age advances once every second server tick. At speed 2.0, the first tick runs age
        // 0, the next runs ages 1 and 2, then ages 3 and 4.
        int due = (int) Math.floor(clock);
        while (age <= due && !finished()) {
            strike.tick(age, caster);
            age++;
        }
        clock += tuning.speed();
        return finished();
    }

    private boolean finished() {
        // A collapse runs on its own fixed schedule instead of the strike's.
        if (collapse) {
            // DESCENT is the impact tick, so a collapse runs HOLE_TAIL_TICK ticks past impact and
            // ignores strike.done and HARD_CAP.
            return age > DESCENT + HyperionTiming.HOLE_TAIL_TICK;
        }
        // HARD_CAP stops a strike after age 800 even if done never reports true.
        return strike.done(age) || age > HARD_CAP;
    }
}
