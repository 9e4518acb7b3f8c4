/*
 * Holds the two beats of a Hyperion strike that both sides must agree on: the tick the star lands
 * and how long a collapse stays open after it. Like PulsarTiming they are kept in frames of the
 * client's film and turned into ticks at 1.4 frames per tick, rounding up. Nothing here
 * names a client or a server type, so the HUD, the post effects and the spell all read it.
 */
package dev.ss22.hyperion;

/**
 * SS-22 · Hyperion — the shared beats, kept in frames and converted to ticks as the film counts them.
 */
public final class HyperionTiming {
	private HyperionTiming() {
	}

	/** The star touches the ground, in frames: the end of the client's descent. */
	private static final int IMPACT = 636;
	/** A collapse's black hole, from impact to its last frame. */
	private static final int HOLE_TAIL = 700;

	/**
	 * {@code frames} frames of the film, as ticks at 1.4 frames per tick, rounded up to whole
	 * ticks. Worked in whole numbers (1.4 = 7/5): 1.4F is a hair under 1.4, so dividing by it
	 * would make 700 frames 500.00001 ticks and round that up to 501.
	 */
	private static int at(int frames) {
		// For example, 636 frames is 3180 / 7 = 454.3 ticks, rounded up to 455.
		return (frames * 5 + 6) / 7;
	}

	/**
	 * The tick the star lands: ceil(636 / 1.4) = 455. The client's HyperionFx plays its impact cues
	 * on the same tick at speed 1, and the strike strikes, carves and sets its core on it.
	 */
	public static final int IMPACT_TICK = at(IMPACT);
	/**
	 * Ticks a collapse runs past impact: 700 / 1.4 = 500, so a collapsing strike ends once its age
	 * passes 455 + 500 = 955.
	 */
	public static final int HOLE_TAIL_TICK = at(HOLE_TAIL);
}
