/*
 * Stand-in for rimulib's cinematic CutsceneDirector: plays one Cutscene at a time. Each frame it
 * takes the film's time, finds the shot that holds it, asks that shot's Path for the camera pose
 * (a sweep eases over from the previous shot), lets the film's CameraRig correct it, and keeps the
 * pose and how strongly the film holds the camera (lastWeight) for the camera to use. A film that
 * ends without a hard cut keeps its last pose for a short ease back. A small working replacement
 * written from this mod's calls; the statics HyperionTon618 reads by reflection (current, pending,
 * lastWeight, weight, time, automatic, setAutomatic, enabled, setEnabled) are declared here.
 * Stand-in hooks for the start: tick() once per client tick, frame(partialTick) once per frame.
 */
package cyou.rimuru.rimulib.client.cinematic;

import net.minecraft.client.main.Report;

/** Plays films: one current, one waiting. */
public final class CutsceneDirector {

    /** Ticks a film without a hard cut takes to hand the camera back. */
    private static final int EASE_BACK = 10;

    /** The running film, or null. */
    public static Cutscene current;
    /** A film waiting for the current one to end, or null. */
    public static Cutscene pending;
    /** How strongly the film held the camera at the last frame, 0..1. */
    public static float lastWeight;

    private static boolean automatic = true;
    /** The player's setting for spell cutscenes: on unless rimulib.cutscenes is false. */
    private static boolean enabled = !"false".equals(System.getProperty("rimulib.cutscenes"));
    /** The last pose handed out, or null. */
    private static CameraPose pose;
    /** A film easing the camera back after its end, its ticks since the end. */
    private static Cutscene leaving;
    private static int leftAgo;
    /** The shot shown at the last frame, to note cuts. */
    private static int shown = -1;

    private CutsceneDirector() {}

    /** Whether films may play at all. */
    public static boolean enabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Whether a pending film starts on its own once the current one ends. */
    public static boolean automatic() {
        return automatic;
    }

    public static void setAutomatic(boolean on) {
        automatic = on;
    }

    /** A film is running. */
    public static boolean active() {
        return current != null && !current.finished();
    }

    /** The running film's time for {@code subject}, or NaN when no film of that subject runs. */
    public static float time(Subject subject, float partialTick) {
        if (current == null || current.subject != subject || current.finished()) return Float.NaN;
        return current.time(partialTick);
    }

    /** How strongly the film of {@code subject} holds the camera now; 0 when it is not running. */
    public static float weight(Subject subject) {
        if (current == null || current.subject != subject || current.finished()) return 0f;
        return fadeIn(current, 0f);
    }

    /**
     * Plays {@code scene} if the camera is free or it outranks the running film; otherwise it
     * waits as pending (a later one of at least its priority takes its place) and false comes back.
     */
    public static boolean play(Cutscene scene) {
        if (scene == null || !enabled || scene.finished()) return false;
        if (active() && scene.priority <= current.priority) {
            if (pending == null || scene.priority >= pending.priority) pending = scene;
            return false;
        }
        if (current != null) {
            // Outranked (or over and not yet ticked away).
            if (!current.finished()) current.skipped = true;
            end(current);
        }
        start(scene);
        return true;
    }

    /** Stops the film of {@code subject}, running or pending. */
    public static void stop(Subject subject) {
        if (pending != null && pending.subject == subject) pending = null;
        if (current != null && current.subject == subject) {
            current.skipped = true;
            end(current);
        }
    }

    /** Stand-in hook, once per client tick: advances the film, ends it at its end, starts a pending one. */
    public static void tick() {
        if (leaving != null && ++leftAgo >= EASE_BACK) leaving = null;
        if (current != null) {
            current.tick();
            if (current.finished()) end(current);
        }
        if (current == null && pending != null && automatic) {
            Cutscene next = pending;
            pending = null;
            if (!next.finished()) start(next);
        }
    }

    /**
     * Stand-in hook, once per frame: the camera pose the film asks for, or null when no film holds
     * the camera; {@link #lastWeight} says how strongly to apply it over the player's own view.
     */
    public static CameraPose frame(float partialTick) {
        if (current != null && current.finished()) end(current);
        if (current == null) {
            if (leaving == null) {
                lastWeight = 0f;
                pose = null;
            } else {
                // Eases back from the film's last pose.
                lastWeight = Math.max(0f, 1f - (leftAgo + partialTick) / EASE_BACK);
            }
            return pose;
        }
        Cutscene scene = current;
        float t = scene.time(partialTick);
        int at = scene.shotAt(t);
        Shot shot = (Shot) scene.shots.get(at);
        CameraPose now = shot.pose(t, partialTick);
        if (shot.blend > 0 && at > 0 && t - shot.start < shot.blend) {
            // A sweep: from where the shot before ends, smoothly into this one.
            Shot before = (Shot) scene.shots.get(at - 1);
            float f = Math.max(0f, (t - shot.start) / shot.blend);
            f = f * f * (3f - 2f * f);
            CameraPose from = before.path.pose(before, partialTick, 1f);
            if (from != null && now != null) now = from.blend(now, f);
        }
        if (scene.rig != null && now != null) {
            CameraPose fixed = scene.rig.correct(scene, now, t, partialTick);
            if (fixed != null) now = fixed;
        }
        if (at != shown) {
            shown = at;
            Report.note("film", "shot " + (at + 1) + "/" + scene.shots.size() + " from tick " + shot.start
                    + (shot.blend > 0 ? " (sweep)" : " (cut)"));
        }
        lastWeight = fadeIn(scene, partialTick);
        pose = now;
        return pose;
    }

    /** The pose handed out at the last frame, or null. */
    public static CameraPose pose() {
        return pose;
    }

    private static float fadeIn(Cutscene scene, float partialTick) {
        if (scene.fadeIn <= 0) return 1f;
        // A tick is 50 ms.
        return Math.min(1f, (scene.age + partialTick) * 50f / scene.fadeIn);
    }

    private static void start(Cutscene scene) {
        current = scene;
        leaving = null;
        shown = -1;
        Report.note("film", "playing '" + scene.title + "' (" + scene.tier + "): " + scene.shots.size()
                + " shots over " + scene.lastShotEnd() + " ticks");
    }

    private static void end(Cutscene scene) {
        if (current == scene) current = null;
        Report.note("film", "ended '" + scene.title + "' after " + scene.age + " ticks"
                + (scene.skipped ? ", stopped" : ""));
        if (!scene.hardCut && pose != null) {
            leaving = scene;
            leftAgo = 0;
        } else {
            leaving = null;
        }
    }
}
