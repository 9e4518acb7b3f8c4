/*
 * The client's side of the star view and the star lock. showing() decides each frame whether the
 * star view is up: while the player holds the Stellar Remote's set and Hyperion is the skill
 * selected on it. strength() fades the view in from the tick it came up. The server's lock
 * payload lands in lock(); locked() turns it into an index into HyperionStars.ALL for the HUD, and
 * lockLeft() drains from 1 to 0 over the lock's 400 ticks. Times are the level's game time, the
 * same clock the server measures the lock against, so the bar and the server run out together; a
 * lock the server drops (taken, a day/night flip, no sky) arrives as its own "-1" payload.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.skill.SkillHolder;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionStars;

import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Client-side star view and lock state: whether the stars are shown, how strongly, which star is
 * locked and how much of the lock is left.
 *
 * <p>All state is static and touched only on the client thread: the lock through the receiver's
 * queued task, the rest from the frame.
 */
public final class HyperionStarsClient {

    /**
     * Ticks the view takes to fade in: half a second, quick enough to follow a skill switch.
     */
    private static final float FADE_TICKS = 10.0F;

    /** The locked star's wire index, or -1 when none is locked. */
    private static int star = -1;
    /** The locked star's custom id, or "" for a seed star. */
    private static String id = "";
    /** Game time the lock arrived; the server locked at the same tick. */
    private static long lockedAt;

    /** Whether the view was up at the last showing() call. */
    private static boolean shown;
    /** Game time the view last came up; strength() counts from it. */
    private static long shownAt;

    /**
     * Only static members, so the class is never instantiated.
     */
    private HyperionStarsClient() {
    }

    /**
     * Takes the server's lock: the star's wire index (the seed index, or 6 + n over the player's
     * own placed stars) and its custom id ("" for a seed star). A negative index clears the lock.
     */
    public static void lock(int star, String id) {
        if (star < 0) {
            clearLock();
            return;
        }
        HyperionStarsClient.star = star;
        HyperionStarsClient.id = id == null ? "" : id;
        // A second lock on the same star restarts the timer, as the server's does.
        lockedAt = now();
    }

    /** Forgets the lock and the view's fade; on disconnect, so nothing carries into the next world. */
    public static void forget() {
        clearLock();
        shown = false;
        shownAt = 0L;
    }

    /**
     * Whether the star view is up: the player holds the set Hyperion belongs to and Hyperion is
     * the skill selected on it. Called every frame by the HUD and the light, which both draw
     * nothing while it is false.
     */
    public static boolean showing() {
        class_310 mc = class_310.method_1551();
        boolean on = false;
        if (mc.field_1724 != null) {
            // Hyperion joins the Stellar Remote's set, so "the set" is whichever set it was
            // added to; null until it has joined one.
            SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
            on = set != null && SkillHolder.holds(mc.field_1724, set)
                    && ClientSkills.selected(set) == HyperionSkill.INSTANCE;
        }
        // The rising edge restarts the fade, so every return of the view fades in afresh.
        if (on && !shown) {
            shownAt = now();
        }
        shown = on;
        return on;
    }

    /**
     * The view's fade, 0..1: 0 when it is not up, rising smoothly to 1 over the first
     * {@value #FADE_TICKS} ticks after it came up. delta is the frame's partial tick.
     */
    public static float strength(float delta) {
        if (!shown) {
            return 0.0F;
        }
        long now = now();
        // A clock that went backwards (a new level) would hold the fade below 0 for good, so the
        // start is pulled back to now.
        if (now < shownAt) {
            shownAt = now;
        }
        float t = Math.min(1.0F, (now - shownAt + delta) / FADE_TICKS);
        // Smoothstep, so the labels ease in rather than pop: 5 ticks in gives 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * The locked star's index in {@link HyperionStars#ALL}, or -1 when none is locked, the lock
     * has run out, or the star is not in this client's sky.
     */
    public static int locked() {
        if (star < 0 || now() - lockedAt > HyperionStars.LOCK_TICKS) {
            // A lapsed lock reads as none at once; the server's own "-1" follows on its tick.
            return -1;
        }
        if (!id.isEmpty()) {
            // An own star is found by its id, so the lock follows the star even if the list was
            // folded differently; the wire index counts the same stars in the same order, so
            // normally the two agree.
            for (int i = HyperionStars.BASE_SIZE; i < HyperionStars.ALL.size(); i++) {
                HyperionStars.Star s = HyperionStars.ALL.get(i);
                if (s.custom() && id.equals(s.id())) {
                    return i;
                }
            }
            return -1;
        }
        // Seed stars lead ALL in wire order, so their wire index is their index.
        return star < HyperionStars.ALL.size() ? star : -1;
    }

    /**
     * The share of the lock still left, 1 when it is fresh and 0 when it has run out or there is
     * none; partial is the frame's partial tick.
     */
    public static float lockLeft(float partial) {
        if (locked() < 0) {
            return 0.0F;
        }
        // For example, 100 ticks into a 400-tick lock leaves 0.75.
        float used = (now() - lockedAt + partial) / (float) HyperionStars.LOCK_TICKS;
        return Math.max(0.0F, Math.min(1.0F, 1.0F - used));
    }

    private static void clearLock() {
        star = -1;
        id = "";
        lockedAt = 0L;
    }

    /** The client level's game time, or 0 without a level. */
    private static long now() {
        class_638 level = class_310.method_1551().field_1687;
        return level == null ? 0L : level.method_75260();
    }
}
