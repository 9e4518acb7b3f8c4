/*
 * One-time diagnostics for the per-frame client paths. The render hooks call once(key, message)
 * every frame; only the first call for each key since the last reset() reaches the log, so the
 * log proves a path ran (and which way it went) without a line per frame. HyperionClient resets
 * it when a strike's payload arrives, so every strike logs its own proof once. The seen keys live
 * in one concurrent set, so a hook on another thread can neither double a line nor break the set.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionMod;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs one line per key until {@link #reset()}: "one-time proof that the per-frame path runs".
 *
 * <p>A key that several call sites share (for example "light", which reports a skip, an empty
 * batch or a draw) logs whichever of them comes first; the rest stay quiet until the next reset.
 */
public final class HyperionDiag {

    /**
     * Keys already logged since the last reset. Set.add is the test and the mark in one step, so
     * two threads racing on the same key still log it once.
     */
    private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();

    /**
     * Only static members, so the class is never instantiated.
     */
    private HyperionDiag() {
    }

    /**
     * Logs the message at info level if nothing has been logged under this key since the last
     * reset; otherwise does nothing.
     */
    public static void once(String key, String message) {
        // A null key would throw inside the concurrent set; it is folded into one shared key
        // instead, so a careless caller loses its line rather than its frame.
        if (!SEEN.add(key == null ? "" : key)) {
            return;
        }
        // The logger is already named "SS-22 Hyperion", so the line carries only the tag and the
        // message, e.g. "diag [dome] dome: drawn".
        HyperionMod.LOG.info("diag [{}] {}", key, message);
    }

    /**
     * Forgets every logged key, so each one logs again on its next call. Called once per strike.
     */
    public static void reset() {
        SEEN.clear();
    }
}
