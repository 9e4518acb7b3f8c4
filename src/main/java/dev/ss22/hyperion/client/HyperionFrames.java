/*
 * The script of the impact frames: which look each of the eight frames after an impact takes.
 * HyperionPostFx shows one frame per tick for the eight ticks after the impact (and, for the
 * pulsar, after every beat) and asks of(fx) for the mode of frame n, which it writes into
 * ScreenFx.impactMode for the Stellar Remote's compositor to draw. The script is fixed per event
 * (its kind and its seed) so the same strike never reshuffles its frames between two calls.
 */
package dev.ss22.hyperion.client;

/**
 * Impact-frame modes, eight per impact, in the order they are shown.
 *
 * <p>The modes are the compositor's looks by number. The launch flash uses {@link #WHITE};
 * the rest are the cut the impact plays: a white-out, the frame in ink, its negative, the
 * blast's own heat, and speed lines around the impact point.
 */
public final class HyperionFrames {

    // No look is numbered 0: a reset ScreenFx holds mode 0, so 0 would read as "no frame asked".
    /** Black silhouettes on white: the frame in ink. */
    static final int INK = 1;
    /** The frame turned negative. */
    static final int NEGATIVE = 2;
    /** A white-out; the mode the launch flash takes too. */
    static final int WHITE = 3;
    /** The frame seared in the blast's own colour. */
    static final int SEARED = 4;
    /** Speed lines drawn in toward the impact point. */
    static final int LINES = 5;

    /**
     * The plain strike: white first, then ink and negative trading frames, and the heat coming
     * through as it settles.
     */
    private static final int[] STRIKE = {WHITE, INK, NEGATIVE, INK, LINES, NEGATIVE, SEARED, SEARED};
    /**
     * A collapse hits harder and stays dark: ink and negative for longer, the lines pulling in,
     * and only the last frame lets the heat back.
     */
    private static final int[] COLLAPSE = {INK, NEGATIVE, INK, LINES, NEGATIVE, INK, LINES, SEARED};
    /**
     * A pulsar beat is cold and quick: a white cut, lines, and a flicker of negative; it plays
     * once per beat, so it keeps away from the warm frame.
     */
    private static final int[] PULSAR = {WHITE, LINES, NEGATIVE, WHITE, LINES, NEGATIVE, LINES, WHITE};

    /**
     * Only static members, so the class is never instantiated.
     */
    private HyperionFrames() {
    }

    /**
     * The eight impact-frame modes for this event, frame 0 first. Always a fresh array of eight,
     * so a caller may keep or change it.
     */
    public static int[] of(HyperionFx fx) {
        int[] script = (fx.isPulsar() ? PULSAR : fx.collapse() ? COLLAPSE : STRIKE).clone();
        // An odd seed swaps ink and negative, so two strikes side by side do not cut alike; the
        // seed is fixed for the event, so its frames are the same every call.
        if ((fx.seed() & 1) != 0) {
            for (int i = 0; i < script.length; i++) {
                if (script[i] == INK) {
                    script[i] = NEGATIVE;
                } else if (script[i] == NEGATIVE) {
                    script[i] = INK;
                }
            }
        }
        return script;
    }
}
