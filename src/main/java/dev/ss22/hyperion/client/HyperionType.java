/*
 * The mod's display voice: every line of HUD and plate text goes through here, so the telemetry,
 * the collapse card and the custom-star plate all set type the same way. It is a thin layer over
 * rimulib's UiApi in its LABEL font: sizes are given in UI units where 9.5 is one UI row (the
 * font's own size, scale 1), and y is the top of the line like the game's own text, turned here
 * into the baseline UiApi draws on. Positions are floats and pass through the GUI's current pose,
 * so text drawn under a pushed scale (the plate, a shrunk label) scales with it.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.api.UiApi;

import net.minecraft.class_332;

/**
 * Left-aligned, centred and right-aligned text in the LABEL font, with and without a size, and
 * the width of a line.
 */
public final class HyperionType {

    /** One UI row: the LABEL font at scale 1. The size every call without a size uses. */
    private static final float ROW = 9.5F;
    /**
     * From the top of the line down to the baseline, as a share of the size: the same 0.7 em the
     * star HUD lowers its card text by.
     */
    private static final float CAP = 0.7F;

    /**
     * Only static members, so the class is never instantiated.
     */
    private HyperionType() {
    }

    /** Draws s with its left edge at x and its top at y, one UI row tall. */
    public static void left(class_332 g, String s, float x, float y, int argb) {
        left(g, s, x, y, ROW, argb);
    }

    /** Draws s with its left edge at x and its top at y, at size UI units (9.5 = a row). */
    public static void left(class_332 g, String s, float x, float y, float size, int argb) {
        // Nothing to draw for an empty line or a fully transparent colour; the fades in the
        // telemetry reach alpha 0 on their way out, and a 0 alpha must not read as opaque.
        if (s == null || s.isEmpty() || (argb >>> 24) == 0) {
            return;
        }
        // For example, size 13.6 draws at scale 13.6 / 9.5 ≈ 1.43 with its baseline 9.52 px
        // below y.
        UiApi.text(g, UiApi.Font.LABEL, s, x, y + size * CAP, 0F, size / ROW, argb);
    }

    /** Draws s centred on cx with its top at y, one UI row tall. */
    public static void centre(class_332 g, String s, float cx, float y, int argb) {
        centre(g, s, cx, y, ROW, argb);
    }

    /** Draws s centred on cx with its top at y, at size UI units. */
    public static void centre(class_332 g, String s, float cx, float y, float size, int argb) {
        // Half the measured width left of the centre, kept fractional so a line of odd width
        // does not lean a pixel to one side.
        left(g, s, cx - width(g, s, size) * 0.5F, y, size, argb);
    }

    /** Draws s ending at rightEdge with its top at y, one UI row tall. */
    public static void right(class_332 g, String s, float rightEdge, float y, int argb) {
        left(g, s, rightEdge - width(g, s, ROW), y, ROW, argb);
    }

    /** The width of s in GUI pixels at one UI row. */
    public static float width(class_332 g, String s) {
        return width(g, s, ROW);
    }

    /** The width of s in GUI pixels at size UI units; 0 for an empty line. */
    public static float width(class_332 g, String s, float size) {
        if (s == null || s.isEmpty()) {
            return 0F;
        }
        return UiApi.measure(g, UiApi.Font.LABEL, s, size / ROW);
    }
}
