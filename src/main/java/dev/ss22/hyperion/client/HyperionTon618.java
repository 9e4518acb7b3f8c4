/*
 * Reaches into another mod's hole effect through reflection and drives it from this client.
 * probe() loads that mod's classes once, finds the effect receiver, the payload constructor and
 * the static effect list by their shapes, and caches them in static fields. show(...) builds a
 * payload, hands it to the receiver, takes the effect it appended to the list, jumps it to a set
 * tick and shrinks its radius. hold() must then be called each frame to pin the effect, ease it to
 * full size and notice when it is gone, while clear() detaches the film and effect this class
 * owns. All state is static and nothing is synchronised.
 */
package dev.ss22.hyperion.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows TON 618's hole through reflection: its effect class and receiver are
 * matched by shape rather than by name, the hole is fed a payload built here,
 * then held in place and grown in each frame.  Every failure is quiet and
 * turns the feature off.
 */
public final class HyperionTon618 {

    private static final Logger LOGGER = LoggerFactory.getLogger("ss22-hyperion/ton618");

    /**
     * Set by the first complain call and never reset, so only the first problem in a run is logged
     * at warn level.
     */
    private static boolean warned;

    private HyperionTon618() {}

    /**
     * Logs at most once per run; later failures stay silent apart from ready turning false where
     * the caller sets it.
     */
    private static void complain(String what, Throwable t) {
        if (warned) return;
        warned = true;
        LOGGER.warn(what, t);
    }

    /**
     * Relative class names, completed by ton(...) or rimu(...) with the version prefix in between.
     */
    private static final String SKILL = "hole.b";
    private static final String PAYLOAD = "net.e";

    private static final String FX = "client.fx.";
    /**
     * Candidate effect class names, tried in order until one declares a static receiver taking
     * exactly the skill and payload types.
     */
    private static final String[] FX_NAMES = {"i", "j", "k", "l"};
    /**
     * Candidate holders of the static effect list; the first with a List field whose element type
     * is exactly the effect base class wins.
     */
    private static final String[] LIST_NAMES = {"e", "f", "g"};

    private static final String DIRECTOR = "client.cinematic.CutsceneDirector";
    private static final String SCENE = "client.cinematic.Cutscene";
    private static final String SUBJECT = "client.cinematic.Subject";
    private static final String RIG = "client.cinematic.CameraRig";
    private static final String POSE = "client.cinematic.CameraPose";
    private static final String SHOT = "client.cinematic.Shot";
    private static final String PATH = "client.cinematic.Shot$Path";

    /** Version package between the library root and the class, or empty. */
    private static String prefix = "";

    private static final int ARRIVE = 434;
    private static final int ARRIVE_END = 470;

    private static final int SPAN = 4096;
    /**
     * Written into both the int tick field and the double clock field of a new effect; growth in
     * hold() is counted from it.
     */
    private static final int HOLE_TICK = 330;
    private static final int GROW_TICKS = 10;        // ticks over which the hole grows to full radius
    /**
     * Fraction of the full radius a new hole starts at; hold() eases from this to 1.0.
     */
    private static final double GROW_SEED = 0.08;

    private static final int EAT = 186;
    private static final int EAT_END = 420;
    private static final int SETTLE = 430;
    private static final int DEVOUR = 298;

    private static final float PACE = 0.12080537F;

    /** Blocks across per unit of the payload's power. */
    private static final double RADIUS_PER_POWER = 400.0;

    /**
     * probe() runs its lookups only once and afterwards answers with the cached ready, so a failed
     * probe is never retried and a later failure in show keeps the feature off.
     */
    private static boolean probed;
    private static boolean ready;

    /** The skill instance handed to the receiver. */
    private static Object skill;
    private static Constructor<?> payload;
    private static Constructor<?> film;
    private static Method receive;
    private static Method subjectOf;
    private static Field effects;
    private static Field tick;
    private static Field clock;
    private static Field effectStart;
    private static Field effectCentre;
    private static Field effectRadius;
    private static double holeRadius;
    /**
     * Effect tick at which growth started, or -1 when no growth is running; hold() sets it back to
     * -1 once the radius reaches full size.
     */
    private static int growStartTick = -1;

    private static Field sceneNow;
    private static Field sceneNext;
    private static Field sceneSubject;
    private static Field sceneShots;
    private static Field sceneAge;
    private static Field sceneClock;
    private static Field sceneSpeed;
    private static Field sceneSkipped;
    private static Field sceneRig;
    private static Field sceneFullFrame;
    private static Field sceneFadeIn;
    private static Field scenePriority;
    private static Field directorWeight;
    private static Object playerRig;
    private static Constructor<?> shot;
    private static Class<?> path;
    private static Constructor<?> pose;
    private static int rigAsked;
    private static int pathAsked;
    private static int frames;
    private static Method weight;
    private static Method time;
    private static Method automatic;
    private static Method setAutomatic;
    private static Method enabled;
    private static Method setEnabled;

    /**
     * Payload id that made the receiver add an effect; found by find() on the first show and
     * reused for every later hole, -1 until then.
     */
    private static int index = -1;
    /**
     * The effect object taken from the list by show; null when no hole is held.
     */
    private static Object live;
    /**
     * Film object this class gave the director; dropped together with the hole.
     */
    private static Object own;
    private static long born;
    private static class_243 where;

    /** Whether TON 618's hole could be reached. */
    public static boolean shown() {
        return ready;
    }

    /**
     * Opens a hole {@code blocks} across at {@code at}.  Does nothing if TON
     * 618 cannot be reached or a hole is already open within two blocks.
     */
    public static void show(class_243 at, double blocks) {
        // Rejects a missing point or a non-positive size before any reflection; the class lookups
        // happen lazily on the first real call.
        if (at == null || blocks <= 0) return;
        if (!probe()) return;
        if (live != null && where != null && where.method_1025(at) < 4.0) return;   // already made one

        // Only one hole is kept: any earlier film and effect are removed before a new one is made.
        clear();

        try { HyperionFilm.clear(); } catch (Throwable ignored) {}

        class_310 mc = class_310.method_1551();
        // Without a player the owner id is -1 and the yaw 0, the same owner id find() uses for its
        // trial payloads.
        int self = mc.field_1724 == null ? -1 : mc.field_1724.method_5628();
        float yaw = mc.field_1724 == null ? 0f : mc.field_1724.method_36454();
        // Power is size over RADIUS_PER_POWER: 2000 blocks gives 5.0, 400 blocks gives 1.0.
        double power = blocks / RADIUS_PER_POWER;

        try {
            List<?> list = list();
            int before = list.size();

            // Keep the director out of automatic mode while the trial payloads and the hole are
            // received.
            boolean wasAutomatic = automatic == null || Boolean.TRUE.equals(automatic.invoke(null));
            // A null automatic counts as automatic, and a null setAutomatic skips both toggles;
            // the finally block restores automatic mode even if the receiver throws.
            if (wasAutomatic && setAutomatic != null) setAutomatic.invoke(null, false);
            try {
                // find() adds and removes trial effects, so it runs only while index is unset; if
                // no id works, ready drops to false and every later show returns at the probe.
                if (index < 0) index = find(at, yaw, power);
                if (index < 0) { ready = false; return; }

                Object packet = build(index, self, at, yaw, power);
                receive.invoke(null, skill, packet);
            } finally {
                if (wasAutomatic && setAutomatic != null) setAutomatic.invoke(null, true);
            }

            // The receiver is judged only by whether the list grew; if it did not, nothing is kept
            // and the feature turns off.
            if (list.size() <= before) {
                ready = false;
                complain("TON 618 built the hole and then dropped it; there will be none", null);
                return;
            }

            // The new effect is taken as the last list entry, which relies on the receiver
            // appending.
            Object fx = list.get(list.size() - 1);
            live = fx;
            where = at;
            born = mc.field_1687 == null ? 0L : mc.field_1687.method_75260();

            // Jump the effect to its late tick, place it here, and start it
            // small so it grows in.
            tick.setInt(fx, HOLE_TICK);
            // The first int and first double fields of the base both get HOLE_TICK. Example: a
            // radius of 50 read below is kept in holeRadius and written back as 4.0, which hold()
            // grows to 50 over ten ticks.
            clock.setDouble(fx, (double) HOLE_TICK);
            if (effectStart != null && effectCentre != null) {
                effectStart.set(fx, at);
                effectCentre.set(fx, at);
            }
            if (effectRadius != null) {
                holeRadius = effectRadius.getDouble(fx);
                effectRadius.setDouble(fx, holeRadius * GROW_SEED);
                growStartTick = HOLE_TICK;
            } else {
                growStartTick = -1;
            }
            LOGGER.info("TON 618 took the hole: {} blocks across at {}, effect tick {}.",
                    Math.round(blocks), at, HOLE_TICK);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflective or runtime failure, including a payload constructor that rejects
            // build's arguments, drops the hole and turns the feature off.
            ready = false;
            live = null;
            own = null;
            where = null;
            complain("TON 618 would not take the hole; there will be none", e);
        }
    }

    /**
     * Call this each frame while a hole is open: keeps it in place, grows it
     * in, and forgets it once TON 618 has dropped it.
     */
    public static void hold() {
        // A no-op when no hole is held, so it can be called every frame.
        if (live == null) return;
        try {
            // contains compares with equals; once the effect is gone, forget() drops the
            // references without touching the director or the list.
            if (!list().contains(live)) {
                // TON 618 has dropped the hole
                forget();
                return;
            }

            // Pin the hole to where it was placed.
            if (effectStart != null && effectCentre != null && where != null) {
                // Start and centre are rewritten every frame, so any movement the effect applies
                // between frames is undone.
                effectStart.set(live, where);
                effectCentre.set(live, where);
            }

            // Example: five ticks after the start f is 0.5, eased to 1 - 0.5³ = 0.875, giving
            // holeRadius × (0.08 + 0.92 × 0.875) = 0.885 of full size; at f = 0 it is 0.08,
            // matching what show wrote.
            if (growStartTick >= 0 && effectRadius != null && tick != null) {
                float f = (tick.getInt(live) - growStartTick) / (float) GROW_TICKS;
                // Clamped at 1 so the last step writes exactly holeRadius and growth stops; a tick
                // below the start clamps to 0.
                if (f >= 1f) { f = 1f; growStartTick = -1; }
                if (f < 0f) f = 0f;
                // cubic ease-out
                f = 1f - f;
                f = 1f - f * f * f;
                effectRadius.setDouble(live, holeRadius * (GROW_SEED + (1.0 - GROW_SEED) * f));
            }

            // frames counts hold() calls across all holes and is never reset; it logs on the 20th
            // call and then on every 200th.
            if (++frames == 20 || frames % 200 == 0) {
                int t = tick == null ? -1 : tick.getInt(live);
                Object now = sceneNow == null ? null : sceneNow.get(null);
                LOGGER.info("hole frame {}: effect tick {}, director has a film: {}, our film: {}",
                        frames, t, now != null, now == own);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A failure here forgets the hole but leaves ready alone, so the next show can try
            // again.
            LOGGER.warn("hole hold failed at frame {}: {}", frames, e.toString());
            forget();
        }
    }

    /** Takes our film off the director and removes our hole.  Safe anywhere. */
    public static void clear() {
        // The film is flagged skipped and taken off the director's current and pending slots only
        // where they still hold this class's film, so another film is left in place.
        if (own != null) {
            try {
                if (sceneSkipped != null) sceneSkipped.setBoolean(own, true);
                if (sceneNow != null && sceneNow.get(null) == own) sceneNow.set(null, null);
                if (sceneNext != null && sceneNext.get(null) == own) sceneNext.set(null, null);
            } catch (ReflectiveOperationException | RuntimeException ignored) {}
            own = null;
        }
        if (live == null) return;
        try {
            // Removal from the static list uses equals; failures are ignored and the references
            // are dropped anyway.
            list().remove(live);
        } catch (ReflectiveOperationException | RuntimeException ignored) {}
        live = null;
        where = null;
    }

    // ------------------------------------------------------------------
    // discovery

    private static boolean probe() {
        // probed is set before any lookup, so a throw part-way leaves the feature off for the rest
        // of the run.
        if (probed) return ready;
        probed = true;

        prefix = relocate();
        Class<?> skillClass;
        Class<?> payloadClass;
        try {
            // Classes are loaded without initialisation through this class's loader; if either
            // core class is missing the feature is off without a warning.
            skillClass = load(ton(SKILL));
            payloadClass = load(ton(PAYLOAD));
        } catch (ClassNotFoundException | LinkageError e) {
            ready = false;
            return false;
        }

        try {
            Class<?> fxClass = null;
            Method fxReceive = null;
            // Effect classes are matched by having a static receiver for (skill, payload), not by
            // name; the first hit in FX_NAMES order wins.
            for (String name : FX_NAMES) {
                Class<?> candidate = optional(ton(FX) + name);
                if (candidate == null) continue;
                Method m = receiver(candidate, skillClass, payloadClass);
                if (m != null) { fxClass = candidate; fxReceive = m; break; }
            }
            if (fxClass == null) throw new ClassNotFoundException("no TON 618 effect receiver under " + ton(FX));
            // The effect's direct superclass is the element type looked for in the shared list, so
            // an effect deriving straight from Object is refused.
            Class<?> fxBase = fxClass.getSuperclass();
            if (fxBase == null || fxBase == Object.class)
                throw new ClassNotFoundException("TON 618's effect has no shared base class");

            Field list = null;
            for (String name : LIST_NAMES) {
                Class<?> candidate = optional(ton(FX) + name);
                if (candidate == null) continue;
                list = list(candidate, fxBase);
                if (list != null) break;
            }

            // getField finds only a public field; the value read here is passed to every receiver
            // call.
            Field shared = skillClass.getField("a");
            skill = shared.get(null);
            payload = constructor(payloadClass);
            receive = fxReceive;
            effects = list;
            // tick and clock are the first non-static int and double fields declared on the base,
            // matched by type alone.
            tick = field(fxBase, int.class, false);
            clock = field(fxBase, double.class, false);
            effectStart = named(fxBase, class_243.class, "c");
            effectCentre = named(fxBase, class_243.class, "d");
            effectRadius = named(fxClass, double.class, "w");

            // These cinematic classes are loaded with load, not optional, so a missing one throws
            // to the catch below and ready stays false even when the effect pieces were all found.
            Class<?> subjectClass = load(rimu(SUBJECT));
            Class<?> sceneClass = load(rimu(SCENE));
            Class<?> directorClass = load(rimu(DIRECTOR));

            subjectOf = returns(fxClass, subjectClass);
            sceneNow = named(directorClass, sceneClass, "current");   // the running film
            sceneNext = named(directorClass, sceneClass, "pending");
            sceneSubject = named(sceneClass, subjectClass, "subject");
            sceneShots = named(sceneClass, List.class, "shots");
            sceneAge = named(sceneClass, int.class, "age");
            sceneClock = named(sceneClass, float.class, "elapsed");
            sceneSpeed = named(sceneClass, float.class, "speed");
            sceneSkipped = named(sceneClass, boolean.class, "skipped");
            sceneRig = named(sceneClass, load(rimu(RIG)), "rig");
            sceneFullFrame = named(sceneClass, boolean.class, "fullFrame");
            sceneFadeIn = named(sceneClass, int.class, "fadeIn");
            scenePriority = named(sceneClass, int.class, "priority");
            directorWeight = named(directorClass, float.class, "lastWeight");
            Class<?> poseClass = load(rimu(POSE));
            pose = pose(poseClass);
            path = load(rimu(PATH));
            shot = shot(load(rimu(SHOT)), path);
            playerRig = rig(load(rimu(RIG)), poseClass);
            weight = staticMethod(directorClass, "weight", float.class, subjectClass);
            time = staticMethod(directorClass, "time", float.class, subjectClass, float.class);
            film = film(sceneClass, subjectClass);
            automatic = staticMethod(directorClass, "automatic", boolean.class);
            setAutomatic = staticMethod(directorClass, "setAutomatic", boolean.class, boolean.class);
            enabled = staticMethod(directorClass, "enabled", boolean.class);
            setEnabled = staticMethod(directorClass, "setEnabled", boolean.class, boolean.class);

            // Only the effect pieces decide readiness; the cinematic fields and methods may still
            // be null.
            ready = payload != null && receive != null && effects != null
                    && tick != null && clock != null && skill != null;
            if (ready) {
                LOGGER.info("TON 618 reached (package '{}'): effect {} on base {}, effects {}.",
                        prefix.isEmpty() ? "none" : prefix,
                        fxClass.getSimpleName(), fxBase.getSimpleName(), list.getName());
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            ready = false;
            complain("TON 618 is installed but its hole could not be reached", e);
        }
        return ready;
    }

    /**
     * The segment of this package starting at "mc", without a trailing 'n',
     * as a package prefix; empty if there is none.
     */
    private static String relocate() {
        // Example: for a package "x.mcfoon.y", part is "mcfoon.y", stem "mcfoon", the trailing n
        // is cut and the prefix is "mcfoo."; the package declared above has no ".mc", so here the
        // prefix is empty.
        String pkg = HyperionTon618.class.getPackageName();
        int mc = pkg.indexOf(".mc");
        if (mc < 0) return "";
        String part = pkg.substring(mc + 1);
        int dot = part.indexOf('.');
        String stem = dot < 0 ? part : part.substring(0, dot);
        if (stem.endsWith("n")) stem = stem.substring(0, stem.length() - 1);
        return stem + ".";
    }

    private static String ton(String rest) {
        // With an empty prefix, ton("hole.b") is the library root followed directly by "hole.b".
        return "cyou.rimuru.ton618." + prefix + rest;
    }

    private static String rimu(String rest) {
        return "cyou.rimuru.rimulib." + prefix + rest;
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        // Passing false leaves the class uninitialised at lookup; its static initialiser runs on
        // first real use, such as reading the skill field.
        return Class.forName(name, false, HyperionTon618.class.getClassLoader());
    }

    /**
     * Swallows a missing or broken class so the name loops can move on to the next candidate.
     */
    private static Class<?> optional(String name) {
        try {
            return load(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** The first static List field of the exact element type: where the effects live. */
    private static Field list(Class<?> holder, Class<?> element) {
        // Matches by declared generic type, so a raw List, or a List of a subtype or supertype of
        // element, is skipped.
        for (Field f : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            if (!List.class.isAssignableFrom(f.getType())) continue;
            if (!(f.getGenericType() instanceof ParameterizedType pt)) continue;
            if (pt.getActualTypeArguments().length != 1) continue;
            if (pt.getActualTypeArguments()[0] != element) continue;
            f.setAccessible(true);
            return f;
        }
        return null;
    }

    /**
     * Gives the hole a film of its own, made current on the director: a
     * single shot from the player's eyes, or else the shots of a film already
     * queued or running, preferably one for the hole's subject.
     */
    private static void collar(Object fx, class_243 at, double blocks)
            throws ReflectiveOperationException {
        // Does nothing unless the current slot, the film constructor and the subject accessor were
        // all found.
        if (sceneNow == null || film == null || subjectOf == null) return;

        Object subject = subjectOf.invoke(fx);
        // The player's-eye shot is preferred; shots are borrowed only when viewing() could not
        // build one.
        List<?> shots = viewing();
        if (shots == null) {
            // Borrow the shots of a film for the same subject, pending first.
            Object pending = sceneNext == null ? null : sceneNext.get(null);
            Object current = sceneNow.get(null);
            // Donor order: the pending film for this subject, the current film for this subject,
            // then any pending film, then any current film; shots() rejects empty lists, so each
            // step can fall through.
            Object donor = pick(pending, subject);
            if (donor == null) donor = pick(current, subject);
            shots = shots(donor);
            if (shots == null) shots = shots(pending);
            if (shots == null) shots = shots(current);
        }
        if (shots == null || shots.isEmpty()) {
            complain("TON 618's hole has no film to stand in; there will be none", null);
            ready = false;
            return;
        }

        // Blank title and subtitle.
        Object scene = film.newInstance(subject, "", "", 0xFFFFFF, 0, shots);
        if (scenePriority != null) scenePriority.setInt(scene, 1000);
        if (sceneFullFrame != null) sceneFullFrame.setBoolean(scene, true);
        if (sceneFadeIn != null) sceneFadeIn.setInt(scene, 1300);
        if (sceneSpeed != null) sceneSpeed.setFloat(scene, PACE);
        if (playerRig != null && sceneRig != null) sceneRig.set(scene, playerRig);
        // Clock and age both start at ARRIVE, so the film opens part-way in rather than at zero.
        sceneClock.setFloat(scene, (float) ARRIVE);
        sceneAge.setInt(scene, ARRIVE);
        own = scene;

        // Setting current directly and clearing pending makes this film replace whatever was
        // running or queued.
        sceneNow.set(null, scene);                             // take the camera
        if (sceneNext != null) sceneNext.set(null, null);

        // The effect's tick and clock are reset to EAT together, as the film is installed.
        tick.setInt(fx, EAT);
        clock.setDouble(fx, (double) EAT);
        LOGGER.info("TON 618 took the hole: {} blocks across at {}, its film on tick {} eating from tick {}.",
                Math.round(blocks), at, ARRIVE, EAT);
    }

    private static List<?> shots(Object scene) throws IllegalAccessException {
        if (scene == null || sceneShots == null) return null;
        Object shots = sceneShots.get(scene);
        // A non-list or an empty list counts as no shots, which lets collar fall through to the
        // next donor.
        return shots instanceof List<?> list && !list.isEmpty() ? list : null;
    }

    private static Object pick(Object scene, Object subject) throws IllegalAccessException {
        if (scene == null || subject == null) return null;
        // Identity comparison: a film counts only if it holds the very same subject object.
        return sceneSubject.get(scene) == subject ? scene : null;
    }

    private static void forget() {
        // Drops references only; unlike clear(), it neither edits the director nor removes
        // anything from the effect list.
        live = null;
        own = null;
        where = null;
        growStartTick = -1;
    }

    // ------------------------------------------------------------------
    // reflection, by shape

    private static Constructor<?> constructor(Class<?> holder) {
        // Picks the public constructor with the most parameters, keeping the first seen on a tie;
        // build must match that constructor's parameter list exactly.
        Constructor<?> best = null;
        for (Constructor<?> c : holder.getDeclaredConstructors()) {
            if (!Modifier.isPublic(c.getModifiers())) continue;
            if (best == null || c.getParameterCount() > best.getParameterCount()) best = c;
        }
        if (best != null) best.setAccessible(true);
        return best;
    }

    /** Cutscene's (Subject, String, String, int, int, List) constructor. */
    private static Constructor<?> film(Class<?> sceneClass, Class<?> subjectClass) {
        try {
            // Exact parameter types are required; any other shape yields null, and collar then
            // does nothing.
            Constructor<?> c = sceneClass.getDeclaredConstructor(
                    subjectClass, String.class, String.class, int.class, int.class, List.class);
            c.setAccessible(true);
            return c;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Method receiver(Class<?> fx, Class<?> skill, Class<?> payload) {
        // Exact class identity is required for both parameters, so a method taking supertypes of
        // skill or payload is not matched.
        for (Method m : fx.getDeclaredMethods()) {
            if (!Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 2) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p[0] == skill && p[1] == payload) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    private static Method returns(Class<?> holder, Class<?> type) {
        // Takes the first non-static, no-argument method declared on holder whose return type is
        // exactly type; inherited methods are not searched.
        for (Method m : holder.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 0) continue;
            if (m.getReturnType() == type) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    private static Field field(Class<?> holder, Class<?> type, boolean isStatic) {
        for (Field f : holder.getDeclaredFields()) {
            // The static flag must match; for List the field type only needs to be assignable, for
            // any other type it must be identical, so int does not match Integer.
            if (Modifier.isStatic(f.getModifiers()) != isStatic) continue;
            Class<?> t = f.getType();
            boolean match = type == List.class ? List.class.isAssignableFrom(t) : t == type;
            if (!match) continue;
            f.setAccessible(true);
            return f;
        }
        return null;
    }

    private static Field named(Class<?> holder, Class<?> type, String name) {
        try {
            Field f = holder.getDeclaredField(name);
            // Both name and exact type must match; a right-named field of another type gives null,
            // which callers treat as absent.
            if (f.getType() != type) return null;
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Method staticMethod(Class<?> holder, String name, Class<?> returns, Class<?>... params) {
        try {
            // Looks up by name and parameter types among the methods declared on holder; callers
            // invoke the result with a null receiver, so only a static method works there.
            Method m = holder.getDeclaredMethod(name, params);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static List<?> list() throws IllegalAccessException {
        // Precondition: probe succeeded, since effects is null otherwise and this throws.
        return (List<?>) effects.get(null);
    }

    /**
     * Tries ids 0 to 63 until the receiver adds an effect for one, removes
     * that effect again and returns the id; -1 if none works.
     */
    private static int find(class_243 feet, float yaw, double power) throws ReflectiveOperationException {
        // Each trial uses owner -1 with the real point, yaw and power; a trial's added effect is
        // removed at once, so the search leaves the list as it found it.
        List<?> list = list();
        for (int id = 0; id < 64; id++) {
            int before = list.size();
            receive.invoke(null, skill, build(id, -1, feet, yaw, power));
            if (list.size() > before) {
                list.remove(list.size() - 1);
                return id;
            }
        }
        return -1;
    }

    private static Object build(int id, int owner, class_243 at, float yaw, double power)
            throws ReflectiveOperationException {
        return payload.newInstance(
                id, owner,
                at.field_1352, at.field_1351, at.field_1350,
                at.field_1352, at.field_1351, at.field_1350,
                yaw, 0L, new int[0], 0,
                (float) power, 1f);
    }

    // ------------------------------------------------------------------
    // the film

    /** A single shot of SPAN ticks looking out of the player's eyes. */
    private static List<?> viewing() {
        if (shot == null || path == null || pose == null) return null;
        try {
            // Any construction failure returns null, so the caller falls back to borrowing shots.
            Object eye = shot.newInstance(0, SPAN, 0, viewer(path, pose));
            List<Object> shots = new ArrayList<>(1);
            shots.add(eye);
            return shots;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** A Shot.Path whose pose(...) always answers with the player's view. */
    private static Object viewer(Class<?> pathClass, Constructor<?> poseCtor) {
        return Proxy.newProxyInstance(pathClass.getClassLoader(), new Class<?>[]{pathClass},
                (proxy, method, args) -> switch (method.getName()) {
                    case "pose" -> {
                        if (args == null || args.length != 3) yield null;
                        pathAsked++;
                        yield eye(poseCtor, args[1] instanceof Float f ? f : 1f);
                    }
                    case "toString" -> "ss22-hyperion viewer";
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    // Every other call gets null, which the JDK proxy turns into a
                    // NullPointerException when that method returns a primitive.
                    default -> null;
                });
    }

    private static Constructor<?> pose(Class<?> poseClass) {
        try {
            // Only a public constructor of (class_243, class_243, float, float) is accepted; eye()
            // supplies two points, the fov and 0.
            Constructor<?> c = poseClass.getConstructor(class_243.class, class_243.class, float.class, float.class);
            c.setAccessible(true);
            return c;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Constructor<?> shot(Class<?> shotClass, Class<?> pathClass) {
        try {
            Constructor<?> c = shotClass.getDeclaredConstructor(
                    int.class, int.class, int.class, pathClass);
            c.setAccessible(true);
            return c;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** A CameraRig whose correct(...) always answers with the player's view. */
    private static Object rig(Class<?> rigClass, Class<?> poseClass) {
        // Builds its own pose constructor; if none exists there is no rig proxy, and collar leaves
        // the scene's rig alone.
        Constructor<?> eyeCtor = pose(poseClass);
        if (eyeCtor == null) return null;
        return Proxy.newProxyInstance(rigClass.getClassLoader(), new Class<?>[]{rigClass},
                (proxy, method, args) -> switch (method.getName()) {
                    case "correct" -> {
                        // correct needs exactly four arguments and reads the fourth as the partial
                        // tick.
                        if (args == null || args.length != 4) yield null;
                        rigAsked++;
                        yield eye(eyeCtor, args[3] instanceof Float f ? f : 1f);
                    }
                    case "toString" -> "ss22-hyperion player rig";
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> null;
                });
    }

    private static Object eye(Constructor<?> ctor, float partialTick) throws ReflectiveOperationException {
        class_310 mc = class_310.method_1551();
        // Without a player a fixed pose from class_243.field_1353 toward (0, 0, 1) with 70 is
        // returned, so the proxies still answer.
        if (mc.field_1724 == null) {
            return ctor.newInstance(class_243.field_1353, new class_243(0.0, 0.0, 1.0), 70f, 0f);
        }
        class_243 eye = mc.field_1724.method_5836(partialTick);
        // The second point is the first offset by the vector from method_5828 at the same partial
        // tick.
        class_243 at = eye.method_1019(mc.field_1724.method_5828(partialTick));
        return ctor.newInstance(eye, at, fov(mc, null), 0f);
    }

    private static float fov(class_310 mc, Object pawn) {
        try {
            // The option is reached through methods named fov and get, so a missing method or a
            // non-Number value falls through to the next try.
            Object option = mc.field_1690.getClass().getMethod("fov").invoke(mc.field_1690);
            Object value = option.getClass().getMethod("get").invoke(option);
            if (value instanceof Number n) return n.floatValue();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall back to the given object's fov
        }
        try {
            // The second try calls the given object's own fov(); a null object throws here and is
            // caught, leaving 70.
            Object f = pawn.getClass().getMethod("fov").invoke(pawn);
            if (f instanceof Number n) return n.floatValue();
        } catch (ReflectiveOperationException | RuntimeException ignored) {}
        return 70f;
    }
}
