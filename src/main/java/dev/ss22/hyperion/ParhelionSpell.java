/*
 * Runs one charging-sun spell per instance from a shared ACTIVE list that tickAll advances each
 * server tick. Each tick turns the accumulated tuning speed into a number of fixed steps. Steps
 * before CHARGE draw the orbit, play cues, and pull and burn nearby entities. The first step at or
 * after CHARGE detonates once and starts a lazy Carving, and later steps fade the afterglow and
 * widen the carve. The spell is removed once the carve is done past LIFE, or after HARD_CAP steps,
 * and end() then finishes any open crater and places the glowing heart exactly once.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.terrain.Carving;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9381;

/**
 * Parhelion: a small sun charging above a chosen point.
 *
 * <p>The cast is one continuous arc. A bright mark appears, a spiral of
 * light rises around it, entities around the chosen point are pulled
 * inward, the sphere detonates, and the surrounding terrain relaxes into
 * a cooled crater with exposed magma and a glowing heart.
 */
public final class ParhelionSpell {
    static final int CHARGE = 96;      // ticks of spiral
    static final int AFTERGLOW = 26;
    /**
     * LIFE is 122 steps; it only allows removal once carveDone is also true, while HARD_CAP
     * removes the spell regardless.
     */
    static final int LIFE = CHARGE + AFTERGLOW;

    private static final int HARD_CAP = 316;
    private static final double CARVE_SPREAD = 16.0;
    private static final int PULL_EVERY = 2;
    private static final int BURN_EVERY = 20;
    private static final int GOLD = 0xFFC45A;
    private static final int PALE = 0xFFF0C0;

    private static final class_2680 GLOWSTONE = class_2246.field_10171.method_9564();
    private static final class_2680 MAGMA = class_2246.field_10092.method_9564();
    private static final class_2680 BLACKSTONE = class_2246.field_23869.method_9564();
    private static final class_2680 NETHERRACK = class_2246.field_10515.method_9564();

    private static final List<ParhelionSpell> ACTIVE = new ArrayList<>();

    private final class_3218 level;
    private final UUID casterId;
    private final class_243 target;
    private final float radius;
    private final CastTuning tuning;
    private final double carveReach;

    /**
     * age is the next step index to run; clock is the fractional step budget built up from tuning
     * speed.
     */
    private int age;
    private double clock;
    private boolean detonated;
    private Carving carve;
    private boolean carveDone;
    private boolean heartPlaced;

    ParhelionSpell(class_3218 level, class_3222 caster, class_243 target,
                   float radius, CastTuning tuning) {
        this.level = level;
        this.casterId = caster.method_5667();
        this.target = target;
        this.radius = radius;
        this.tuning = tuning;
        // Always larger than radius; e.g. radius 14 gives 14*1.22+8 = 25.08 blocks, so surfaceAt
        // is also asked about columns past the saucer, where floorY returns the base height.
        carveReach = radius * 1.22 + 8.0;
    }

    static void start(ParhelionSpell spell) { ACTIVE.add(spell); }

    static boolean running(UUID id) {
        // Linear scan by caster UUID; casting code uses it to refuse overlapping spells from the
        // same player.
        for (ParhelionSpell spell : ACTIVE) if (spell.casterId.equals(id)) return true;
        return false;
    }

    static void tickAll() {
        // Iterates over a copy, so removals here and spells started during a tick do not disturb
        // the loop; a spell that throws is logged, treated as finished and still ended.
        for (ParhelionSpell spell : List.copyOf(ACTIVE)) {
            boolean finished;
            try {
                finished = spell.tick();
            } catch (RuntimeException e) {
                HyperionMod.LOG.error("SS-23 Parhelion failed and was stopped", e);
                finished = true;
            }
            if (!finished) continue;
            ACTIVE.remove(spell);
            spell.end();
        }
    }

    static void clear() {
        // end() runs before the list is cleared, so every unfinished crater is completed and its
        // heart placed.
        for (ParhelionSpell spell : ACTIVE) spell.end();
        ACTIVE.clear();
    }

    // -----------------------------------------------------------------
    private boolean tick() {
        // Every step index up to floor(clock) runs exactly once and in order; e.g. speed 1.5 runs
        // step 0 on the first tick, step 1 on the second and steps 2 and 3 on the third.
        int now = (int) Math.floor(clock);
        while (age <= now && age <= HARD_CAP) {
            step(age);
            age++;
        }
        // The tuning speed scales how many steps run per server tick.
        clock += tuning.speed();
        // Finished only when the cap is passed, or when the afterglow window is over and the carve
        // reports done.
        return age > HARD_CAP || (age > LIFE && carveDone);
    }

    private void step(int age) {
        if (age > HARD_CAP) return;
        // caster is null when no player in this level has casterId; it is passed on unchanged.
        class_3222 caster = caster();

        // Detonation fires on the first step at or after CHARGE and the flag keeps it to once;
        // that same step already runs afterglow step 0 and the first carve advance.
        if (!detonated && age >= CHARGE) {
            detonate(caster);
            detonated = true;
        }
        if (!detonated) {
            drawOrbit(age);
            sound(age);
            if (age % PULL_EVERY == 0) pull(caster, age);
            // Burn runs at ages 20, 40, 60 and 80, so four times per charge.
            if (age > 12 && age % BURN_EVERY == 0) burn(caster, age);
        } else {
            drawAfterglow(age - CHARGE);
            if (!carveDone) advanceCarve(age - CHARGE);
        }
    }

    private class_3222 caster() {
        for (class_3222 player : level.method_18456()) {
            if (player.method_5667().equals(casterId)) return player;
        }
        return null;
    }

    // -----------------------------------------------------------------
    /**
     * Entities do not snap into place. Each one receives a radial and a
     * vertical tether, then keeps a share of its own motion.
     */
    private void pull(class_3222 caster, int age) {
        // progress runs from 0 toward 1 over the charge; strength grows quadratically from 0.028
        // to just under 0.098, e.g. 0.0455 at age 48.
        double progress = age / (double) CHARGE;
        double strength = 0.028 + 0.070 * progress * progress;
        double reach = radius * 1.85;
        // The horizontal distance check below trims this square box to a cylinder of radius 1.85r,
        // spanning 6 below to 8 above the target.
        class_238 box = new class_238(target.field_1352 - reach, target.field_1351 - 6.0, target.field_1350 - reach,
                target.field_1352 + reach, target.field_1351 + 8.0, target.field_1350 + reach);
        for (class_1297 entity : level.method_8333(null, box,
                other -> StarBridge.affects(other, caster))) {
            double dx = target.field_1352 - entity.method_23317();
            double dz = target.field_1350 - entity.method_23321();
            double distance = Math.hypot(dx, dz);
            // Entities within 0.2 blocks are skipped, which also keeps the division by distance
            // away from zero.
            if (distance < 0.2 || distance > reach) continue;

            class_243 motion = entity.method_18798();
            // Existing horizontal motion is kept at 86% early and close to 94% by the end, then
            // the unit vector toward the target scaled by strength is added.
            double retained = 0.86 + 0.08 * progress;
            double vx = motion.field_1352 * retained + dx / distance * strength;
            double vz = motion.field_1350 * retained + dz / distance * strength;
            // Slight lift, capped, so the pull is not only along the ground.
            double vy = motion.field_1351 * 0.75 + 0.018 + 0.012 * progress;
            // Math.min caps only upward speed, at 0.16; an entity at rest gets vy 0.018 on the
            // first pull.
            entity.method_18800(vx, Math.min(0.16, vy), vz);
        }
    }

    /** Caught inside the charging sphere: punished a few times, not on every tick. */
    private void burn(class_3222 caster, int age) {
        double reach = radius * 1.25;
        class_238 box = new class_238(target.field_1352 - reach, target.field_1351 - 5.0, target.field_1350 - reach,
                target.field_1352 + reach, target.field_1351 + 7.0, target.field_1350 + reach);
        List<class_1297> nearby = level.method_8333(null, box,
                other -> StarBridge.affects(other, caster));
        // Heat grows with power, e.g. power 1 gives 2.7 per hit; only living entities passing
        // method_5805 within 1.25r horizontally are hit.
        float heat = 1.5f + 1.2f * tuning.power();
        for (class_1297 entity : nearby) {
            if (!(entity instanceof class_1309 living) || !living.method_5805()) continue;
            double distance = Math.hypot(living.method_23317() - target.field_1352,
                    living.method_23321() - target.field_1350);
            if (distance > reach) continue;
            StarBridge.hit(level, living, caster, heat);
            living.method_5639(3.0f);
        }
    }

    // -----------------------------------------------------------------
    private void detonate(class_3222 caster) {
        double reach = radius * 1.45;
        float blast = 10.0f + 9.0f * tuning.power();
        class_238 box = new class_238(target.field_1352 - reach, target.field_1351 - 5.0, target.field_1350 - reach,
                target.field_1352 + reach, target.field_1351 + 8.0, target.field_1350 + reach);
        for (class_1297 entity : level.method_8333(null, box,
                other -> StarBridge.affects(other, caster))) {
            if (!(entity instanceof class_1309 living) || !living.method_5805()) continue;
            double dx = living.method_23317() - target.field_1352;
            double dz = living.method_23321() - target.field_1350;
            // Distance is floored at 0.35 to keep the outward direction finite; an entity exactly
            // at the centre gets no horizontal push.
            double distance = Math.max(0.35, Math.hypot(dx, dz));
            if (distance > reach) continue;
            // fall scales damage and knockback from 1.0 at the centre down to 0.55 at the reach
            // edge; e.g. power 1 gives blast 19, so 19 at the centre and 10.45 at the edge.
            double fall = 1.0 - Math.min(1.0, distance / reach) * 0.45;
            StarBridge.hit(level, living, caster, blast * (float) fall);
            living.method_5639(7.0f);
            // Knockback is added to the current velocity: outward at 1.15*fall horizontally and
            // upward at 0.78*fall.
            living.method_18799(living.method_18798().method_1031(
                    dx / distance * 1.15 * fall, 0.78 * fall, dz / distance * 1.15 * fall));
        }

        double y = target.field_1351 + 1.2;
        level.method_65096(class_2398.field_11221, target.field_1352, y, target.field_1350,
                2, 0.35, 0.2, 0.35, 0.0);
        level.method_65096(class_9381.method_58256(class_2398.field_17909, PALE), target.field_1352, y,
                target.field_1350, 8, 0.55, 0.45, 0.55, 0.0);
        level.method_65096(new class_2390(GOLD, 2.2f), target.field_1352, y, target.field_1350,
                90, radius * 0.6, 1.2, radius * 0.6, 0.16);
        level.method_65096(class_2398.field_11207, target.field_1352, y, target.field_1350,
                30, 0.7, 0.7, 0.7, 0.22);
        level.method_43128(null, target.field_1352, y, target.field_1350, HyperionSounds.BURST,
                class_3419.field_15248, 1.15f, 0.84f);
        level.method_43128(null, target.field_1352, y, target.field_1350, HyperionSounds.CRACK,
                class_3419.field_15248, 0.9f, 1.18f);
        level.method_43128(null, target.field_1352, y, target.field_1350, HyperionSounds.SIZZLE,
                class_3419.field_15248, 0.72f, 1.05f);
        level.method_43128(null, target.field_1352, y, target.field_1350,
                class_3417.field_15152.comp_349(), class_3419.field_15248,
                0.85f, 0.72f);
        // The carve is created only here, so carve stays null until detonation and end() has
        // nothing to finish before then.
        startCarve();
    }

    private void startCarve() {
        // Carving gets floorY and surfaceAt as per-column callbacks; the spell then drives it
        // through tick, finish and done.
        carve = Carving.flatten(level, target, carveReach, this::floorY, this::surfaceAt, null)
                .perTick(24)
                .named("SS-23 Parhelion crater")
                .lazy();
    }

    private void advanceCarve(int age) {
        // With no carve there is nothing to wait for, so the spell can end right after LIFE.
        if (carve == null) { carveDone = true; return; }
        // The carved reach eases outward over 16 steps, then the carve is completed.
        double eased = smooth(age / CARVE_SPREAD);
        // Reach eases by smoothstep from 0 at age 0 to the full carveReach at age 16; e.g. age 8
        // gives half the reach.
        carve.tick(carveReach * eased);
        // From age 16 on, finish() is called every step until done() reports true.
        if (age >= 16) carve.finish();
        if (carve.done()) {
            carveDone = true;
            // The heart is painted only after the carve, over the finished floor.
            placeHeart();
        }
    }

    /** Completes an unfinished crater when the spell is removed. */
    private void end() {
        // The carveDone check stops end() from repeating work that advanceCarve already completed;
        // heartPlaced also keeps placeHeart to one run.
        if (carve != null && !carveDone) {
            carveDone = true;
            carve.finish();
            placeHeart();
        }
    }

    /** Saucer-shaped depth inside the radius, with a little noise. */
    private int floorY(int x, int z) {
        int base = (int) Math.floor(target.field_1351);
        double distance = Math.hypot(x + 0.5 - target.field_1352, z + 0.5 - target.field_1350);
        if (distance >= radius) return base;
        double t = distance / radius;
        // Depth peaks at 0.48r at the centre and falls to 0 at the rim, with hash noise of ±0.65;
        // e.g. radius 14 gives 6.72 at the centre, so after truncation the floor is 6 or 7 below
        // base.
        double depth = radius * 0.48 * (1.0 - t * t)
                + (hash(x, z) - 0.5) * 1.3;
        // The floor is clamped to one above method_31607() of the level.
        return Math.max(level.method_31607() + 1, base - (int) depth);
    }

    private class_2680 surfaceAt(int x, int y, int z, class_2680 old) {
        // Returns null when method_15769() on the old state's method_26227() is false, leaving
        // that block to Carving.
        if (!old.method_26227().method_15769()) return null;
        // t is horizontal distance over radius plus ±0.06 jitter, so band edges wobble; past the
        // radius t exceeds 1 and the outer band applies.
        double t = Math.hypot(x + 0.5 - target.field_1352, z + 0.5 - target.field_1350) / radius
                + (hash(x, z) - 0.5) * 0.12;
        // choice hashes different inputs than the jitter, so the block mix inside a band does not
        // follow the edge wobble.
        double choice = hash(z * 7 + 3, x * 11 - 5);
        // Bands: all GLOWSTONE below 0.16, 72% MAGMA to 0.56, 55% NETHERRACK to 0.86, then
        // BLACKSTONE with 32% MAGMA.
        if (t < 0.16) return GLOWSTONE;
        if (t < 0.56) return choice < 0.72 ? MAGMA : GLOWSTONE;
        if (t < 0.86) return choice < 0.55 ? NETHERRACK : BLACKSTONE;
        return choice < 0.32 ? MAGMA : BLACKSTONE;
    }

    private void placeHeart() {
        if (heartPlaced) return;
        heartPlaced = true;
        int cx = (int) Math.floor(target.field_1352);
        int cz = (int) Math.floor(target.field_1350);
        int base = floorY(cx, cz);
        // E.g. radius 14 gives core 1.54 and reach 3; cells within 1.54 of the centre become
        // GLOWSTONE, and cells out to 2.64 become a MAGMA shell.
        double coreRadius = Math.max(1.4, radius * 0.11);
        int reach = (int) Math.ceil(coreRadius) + 1;
        HashMap<class_2338, class_2680> blocks = new HashMap<>();

        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (distance > coreRadius + 1.1) continue;
                    class_2338 pos = new class_2338(cx + dx, base + dy, cz + dz);
                    blocks.put(pos, distance <= coreRadius ? GLOWSTONE : MAGMA);
                }
            }
        }
        Carving.paint(level, blocks);
    }

    private static double hash(int x, int z) {
        // Deterministic integer mix of the column coordinates, so floorY and surfaceAt agree for a
        // column on every call; the low 20 bits map onto 0.0 to 1.0 inclusive.
        long n = x * 374761393L + z * 668265263L;
        n = (n ^ (n >> 13)) * 1274126177L;
        n ^= (n >> 16);
        return (n & 0xFFFFFL) / 1048575.0;
    }

    // -----------------------------------------------------------------
    /**
     * The small sun: a ring of light along the rim and two arms spiralling
     * around the focus, closing in as the charge completes.
     */
    private void drawOrbit(int age) {
        double progress = age / (double) CHARGE;
        // grow widens the spiral over the first 18 steps and collapse shrinks it from age 72 to
        // 96; the radius goes from 0.22r out to 1.15r, then down to about 0.21r.
        double grow = smooth(age / 18.0);
        double collapse = smooth(Math.max(0.0, age - 72) / 24.0);
        double field = radius * (0.22 + 0.93 * grow) * (1.0 - 0.82 * collapse);
        // The quadratic term speeds up the spin: the advance per step grows by 0.012 radians each
        // step.
        double angle = 0.105 * age + 0.006 * age * age;
        double y = target.field_1351 + 2.35 + Math.sin(age * 0.16) * 0.32;

        // Nearly horizontal capture lines make the "gravity" legible
        // without drawing a noisy cage around the player.
        if (age % 3 == 0) {
            // Every third step, 10 tether points on a circle shrinking from r to 0.9r, with the
            // colour switching between GOLD and PALE every 10 steps.
            double tether = radius * (1.0 - 0.10 * progress);
            int lines = 10;
            for (int i = 0; i < lines; i++) {
                double around = Math.PI * 2.0 * i / lines + angle * 0.18;
                double px = target.field_1352 + Math.cos(around) * tether;
                double pz = target.field_1350 + Math.sin(around) * tether;
                int color = age % 20 < 10 ? GOLD : PALE;
                level.method_65096(new class_2390(color, 0.95f),
                        px, target.field_1351 + 0.1, pz, 1, 0.0, 0.02, 0.0, 0.0);
            }
        }

        for (int arm = 0; arm < 2; arm++) {
            // The two arms sit half a turn apart.
            double a = angle + Math.PI * arm;
            double px = target.field_1352 + Math.cos(a) * field;
            double pz = target.field_1350 + Math.sin(a) * field;
            double py = y + Math.sin(a * 2.0 + arm) * 0.22;

            level.method_65096(class_2398.field_11240, px, py, pz,
                    3, 0.035, 0.035, 0.035, 0.012);
            level.method_65096(class_2398.field_11207, px, py, pz,
                    2, 0.025, 0.025, 0.025, 0.006);
            if (age % 3 == 0) {
                level.method_65096(class_9381.method_58256(class_2398.field_17909, arm == 0 ? PALE : GOLD),
                        px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
            }
            if (age % 2 == 0) {
                level.method_65096(new class_2390(arm == 0 ? GOLD : PALE, 1.05f),
                        px, py - 0.08, pz, 4, 0.16, 0.05, 0.16, 0.005);
            }
        }
    }

    private void drawAfterglow(int age) {
        // Steps past AFTERGLOW draw nothing, though the carve may still be advancing.
        if (age > AFTERGLOW) return;
        // fade falls linearly from 1 to 0 over 26 steps while the puff rises 0.045 blocks per
        // step.
        double fade = 1.0 - age / (double) AFTERGLOW;
        double y = target.field_1351 + 0.55 + age * 0.045;
        level.method_65096(new class_2390(GOLD, 1.6f * (float) fade),
                target.field_1352, y, target.field_1350, 6, 0.22 * fade, 0.10, 0.22 * fade, 0.015);
        if (age < 9) {
            level.method_65096(class_2398.field_11207, target.field_1352, y, target.field_1350,
                    4, 0.18 * fade, 0.15, 0.18 * fade, 0.02);
        }
    }

    private void sound(int age) {
        double y = target.field_1351 + 1.0;
        // Cues fire at exact ages 0, 28 and 62; because tick visits every age in turn, a cue is
        // never skipped when several steps run in one tick.
        if (age == 0) {
            level.method_43128(null, target.field_1352, y, target.field_1350, HyperionSounds.HUM,
                    class_3419.field_15248, 0.85f, 0.72f);
            level.method_43128(null, target.field_1352, y, target.field_1350, HyperionSounds.MARK,
                    class_3419.field_15248, 0.52f, 1.42f);
            level.method_43128(null, target.field_1352, y, target.field_1350,
                    class_3417.field_14703, class_3419.field_15248,
                    0.38f, 1.55f);
        }
        if (age == 28) {
            level.method_43128(null, target.field_1352, y, target.field_1350, HyperionSounds.RISER,
                    class_3419.field_15248, 0.58f, 1.16f);
        }
        if (age == 62) {
            level.method_43128(null, target.field_1352, y, target.field_1350, HyperionSounds.DUSK,
                    class_3419.field_15248, 0.48f, 1.28f);
            level.method_43128(null, target.field_1352, y, target.field_1350,
                    class_3417.field_15045, class_3419.field_15248,
                    0.46f, 1.62f);
        }
    }

    private static double smooth(double value) {
        // Clamped smoothstep: 0 below 0, 1 above 1, and 3t²−2t³ in between.
        double t = Math.max(0.0, Math.min(1.0, value));
        return t * t * (3.0 - 2.0 * t);
    }
}
