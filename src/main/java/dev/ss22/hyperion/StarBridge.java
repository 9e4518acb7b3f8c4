/*
 * Joins Hyperion, and optionally the Pulsar, to the largest visible skill set in the remote's
 * namespace, and holds the world helpers both skills' casts call. install() runs once: it tries
 * the library's extend call and falls back to writing the library's static registry maps and the
 * set's skill list by reflection. watch() is meant to be called repeatedly after that; at most
 * once a second it rebuilds the set's lists so our skills stay on them. Shared static state is the
 * installed flag, the problem text and the time of the last check. The rest are stateless helpers:
 * aiming at the ground, pushing players out of a zone, lifting and settling the caster, and
 * striking targets under the remote's erase policy.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.erase.ErasePolicy;
import cyou.rimuru.rimulib.erase.Erasure;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;
import cyou.rimuru.rimulib.skill.Tuning;

import dev.ss22.hyperion.client.HyperionGuard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * The one place SS-22 Hyperion meets the Shooting Star.
 *
 * <p>Hyperion (and, when enabled, the Pulsar) joins the Stellar Remote's skill list instead of
 * needing a keybind of its own. This class also holds the world helpers the skills share.</p>
 */
public final class StarBridge {

    /**
     * Always first in SKILLS, so with the Pulsar on, Hyperion is offered before it.
     */
    public static final HyperionSkill SKILL = HyperionSkill.INSTANCE;

    /** SS-23 Pulsar. Joins the remote only beside Hyperion rather than replacing it. */
    public static final PulsarSkill PULSAR = PulsarSkill.INSTANCE;

    /**
     * Whether the Stellar Remote grows a second key for the Pulsar.
     *
     * <p>Opt-in through the {@code ss22.pulsar} system property; by default only Hyperion joins.</p>
     */
    private static final boolean PULSAR_ON = Boolean.getBoolean("ss22.pulsar");

    /** Every skill SS-22 puts on the remote, in key-slot order. */
    private static final Skill[] SKILLS = PULSAR_ON
            ? new Skill[]{SKILL, PULSAR} : new Skill[]{SKILL};

    /** Namespace of the Stellar Remote's skills, tuning and damage types. */
    private static final String REMOTE = "shooting_star_demo";

    /** Hands one press to the cast that owns the pressed skill. */
    private static final SkillSet.Caster<Skill> CASTER = (player, skill, press) ->
            skill == PULSAR
                    ? PulsarCasting.cast(player, CastTuning.of(press))
                    : HyperionCasting.cast(player, CastTuning.of(press));

    /** Why Hyperion is not on the remote; empty once installed. */
    static String problem = "not attempted";

    /**
     * System.nanoTime() of the last check watch() made; compared by subtraction, which stays
     * correct if nanoTime wraps.
     */
    private static long checkedAt;
    /**
     * Set only by install() and never cleared; it stops repeat installs and gates watch() and both
     * index getters.
     */
    private static boolean installed;

    /**
     * Static members only; never instantiated.
     */
    private StarBridge() {}

    public static boolean installed() {
        return installed;
    }

    public static String problem() {
        return problem;
    }

    /** Index in the remote's rows this install put Hyperion under, or {@code -1}. */
    public static int skillIndex() {
        return installed ? SkillSet.indexOf(SKILL) : -1;
    }

    /** Index in the remote's rows this install put the Pulsar under, or {@code -1}. */
    public static int pulsarIndex() {
        // Stays -1 when the property is off, even after a successful install.
        return installed && PULSAR_ON ? SkillSet.indexOf(PULSAR) : -1;
    }

    /**
     * Puts Hyperion on the Stellar Remote's skill list, with a key slot of its own.
     *
     * <p>Uses {@link SkillSet#extend} where the library has it, and otherwise writes the
     * remote's registry fields directly.</p>
     */
    public static synchronized void install() throws ReflectiveOperationException {
        // The method is synchronized, so concurrent callers run one at a time and only the first
        // does the join.
        if (installed) return;
        // Both skills already have an owning set, so nothing is written; the Pulsar only needs one
        // when the property is on.
        if (SkillSet.of(SKILL) != null && (!PULSAR_ON || SkillSet.of(PULSAR) != null)) {
            installed = true;
            problem = "";
            return;
        }

        // Throws when no visible set has skills, leaving installed false and problem unchanged.
        SkillSet remote = remote();
        if (remote.skills.isEmpty()) {
            throw new IllegalStateException("the Stellar Remote has no skills to join");
        }
        // A library without SkillSet.extend fails to link here; fall back to the reflective append.
        int slot;
        try {
            // Linking fails here only on a library without extend; that error is caught below.
            slot = extend(remote);
        } catch (NoSuchMethodError | NoClassDefFoundError expectedOnlyOnStock) {
            // Any exception thrown by append propagates and install() ends without setting
            // installed.
            slot = append(remote);
        }
        // Reached only after a join succeeds, so a failed install leaves problem at its earlier
        // text.
        installed = true;
        problem = "";
        if (PULSAR_ON) {
            // slot + 1 is logged as a one-based skill number beside the zero-based key slots.
            HyperionMod.LOG.info("SS-22 Hyperion and SS-23 Pulsar joined the Stellar Remote "
                    + "as skills #{} and #{} (key slots {} and {}).",
                    slot + 1, SkillSet.indexOf(PULSAR) + 1, SkillSet.indexOf(SKILL), SkillSet.indexOf(PULSAR));
        } else {
            HyperionMod.LOG.info("SS-22 Hyperion joined the Stellar Remote as skill #{} (key slot {}).",
                    slot + 1, SkillSet.indexOf(SKILL));
        }
    }

    /**
     * Puts Hyperion back if something took it out, at most once a second.
     *
     * <p>Rebuilds the remote's {@code skills} field from its {@code rows}, keeping whatever else
     * the rows hold and adding back any of our skills that went missing. Failures are reported
     * through {@link HyperionGuard} under {@code "remote"}, which also stops further checks.</p>
     */
    public static void watch() {
        // Once the guard has marked "remote" broken, every later call returns here.
        if (!installed || HyperionGuard.broken("remote")) return;
        long now = System.nanoTime();
        // 1_000_000_000 ns is one second; earlier calls return without touching the lists.
        if (now - checkedAt < 1_000_000_000L) return;
        checkedAt = now;

        try {
            // Uses whichever set owns Hyperion now, not remote(), so the check follows our skill
            // wherever it is registered.
            SkillSet remote = SkillSet.of(SKILL);
            if (remote == null) return;

            // Fields are private to the library; a missing field throws and is handled by the
            // catch below.
            Field rowsField = SkillSet.class.getDeclaredField("rows");
            Field skillsField = SkillSet.class.getDeclaredField("skills");
            rowsField.setAccessible(true);
            skillsField.setAccessible(true);
            List<Skill> rows = (List<Skill>) rowsField.get(remote);
            List<Skill> skills = (List<Skill>) skillsField.get(remote);
            // A set whose lists are not filled yet is left for a later pass.
            if (rows == null || skills == null) return;

            // Rows not in the skill list are kept and named in the log line.
            StringBuilder inherited = new StringBuilder();
            // Starts from the skill list to keep its order; rows missing from it are then
            // appended.
            List<Skill> fresh = new ArrayList<>(skills);

            // E.g. skills [A, B] and rows [A, B, C] give fresh [A, B, C] and C's id in the log
            // line.
            for (Skill row : rows) {
                if (!fresh.contains(row)) {
                    fresh.add(row);
                    inherited.append(' ').append(row.id());
                }
            }
            // Our skills missing from both lists go at the end, in key-slot order.
            for (Skill ours : SKILLS) {
                if (!fresh.contains(ours)) fresh.add(ours);
            }
            // Nothing to do when both lists already hold the same skills and none of ours is missing.
            if (skills.size() == rows.size() && skills.containsAll(rows) && fresh.size() == rows.size()) return;

            // Rebuild the rows in place and point the skill list at a read-only view of them.
            rows.clear();
            // fresh is a separate copy, so clearing rows first loses nothing, even when skills is
            // a view of rows from an earlier pass.
            rows.addAll(fresh);
            // The view shares storage with rows, so later changes to rows show through the skill
            // list.
            skillsField.set(remote, Collections.unmodifiableList(rows));

            HyperionMod.LOG.info("SS-22 Hyperion put the Stellar Remote's skill list back"
                            + " ({} skills{}).", rows.size(),
                    inherited.isEmpty() ? "" : ", keeping" + inherited);
        } catch (Throwable failure) {
            // Any failure, including reflection and cast errors, is reported and also disables
            // further checks.
            HyperionGuard.fail("remote", "the Stellar Remote's skill list", failure);
        }
    }

    /**
     * Registers our skills on the remote through the library.
     *
     * @return Hyperion's slot
     */
    private static int extend(SkillSet remote) {
        // The library does the registering; the result is -1 if Hyperion did not end up in the
        // skill list.
        remote.extend(SKILLS, CASTER);
        return remote.skills.indexOf(SKILL);
    }

    /**
     * Puts our skills on the remote by writing its registry fields, for libraries without
     * {@link SkillSet#extend}.
     *
     * @return Hyperion's slot
     */
    private static int append(SkillSet remote) throws ReflectiveOperationException {
        // Static maps read with no type check; a mismatch surfaces as a ClassCastException on
        // first use.
        Map<String, List<Skill>> byNamespace = field("BY_NAMESPACE");
        Map<Skill, SkillSet> owner = field("OWNER");
        Map<Skill, Integer> index = field("INDEX");
        Field skills = SkillSet.class.getDeclaredField("skills");
        skills.setAccessible(true);

        List<Skill> list = byNamespace.get(remote.namespace());
        List<Skill> old = (List<Skill>) skills.get(remote);
        // A namespace with no list, or a set without skills, makes the whole install fail before
        // anything is written.
        if (list == null || old == null || old.isEmpty()) {
            throw new IllegalStateException("the Stellar Remote has no skills to join");
        }
        // All the new skills join or none do: the registry entries made here are undone if the
        // field write fails.
        List<Skill> added = new ArrayList<>(old);
        // Tracks only the skills this call registered, so a rollback never removes entries that
        // were there before.
        List<Skill> inserted = new ArrayList<>();
        for (Skill skill : SKILLS) {
            // Each skill is added at most once, even if the set already holds it.
            if (!added.contains(skill)) {
                added.add(skill);
                // The index is the list size before the append, e.g. 5 for a list of five, which
                // is where the skill lands.
                index.put(skill, list.size());
                list.add(skill);
                owner.put(skill, remote);
                inserted.add(skill);
            }
        }
        try {
            // Replaces the field with a fresh list instead of changing the old one in place.
            skills.set(remote, added);
        } catch (ReflectiveOperationException | RuntimeException failed) {
            // Undoes the namespace list, owner and index entries for exactly the skills added
            // above.
            for (Skill skill : inserted) {
                list.remove(skill);
                owner.remove(skill);
                index.remove(skill);
            }
            // Rethrown so install() fails and installed stays false.
            throw failed;
        }
        // Position in the set's new skill list, which can differ from the namespace index stored
        // above.
        return added.indexOf(SKILL);
    }

    /** The visible remote skill set with the most skills. */
    private static SkillSet remote() {
        SkillSet remote = null;
        for (SkillSet set : SkillSet.all(REMOTE)) {
            // Hidden and empty sets are never picked.
            if (set.hidden || set.skills.isEmpty()) continue;
            // The comparison is strict, so on a tie the set listed first wins.
            if (remote == null || set.skills.size() > remote.skills.size()) remote = set;
        }
        if (remote == null) {
            throw new IllegalStateException(
                    "The Shooting Star registered no Stellar Remote skills");
        }
        return remote;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(String name) throws ReflectiveOperationException {
        Field field = SkillSet.class.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) reads a static field; the unchecked cast fails only when the caller uses the
        // value.
        return (T) field.get(null);
    }

    /** A refusal shown to the caster on the action bar. */
    public static void deny(class_3222 caster, String text) {
        // Wraps the plain string as a literal text component.
        deny(caster, class_2561.method_43470(text));
    }

    /** A refusal shown to the caster on the action bar. */
    public static void deny(class_3222 caster, class_2561 text) {
        // The second argument puts the message on the action bar, not in chat.
        caster.method_7353(text, true);
    }

    /**
     * Where the caster is aiming, for the skills whose reach is the ground.
     *
     * <p>A block hit along the eye ray is used as is. On a miss, the end of the ray at
     * {@code range} is held to a horizontal circle of {@code maxDist} around the caster and
     * settled on the surface below it.</p>
     */
    public static class_243 aimGround(class_3222 caster, double range, double maxDist) {
        class_1937 level = caster.method_51469();
        class_243 eye = caster.method_33571();
        // End of the eye ray at range, in the direction the caster is looking.
        class_243 look = eye.method_1019(caster.method_5828(1.0F).method_1021(range));
        // Collision shape only, with fluids ignored, so the ray passes through water.
        class_3965 hit = level.method_17742(new class_3959(eye, look, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, caster));

        // On a miss the ray's end point stands in for a hit.
        class_243 at = hit.method_17783() == class_239.class_240.field_1333 ? look : hit.method_17784();
        boolean toLook = hit.method_17783() == class_239.class_240.field_1333;
        if (toLook) {
            double dx = at.field_1352 - caster.method_23317();
            double dz = at.field_1350 - caster.method_23321();
            // Horizontal distance only; height plays no part in the clamp.
            double span = Math.sqrt(dx * dx + dz * dz);
            double x = at.field_1352;
            double z = at.field_1350;
            // E.g. caster at x 0, z 0, ray end at 30, 40: span 50, maxDist 20, point becomes 12,
            // 16.
            if (span > maxDist) {
                x = caster.method_23317() + dx * maxDist / span;
                z = caster.method_23321() + dz * maxDist / span;
            }
            // The caster's own block height is the fallback when the column has no surface or is
            // unloaded.
            at = new class_243(x, surface(level, x, z, class_3532.method_15357(caster.method_23318())), z);
        }
        return at;
    }

    /** Two seconds of strong resistance and fire resistance for the caster. */
    public static void ward(class_3222 caster) {
        // 40 ticks is two seconds; amplifier 4 is level V.
        caster.method_6092(new class_1293(class_1294.field_5907, 40, 4, true, false, true));
        caster.method_6092(new class_1293(class_1294.field_5918, 40, 0, true, false, true));
    }

    /**
     * Moves every living, non-spectating player within {@code exclusion} of the centre, other than
     * {@code spare}, out to {@code distance} from it (see {@link #setDown}).
     *
     * @return how many were moved
     */
    public static int eject(class_3218 level, class_243 center, double exclusion, double distance, double lift, UUID spare) {
        int pushed = 0;
        for (class_3222 player : level.method_18456()) {
            // A null spare spares nobody, because a UUID never equals null.
            if (!player.method_5805() || player.method_7325() || player.method_5667().equals(spare)) continue;
            // Horizontal distance; a player exactly on the exclusion edge is still moved.
            if (Math.hypot(player.method_23317() - center.field_1352, player.method_23321() - center.field_1350) <= exclusion) {
                setDown(player, center, distance, lift);
                pushed++;
            }
        }
        return pushed;
    }

    /**
     * Lifts the caster at least 24 blocks above the landing point (and at least one above where
     * they are), with slow falling.
     */
    static void lift(class_3222 caster, class_243 landing) {
        // Dismounts first so the teleport moves the caster, not the vehicle.
        if (caster.method_5765()) caster.method_5848();
        // E.g. caster at y 70, landing y 64: max(71, 70 + 24) = 94; landing y 100 gives 124.
        double height = Math.max(caster.method_23318() + 1, Math.max(caster.method_23318(), landing.field_1351) + 24);
        caster.method_5859(caster.method_23317(), height, caster.method_23321());
        caster.method_38785();
        // 1600 ticks of slow falling outlasts the lift so the caster floats until settle() runs.
        caster.method_6092(new class_1293(class_1294.field_5906, 1600, 0, true, false, true));
    }

    /**
     * Ends a {@link #lift}.
     *
     * <p>A caster within three blocks of the ground is set on it. Otherwise a caster within
     * {@code radius} of the centre swaps slow falling for resistance and fire resistance, and one
     * outside it keeps slow falling for longer.</p>
     */
    static void settle(class_3222 caster, class_243 centre, double radius) {
        // The centre's block height is the fallback; + 1 is the first free block above the top.
        int land = landing(caster.method_51469(), caster.method_23317(), caster.method_23321(),
                class_3532.method_15357(centre.field_1351)) + 1;
        double drop = caster.method_23318() - land;

        // E.g. caster at y 67 over a top at 64 lands at 65: drop 2, so they are set on the ground.
        if (drop <= 3) {
            caster.method_5859(caster.method_23317(), land, caster.method_23321());
            caster.method_38785();
            return;
        }

        caster.method_38785();
        // Strictly inside the radius; a caster on its edge gets the longer slow falling.
        if (Math.hypot(caster.method_23317() - centre.field_1352, caster.method_23321() - centre.field_1350) < radius) {
            caster.method_6016(class_1294.field_5906);
            // 600 ticks is thirty seconds of both effects.
            caster.method_6092(new class_1293(class_1294.field_5907, 600, 4, true, false, true));
            caster.method_6092(new class_1293(class_1294.field_5918, 600, 0, true, false, true));
        } else {
            // Without the swap the caster would drop from height with only the lift's slow
            // falling.
            caster.method_6092(new class_1293(class_1294.field_5906, 1200, 0, true, false, true));
        }
    }

    /**
     * Ejects everyone else from the exclusion zone, then lifts the caster if they stand inside it.
     *
     * @return whether the caster was lifted
     */
    static boolean clearOut(class_3218 level, class_3222 caster, class_243 centre, double exclusion, double distance) {
        // Others are set down 14 blocks above the ground outside the zone.
        eject(level, centre, exclusion, distance, 14, caster.method_5667());
        // Uses the same inclusive edge as eject(), so a caster on the line is lifted.
        if (Math.hypot(caster.method_23317() - centre.field_1352, caster.method_23321() - centre.field_1350) > exclusion) return false;

        lift(caster, centre);
        return true;
    }

    /**
     * Moves a player to {@code distance} from the centre, in the direction they already are from
     * it, at least {@code fall} blocks above the ground there, with slow falling.
     */
    public static void setDown(class_3222 player, class_243 center, double distance, double fall) {
        double dx = player.method_23317() - center.field_1352;
        double dz = player.method_23321() - center.field_1350;
        double length = Math.hypot(dx, dz);
        // A player standing on the centre is sent along the +x axis.
        double ox = length < 1.0E-4 ? 1 : dx / length;
        double oz = length < 1.0E-4 ? 0 : dz / length;

        // E.g. centre 0, 0, player at 3, 4, distance 20: unit direction 0.6, 0.8, target 12, 16.
        double x = center.field_1352 + ox * distance;
        double z = center.field_1350 + oz * distance;
        int ground = landing(player.method_51469(), x, z, class_3532.method_15357(center.field_1351));
        // Never lowers a player who is already higher than the ground plus fall.
        double y = Math.max(player.method_23318(), ground + 1 + fall);

        if (player.method_5765()) player.method_5848();
        player.method_5859(x, y, z);
        player.method_38785();
        // 300 ticks covers the descent from the added height.
        player.method_6092(new class_1293(class_1294.field_5906, 300, 0, true, false, true));
    }

    /** Strikes one body under the remote's erase policy. */
    public static void strike(class_3218 level, class_1309 target, class_3222 caster) {
        Erasure.strike(policy(), level, target, caster);
    }

    /** Hits one body for {@code damage} under the remote's erase policy. */
    public static void hit(class_3218 level, class_1309 target, class_3222 caster, float damage) {
        Erasure.hit(policy(), level, target, caster, damage);
    }

    private static ErasePolicy policy() {
        // Built on each call, so the current force-kill and max-damage tuning in the remote's
        // namespace applies to every hit.
        return ErasePolicy.unmake(damage("shooting_star"), damage("shooting_star_hit"))
                .forceKill(Tuning.forceKill(REMOTE), Tuning.maxDamage(REMOTE));
    }

    private static class_5321<class_8110> damage(String path) {
        // Damage-type key in the remote's namespace, not in ours.
        return class_5321.method_29179(class_7924.field_42534, class_2960.method_60655(REMOTE, path));
    }

    /**
     * Whether a skill should act on this entity: a living non-player that is neither the caster
     * nor on the caster's team, and not spectating.
     */
    public static boolean affects(class_1297 entity, class_3222 caster) {
        // Non-living entities and dead ones are rejected first.
        if (!(entity instanceof class_1309 living) || !living.method_5805()) return false;
        if (entity instanceof class_1657) return false;
        // With a null caster only the living, player and spectator checks apply.
        if (caster != null && (entity == caster || entity.method_5794(caster))) return false;
        return !entity.method_7325();
    }

    /**
     * The world-surface height at a point, or {@code guess} when the chunk is not loaded or the
     * column has no surface.
     */
    static int surface(class_1937 level, double x, double z, int guess) {
        int bx = class_3532.method_15357(x);
        int bz = class_3532.method_15357(z);
        // Checks whether the chunk is loaded without loading it.
        if (!level.method_8477(new class_2338(bx, level.method_31607(), bz))) return guess;
        // Fetches the chunk before reading its heightmap.
        level.method_8497(bx >> 4, bz >> 4);
        int top = level.method_8624(class_2902.class_2903.field_13203, bx, bz);
        // A top at or one above the world's bottom counts as an empty column.
        return top <= level.method_31607() + 1 ? guess : top;
    }

    /**
     * The motion-blocking height at a point ignoring leaves, loading the chunk, or {@code guess}
     * when the column has no surface.
     */
    private static int landing(class_1937 level, double x, double z, int guess) {
        int bx = class_3532.method_15357(x);
        int bz = class_3532.method_15357(z);
        // Loads the chunk when needed, unlike surface().
        level.method_8497(bx >> 4, bz >> 4);
        int top = level.method_8624(class_2902.class_2903.field_13203, bx, bz);
        return top <= level.method_31607() + 1 ? guess : top;
    }
}
