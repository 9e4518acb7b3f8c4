/*
 * A circuit breaker for the mod's optional hooks. Each hook has a short key ("remote", "camera",
 * "dome", ...); a hook that throws is reported once through fail, which logs what failed and marks
 * its key broken, and every caller checks broken before trying that hook again. One key may cover
 * several hooks, so they go quiet together. Though it lives beside the client code, StarBridge
 * calls it on the server too, so it names no client type and is safe from any thread.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionMod;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one failing part of the mod from failing again every tick or frame: after the first
 * error its key stays broken for the rest of the session.
 */
public final class HyperionGuard {

	/**
	 * Keys that have failed. Concurrent, because the render thread, the client tick and the
	 * server thread all report here.
	 */
	private static final Set<String> BROKEN = ConcurrentHashMap.newKeySet();

	private HyperionGuard() {
	}

	/** Whether the hook under {@code key} has failed before and should not be tried again. */
	public static boolean broken(String key) {
		return BROKEN.contains(key);
	}

	/**
	 * Reports that the hook under {@code key} threw while doing {@code what} (a phrase such as
	 * "the camera shake hook"), and turns it off. Only the first failure of a key is logged;
	 * later ones for the same key are dropped silently.
	 */
	public static void fail(String key, String what, Throwable error) {
		// add is false when the key was already broken, which keeps the log to one entry a key.
		if (!BROKEN.add(key)) return;
		HyperionMod.LOG.error("SS-22 Hyperion turned off {} after an error; the rest of the mod"
				+ " carries on without it.", what, error);
	}
}
