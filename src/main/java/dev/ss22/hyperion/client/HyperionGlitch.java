/*
 * The feed's glitch, the top layer of the strike HUD. HyperionTelemetry calls render last every
 * frame it draws, with the strike's clock; the glitch shows only twice and briefly: a light
 * stutter while the feed locks on in the first clock units, and a hard tear through the impact
 * that dies away within about twenty units. It is nothing but fills: a few torn horizontal bands,
 * each a dark gap with red and cyan copies pulled apart, and a bright scan line at the peak. The
 * bands come from a hash of the strike's seed and a coarse step of the clock, so they hold still
 * for a moment, jump, and look the same on every replay of the same strike.
 */
package dev.ss22.hyperion.client;

import net.minecraft.class_332;

/**
 * A short screen-tear over the whole HUD when the feed comes up and when the star hits.
 */
public final class HyperionGlitch {

    /** Clock units a band layout holds before it jumps: about a third of a tick at normal pace. */
    private static final float STEP = 0.5F;
    /** The most bands one frame tears, at full strength on the largest strikes. */
    private static final int MAX_BANDS = 9;

    // The telemetry's own fringe colours, so the tear reads as the same feed breaking up.
    private static final int RED = 0xFF4030;
    private static final int CYAN = 0x30D8FF;
    private static final int GAP = 0x05080F;
    private static final int WHITE = 0xFFFFFF;

    /**
     * Only static members, so the class is never instantiated.
     */
    private HyperionGlitch() {
    }

    /**
     * Draws this frame's glitch, if any. sw and sh are the GUI size, clock the strike's clock,
     * boomTick the clock of the impact, seed the strike's seed and radius its blast radius in
     * blocks (a bigger blast tears more bands).
     */
    public static void render(class_332 g, int sw, int sh, float clock, int boomTick, int seed, float radius) {
        float amount = amount(clock, boomTick);
        // Below this the bands would be all but invisible; most frames of a strike end here.
        if (amount <= 0.02F || sw <= 0 || sh <= 0) {
            return;
        }
        // For example, radius 40 gives a weight of about 0.83 and radius 280 the full 1.
        float weight = Math.max(0.7F, Math.min(1.0F, 0.7F + radius / 300.0F));
        int bands = Math.min(MAX_BANDS, 1 + Math.round(8.0F * amount * weight));
        int step = (int) Math.floor(clock / STEP);
        for (int i = 0; i < bands; i++) {
            // Three independent draws per band: its row, its length and its pull.
            int h = hash(seed, step, i);
            float row = unit(h);
            float span = unit(hash(h, step, 1));
            float pull = unit(hash(h, step, 2)) * 2.0F - 1.0F;
            int y = (int) (row * sh);
            // Bands grow taller with the strength: up to 5 px at the lock-on, up to 8 at the impact.
            int height = 1 + (int) (unit(hash(h, step, 3)) * (2.0F + 6.0F * amount));
            // A band covers 30..100% of the width from a random start, clamped to the screen.
            int x0 = (int) (unit(hash(h, step, 4)) * sw * 0.7F);
            int x1 = Math.min(sw, x0 + (int) (sw * (0.3F + 0.7F * span)));
            // The two colour copies are pulled apart sideways, further the stronger the tear:
            // up to 14 px each way at full strength.
            int shift = Math.round(pull * 14.0F * amount);
            g.method_25294(x0, y, x1, y + height, argb(0.55F * amount, GAP));
            g.method_25294(x0 + shift - 2, y, x1 + shift - 2, y + height, argb(0.45F * amount, RED));
            g.method_25294(x0 - shift + 2, y, x1 - shift + 2, y + height, argb(0.45F * amount, CYAN));
        }
        // At the peak of the impact tear a single bright scan line crosses the whole screen.
        if (amount > 0.6F) {
            int y = (int) (unit(hash(seed, step, MAX_BANDS)) * sh);
            g.method_25294(0, y, sw, y + 1, argb(0.8F * (amount - 0.6F) / 0.4F, WHITE));
        }
    }

    /**
     * How hard the feed tears at this clock, 0..1: up to 0.45 while it locks on (clock 0..10),
     * then the impact: a four-unit rise to 1 and a fast fall, about 0.2 by ten units after it.
     */
    private static float amount(float clock, int boomTick) {
        float lockOn = 0.45F * (1.0F - smooth(clock / 10.0F));
        float since = clock - boomTick;
        float impact;
        if (since < -4.0F) {
            impact = 0.0F;
        } else if (since < 0.0F) {
            impact = smooth((since + 4.0F) / 4.0F);
        } else {
            // Gone for good 24 units after the impact, where the decay is already under 0.02.
            impact = since > 24.0F ? 0.0F : (float) Math.exp(-since / 6.0);
        }
        return Math.max(lockOn, impact);
    }

    /** A well-mixed 32-bit hash of three ints (the murmur3 finaliser over a simple fold). */
    private static int hash(int a, int b, int c) {
        int h = a * 0x9E3779B1 + b * 0x85EBCA77 + c * 0xC2B2AE3D;
        h ^= h >>> 16;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        h *= 0xC2B2AE35;
        h ^= h >>> 16;
        return h;
    }

    /** The hash's top 24 bits as a float in [0, 1). */
    private static float unit(int h) {
        return (h >>> 8) / (float) (1 << 24);
    }

    private static int argb(float alpha, int rgb) {
        // Clamped, then truncated to 0..255 and ORed over the 24-bit colour.
        int a = (int) (Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static float smooth(float t) {
        float x = Math.max(0.0F, Math.min(1.0F, t));
        return x * x * (3.0F - 2.0F * x);
    }
}
