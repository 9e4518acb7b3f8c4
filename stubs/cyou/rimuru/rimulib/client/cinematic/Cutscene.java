/*
 * Stand-in for rimulib's cinematic Cutscene: a film about one Subject, a list of Shots laid out
 * in film ticks, and how it plays (its clock, speed, fade-in, priority, whether it ends on a hard
 * cut, whether it fills the frame, an optional CameraRig). A small working replacement written
 * from this mod's calls; the fields HyperionTon618 reads or writes by reflection (subject, shots,
 * age, elapsed, speed, skipped, rig, fullFrame, fadeIn, priority) are declared here with those
 * exact names and types and are not final. CutsceneDirector plays it.
 */
package cyou.rimuru.rimulib.client.cinematic;

import java.util.ArrayList;
import java.util.List;

/** A film: shots over film ticks, played by {@link CutsceneDirector}. */
public final class Cutscene {

    /** Maps the frame's partial tick to the film's time in ticks. */
    public interface Clock {
        float at(float partialTick);
    }

    public Subject subject;
    /** The shots in the order given; declared as a plain List (HyperionTon618 matches the type). */
    public List shots;
    public final String tier;
    public final String title;
    public final int colour;

    /** Ticks this film has been playing. */
    public int age;
    /** Film time in ticks at the last tick; advanced by speed each tick unless a clock is set. */
    public float elapsed;
    /** Film ticks per game tick. */
    public float speed = 1f;
    /** Set when the film is stopped before its end. */
    public boolean skipped;
    /** Optional last correction of every pose. */
    public CameraRig rig;
    /** Fills the whole frame (no letterbox). */
    public boolean fullFrame;
    /** Milliseconds over which the film takes the camera. */
    public int fadeIn;
    /** A film of higher priority replaces a running one; equal or lower waits as pending. */
    public int priority;
    /** Ends by cutting straight back to the player instead of easing back. */
    boolean hardCut;
    private Clock clock;

    public Cutscene(Subject subject, String tier, String title, int colour, int fadeIn, List<Shot> shots) {
        this.subject = subject;
        this.tier = tier;
        this.title = title;
        this.colour = colour;
        this.fadeIn = fadeIn;
        this.shots = new ArrayList<>(shots);
    }

    /** Takes film time from {@code clock} instead of counting ticks. */
    public Cutscene clock(Clock clock) {
        this.clock = clock;
        elapsed = clock.at(0f);
        return this;
    }

    public Cutscene hardCut() {
        hardCut = true;
        return this;
    }

    public Cutscene fullFrame() {
        fullFrame = true;
        return this;
    }

    public Cutscene priority(int priority) {
        this.priority = priority;
        return this;
    }

    /** The latest end tick among the shots; 0 for a film without shots. */
    public int lastShotEnd() {
        int end = 0;
        for (Object s : shots) end = Math.max(end, ((Shot) s).end);
        return end;
    }

    /** Film time at this frame. */
    public float time(float partialTick) {
        return clock != null ? clock.at(partialTick) : elapsed + speed * partialTick;
    }

    /** Stopped, or its time has reached the end of the last shot. */
    public boolean finished() {
        return skipped || shots.isEmpty() || time(0f) >= lastShotEnd();
    }

    /** One game tick of playing. */
    void tick() {
        age++;
        elapsed = clock != null ? clock.at(0f) : elapsed + speed;
    }

    /** Index of the shot that holds film time {@code t}: the last one started by then (the first before any). */
    int shotAt(float t) {
        int at = 0;
        for (int i = 0; i < shots.size(); i++) {
            if (((Shot) shots.get(i)).start <= t) at = i;
        }
        return at;
    }
}
