/*
 * Stand-in for the library rimulib's Tuning (small working replacement): server-side settings
 * each namespace gives its erasing skills. The Stellar Remote's stand-in sets its own.
 */
package cyou.rimuru.rimulib.skill;

import java.util.HashMap;
import java.util.Map;

/** Per-namespace erase tuning: whether a strike removes outright, and the most one hit may deal. */
public final class Tuning {
    private static final Map<String, Boolean> FORCE_KILL = new HashMap<>();
    private static final Map<String, Float> MAX_DAMAGE = new HashMap<>();

    private Tuning() {}

    /** Whether strikes in the namespace remove a body outright (false until set). */
    public static synchronized boolean forceKill(String namespace) {
        return FORCE_KILL.getOrDefault(namespace, false);
    }

    /** The most damage one hit in the namespace may deal (no cap until set). */
    public static synchronized float maxDamage(String namespace) {
        return MAX_DAMAGE.getOrDefault(namespace, Float.MAX_VALUE);
    }

    /** Sets the namespace's force kill. */
    public static synchronized void forceKill(String namespace, boolean force) {
        FORCE_KILL.put(namespace, force);
    }

    /** Sets the namespace's damage cap (at least 0). */
    public static synchronized void maxDamage(String namespace, float max) {
        MAX_DAMAGE.put(namespace, Math.max(0F, max));
    }
}
