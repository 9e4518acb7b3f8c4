/*
 * Holds the spell's timeline in frames and converts it to server ticks at 1.4 frames per tick,
 * rounding up. beat gives a sweep's start frame, and sweep gives its progress at a frame time.
 */
package dev.ss22.hyperion;

/**
 * SS-23 · Pulsar — the shared beat list, kept in frames and converted to ticks with {@link #at}.
 */
public final class PulsarTiming {
	private PulsarTiming() {
	}

	/** The whole spell, in frames. */
	public static final int TOTAL = 620;
	/** Frames per tick. */
	public static final float PACE = 1.4F;

	/** The sky opens. */
	public static final int SKY_OPEN = 54;
	/** First of the six beats. */
	public static final int SHOOT = 236;
	/** End of the span the six beats are spread over; a seventh beat would fall here. */
	public static final int SWEEP_END = 548;

	public static final int SWEEPS = 6;
	/** The six beats are spaced every 52 frames across this interval. */
	public static final int SWEEP_SPAN = SWEEP_END - SHOOT;
	public static final float SPIN = 2.6F;
	/** Frames one sweep takes to run out. */
	public static final int SWEEP_DURATION = 34;

	/** {@code frames} frames of the spell, as ticks, rounded up to whole ticks. */
	public static int at(int frames) {
		// For example, 548 frames is 391.4 ticks, rounded up to 392.
		return (int) Math.ceil(frames / (double) PACE);
	}

	/**
	 * 620 frames become 443 ticks, and 236 become 169.
	 */
	public static final int TOTAL_TICK = at(TOTAL);
	public static final int SHOOT_TICK = at(SHOOT);

	/** Frame time of a sweep's beat. */
	public static float beat(int index) {
		// Index 0 gives 236 and index 5 gives 496; index 6 would reach SWEEP_END.
		return SHOOT + SWEEP_SPAN * (float) index / SWEEPS;
	}

	/**
	 * Progress of a sweep, in {@code [0,1]}: {@code 0} until its beat, {@code 1} once
	 * {@link #SWEEP_DURATION} frames have passed.
	 */
	public static float sweep(float now, int index) {
		var since = now - beat(index);
		if (since <= 0f) return 0f;
		if (since >= SWEEP_DURATION) return 1f;
		// At frame 253, index 0 is 17 frames in, giving 0.5.
		return since / SWEEP_DURATION;
	}
}
