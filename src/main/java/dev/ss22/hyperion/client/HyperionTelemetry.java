/*
 * Draws the heads-up telemetry for the top strike each frame, layered over the star HUD and the
 * general HUD. render is the only entry point: it picks the top effect, drops out for pulsars,
 * filming, an absent world or a faded-out feed, then works out the player's horizontal distance
 * and two clamped clocks before calling each private drawer in a fixed back-to-front order. The
 * drawers share nothing but the arguments they receive and the argb and smooth helpers, so each
 * can be moved or dropped on its own.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionText;
import dev.ss22.hyperion.HyperionTiming;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Client presentation of a strike — the on-screen telemetry and its global flash.
 *
 * <p>Draws the corner readouts, the phase line, the title banners, the danger warning, a T-minus
 * bar and a full-screen impact flash for the top strike, then hands the last layer to
 * {@link HyperionGlitch}.
 *
 * <p>It is skipped entirely while the developer camera is filming. Shares the
 * {@linkplain HyperionType display voice} with the rest of the HUD.
 */
public final class HyperionTelemetry {

    /**
     * Only static members, so the class is never instantiated.
     */
    private HyperionTelemetry() {
    }

    /**
     * Runs once per frame. Later draw calls land on top of earlier ones, so the call order here is
     * the stacking order, with the glitch last.
     */
    public static void render(class_332 g, float tickDelta) {
        // Drawn before any early return, so the star HUD shows even when no strike is active.
        HyperionStarHud.render(g, tickDelta);
        HyperionFx spectacle = HyperionFx.top();
        if (spectacle == null || spectacle.isPulsar()) {
            // no strike in hand, or a pulsar: the feed stays down
            return;
        }
        if (HyperionFilm.filming()) {
            return;
        }
        HyperionDiag.once("hud", "hud: drawing the strike's readout and tints");
        HyperionHud.render(g, tickDelta);
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return; // off-world; there is nowhere to draw from
        }
        class_327 font = mc.field_1772;
        int sw = g.method_51421();
        int sh = g.method_51443();
        final int M = 6;

        // clock drives fades and phases, while elapsed, capped at IMPACT_TICK, drives the T-plus
        // and T-minus counters.
        float elapsed = spectacle.clock(tickDelta);
        int boomTick = 636;
        // how strongly the feed is drawn at all — it fades in, and steps aside after the impact
        float intensity = smooth(elapsed / 12f)
                * (1f - smooth((elapsed - (boomTick + 60f - 24f)) / 24f));
        if (intensity <= 0.01f) {
            return;
        }

        class_243 target = spectacle.target();
        // With no player entity the target stands in for the player, so the distance becomes 0 and
        // the warning and full-strength flash both apply.
        class_243 player = (mc.field_1724 != null) ? mc.field_1724.method_73189() : target;
        double dx = player.field_1352 - target.field_1352;
        double dz = player.field_1350 - target.field_1350;
        double distToTarget = Math.hypot(dx, dz); // horizontal distance only

        // Capped so the phase line and bar freeze at their impact state instead of running on; the
        // lock readout takes the running clock, so its blast front grows after the impact.
        float shownElapsed = Math.min(elapsed, boomTick);
        float flight = Math.min(spectacle.elapsed(tickDelta), HyperionTiming.IMPACT_TICK);

        uplink(g, font, sw, M, flight);
        lock(g, font, sw, M, elapsed, flight, distToTarget, spectacle);
        phase(g, font, sw, M, shownElapsed, boomTick);
        banner(g, font, sw, sh, elapsed, boomTick);
        warning(g, font, sw, sh, elapsed, distToTarget, spectacle.radius() * 1.25, intensity);
        bar(g, font, sw, sh, M, shownElapsed, boomTick);
        flash(g, sw, sh, elapsed, boomTick, distToTarget, spectacle.radius(), intensity);
        // the glitch is drawn on the very top layer so nothing covers it
        HyperionGlitch.render(g, sw, sh, elapsed, boomTick, spectacle.seed(), spectacle.radius());
    }

    // ================================================================ UPLINK (top-left)

    private static void uplink(class_332 g, class_327 font, int sw, int M, float flight) {
        HyperionFx spectacle = HyperionFx.top();
        String name = HyperionText.get("ss22.hyperion.hud.name");
        text(g, font, name, M, M, CYAN, 0.9f);
        if (spectacle != null) {
            // so you know what pattern you're watching
            int spectralClass = spectacle.spectralClass();
            // The spectrum tag is placed right after the name's measured width so the two read as
            // one line.
            int nameW = Math.round(HyperionType.width(g, name));
            text(g, font, " [" + HyperionVisuals.spectrumOf(spectralClass) + "]", M + nameW, M,
                    HyperionVisuals.inkRgbOf(spectralClass), 0.9f);
        }
        // Minecraft runs 20 ticks per second, so flight 100 prints as "T+005.00"; the width of 6
        // includes the decimal point.
        text(g, font, String.format("T+%06.2f", flight / 20f), M, M + 10, WHITE, 0.85f);
    }

    // ================================================================ LOCK (top-right)

    private static void lock(class_332 g, class_327 font, int sw, int M, float elapsed, float flight,
            double distToTarget, HyperionFx spectacle) {
        int right = sw - M;

        String status;
        int statusColor;
        if (flight < HyperionTiming.IMPACT_TICK) {
            // Seconds left: 50 ticks remaining gives 2.5, printed as "T-02.50" in amber; below 1
            // second it turns red.
            float t = (HyperionTiming.IMPACT_TICK - flight) / 20f;
            status = String.format("T-%05.2f", t);
            statusColor = (t < 1.0f) ? RED : ((t < 3.0f) ? AMBER : WHITE);
        } else {
            status = "T+00.00";
            statusColor = RED;
        }
        right(g, font, status, right, M, statusColor, 1.0f);

        // before the impact: distance to the target; after it: the radius of the blast front
        String range = (elapsed < 636f)
                ? HyperionText.get("ss22.hyperion.hud.range", (int) Math.round(distToTarget))
                : HyperionText.get("ss22.hyperion.hud.front",
                        Math.round(fxRadius(elapsed, 636, spectacle.radius())));
        right(g, font, range, right, M + 10, DIM, 0.85f);
    }

    // ============================================================ PHASE (top-centre)

    private static void phase(class_332 g, class_327 font, int sw, int M, float elapsed, int boomTick) {
        // With boomTick 636 the phases split at about tick 235 and tick 445, then impact from 636
        // on.
        float p1 = boomTick * 0.37f;
        float p2 = boomTick * 0.70f;
        String phase;
        if (elapsed < p1) {
            phase = HyperionText.get("ss22.hyperion.hud.phase.lock");
        } else if (elapsed < p2) {
            phase = HyperionText.get("ss22.hyperion.hud.phase.entry");
        } else if (elapsed < boomTick) {
            phase = HyperionText.get("ss22.hyperion.hud.phase.descent");
        } else {
            phase = HyperionText.get("ss22.hyperion.hud.phase.impact");
        }
        String line = "[ " + phase + " ]";
        // Before impact the alpha pulses between 0.3 and 1.0; from impact on it holds steady.
        float pulse = (elapsed < boomTick) ? (0.65f + 0.35f * (float) Math.sin(elapsed * 0.35)) : 1.0f;
        centred(g, font, line, sw / 2, M + 20, RED, 0.95f * pulse);
    }

    // ============================================================ BANNER (centre)

    /**
     * The title shown in the first ticks of a strike, and the zero line with its red and cyan
     * fringes at the moment of impact. Not drawn while {@link HyperionFilm#filmed()} is set.
     */
    private static void banner(class_332 g, class_327 font, int sw, int sh, float tickInto, int boomTick) {
        if (HyperionFilm.filmed() != null) {
            return;
        }
        int cy = sh / 2 - 40;
        if (tickInto < 28f) {
            // Fades in over ticks 0 to 5, holds, then fades out between ticks 20 and 28, matching
            // the 28-tick window above.
            float a = smooth(tickInto / 5f) * (1f - smooth((tickInto - 20f) / 8f));
            if (a > 0.01f) {
                String name = HyperionText.get("ss22.hyperion.hud.name");
                HyperionType.centre(g, name, sw / 2f, cy, 13.6f, argb(a, WHITE));
                centred(g, font, HyperionText.get("ss22.hyperion.hud.banner.strike"),
                        sw / 2, cy + 22, CYAN, a * 0.9f);
                // an amber rule under the title, as wide as the title on each side of the centre
                int rule = Math.round(HyperionType.width(g, name, 13.6f));
                g.method_25294(sw / 2 - rule, cy + 17, sw / 2 + rule, cy + 18,
                        argb(a * 0.55f, AMBER));
            }
        } else if (tickInto >= boomTick && tickInto < boomTick + 50f) {
            // Rises within 2 ticks of impact and fades between 28 and 46 ticks after it, inside
            // the 50-tick window.
            float a = smooth((tickInto - boomTick) / 2f)
                    * (1f - smooth((tickInto - boomTick - 28f) / 18f));
            if (a > 0.01f) {
                String zero = HyperionText.get("ss22.hyperion.hud.banner.zero");
                float s = 13.6f * 1.2f; // a fifth larger than the title
                float w = HyperionType.width(g, zero, s) * 0.5f;
                float cx = sw / 2f;
                // red and cyan fringes on either side of the white line
                HyperionType.left(g, zero, cx - w - 5f, cy, s, argb(a * 0.65f, RED));
                HyperionType.left(g, zero, cx - w + 5f, cy, s, argb(a * 0.65f, 0x30D8FF));
                // The white copy is drawn last so it sits over both offset fringes.
                HyperionType.left(g, zero, cx - w, cy, s, argb(a, WHITE));
            }
        }
    }

    // ================================================================ FRONT RADIUS

    // radius of the blast front after the impact: grows from the strike radius to 1.35x over 26
    // ticks, creeps on until tick 42, and reads 0 outside the first 75 ticks
    private static float fxRadius(float elapsed, int boomTick, double radius) {
        // For radius 40: at 26 ticks after impact t is 1, giving 54; the linear creep adds 16 ×
        // 0.6 to reach 63.6 at tick 42, and that value holds until tick 75.
        float since = elapsed - boomTick;
        if (since < 0 || since > 75) {
            return 0f;
        }
        float done = Math.min(since, 42f);
        double t = class_3532.method_15363(done / 26f, 0f, 1f);
        return (float) (radius + (radius * 1.35 - radius) * Math.pow(t, 0.6) + Math.max(0.0, done - 26.0) * 0.6);
    }

    // ================================================================ WARNING

    private static void warning(class_332 g, class_327 font, int sw, int sh, float elapsed,
            double distToTarget, double zoneRadius, float intensity) {
        // zoneRadius arrives as the strike radius × 1.25, so the warning covers a margin beyond
        // the strike itself.
        if (distToTarget >= zoneRadius) {
            return;
        }
        // Blinks between 0.1 and 1.0 of the feed intensity.
        float blink = 0.55f + 0.45f * (float) Math.sin(elapsed * 1.5);
        centred(g, font, HyperionText.get("ss22.hyperion.hud.warn"),
                sw / 2, sh / 2 + 30, RED, intensity * blink);
    }

    // ======================================================== T-MINUS BAR (bottom)

    private static void bar(class_332 g, class_327 font, int sw, int sh, int M, float elapsed, int boomTick) {
        int x0 = M;
        int x1 = sw - M;
        int y = sh - 3;
        // For sw 320 and M 6 the track is 308 px wide; at elapsed 318 with boomTick 636, done is
        // 0.5 and fills 154 px.
        double done = class_3532.method_15363(elapsed / boomTick, 0f, 1f);

        // Cyan until 40 ticks before impact, amber for the last 40, red from impact on.
        int barColor = (elapsed < boomTick - 40f) ? CYAN : ((elapsed < boomTick) ? AMBER : RED);
        g.method_25294(x0, y, x1, y + 2, argb(0.3f, TRACK));
        // Skipped at zero so no zero-width rectangle is drawn at the very start.
        if (done > 0) {
            g.method_25294(x0, y, x0 + (int) (float) ((x1 - x0) * done), y + 2, argb(0.85f, barColor));
        }
    }

    // ======================================================== IMPACT FLASH (full screen)

    /**
     * The global flash: a wash of light over the whole screen after the impact, dimmer the further
     * the player stood. Drawn for the first 115 ticks after {@code boomTick}.
     */
    private static void flash(class_332 g, int sw, int sh, float tickInto, int boomTick,
            double distToTarget, double zoneRadius, float intensity) {
        float since = tickInto - boomTick;
        if (since < 0 || since > 115) {
            return;
        }
        // brightness is graded by distance: near the crater it is full, far away it drops to 45%
        float near = 1f - 0.55f * smooth((distToTarget - zoneRadius * 2.0) / (zoneRadius * 7.0));
        // a two-stage decay: a bright instantaneous bloom, then a long dimmer afterglow
        float bright = near * (float) Math.exp(-since / 4.5) * intensity;
        // Alphas this low would round to almost nothing, so the fill is skipped.
        if (bright > 0.004f) {
            g.method_25294(0, 0, sw, sh, argb(bright, WHITE));
        }
        // Starts at 40% of the bloom and decays far slower, so the amber tint outlasts the white
        // wash.
        float afterglow = near * 0.4f * (float) Math.exp(-since / 34.0) * intensity;
        if (afterglow > 0.004f) {
            g.method_25294(0, 0, sw, sh, argb(afterglow, AMBER));
        }
    }

    // ============================================================= TEXT HELPERS

    private static void text(class_332 g, class_327 font, String s, int x, int y, int rgb, float alpha) {
        HyperionType.left(g, s, x, y, argb(alpha, rgb));
    }

    private static void centred(class_332 g, class_327 font, String s, int cx, int y, int rgb, float alpha) {
        HyperionType.centre(g, s, cx, y, argb(alpha, rgb));
    }

    private static void right(class_332 g, class_327 font, String s, int rightEdge, int y, int rgb, float alpha) {
        HyperionType.right(g, s, rightEdge, y, argb(alpha, rgb));
    }

    private static int argb(float alpha, int rgb) {
        // The alpha is clamped, then truncated: 0.5 becomes 127, and anything outside 0 to 1
        // becomes 0 or 255.
        int a = (int) (class_3532.method_15363(alpha, 0f, 1f) * 0xFF);
        // Any alpha bits already present in rgb are masked off so only the computed alpha is used.
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static float smooth(double t) {
        // Smoothstep: inputs are clamped to 0 to 1, then 0.25 maps to 0.15625 and 0.5 to 0.5, with
        // flat ends that make fades ease in and out.
        double x = class_3532.method_15350(t, 0.0, 1.0);
        return (float) (x * x * (3.0 - 2.0 * x));
    }

    // --- palette (0xRRGGBB, opaque) ---
    private static final int WHITE = 0xFFFFFF;
    /**
     * Secondary text, used for the range and front line under the countdown.
     */
    private static final int DIM = 0x9FB2C4;
    private static final int CYAN = 0x7FE8FF;
    private static final int AMBER = 0xFFC24A;
    private static final int RED = 0xFF4030;
    /**
     * Drawn at 30% alpha as the empty track behind the T-minus bar.
     */
    private static final int TRACK = 0x1A2836;
}
