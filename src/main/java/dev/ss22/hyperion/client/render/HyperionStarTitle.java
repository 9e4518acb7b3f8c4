/*
 * Draws a star's name as a glowing title placed below the star, built from straight-segment
 * glyphs. Each stroke first forms from dots that fly in, then links into bars, and on collapse
 * splits into drifting, spinning fragments. draw reads the effect clock to build the phase values,
 * then picks the colors and text, sizes and places the title, and calls line for a small subtitle
 * and for the name, and ornament for the frame. All timings are clock values: dots fly from about
 * 249, strokes link from 271, suns dim from 288, and fragments drift from 295. draw sets the
 * static lineStart before ornament reads it.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.client.HyperionFilm;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import java.util.Locale;

import net.minecraft.class_243;
import net.minecraft.class_3532;

public final class HyperionStarTitle {
    private static final int BAR = 12;
    private static final int FACE = 16773080;
    private static final int SIDE = 10107406;
    private static final int HALO = 16757354;
    private static final int CAP = 7;
    /**
     * Base of glyph timing: each glyph's dots land at ASSEMBLY + startAt + its stagger, so the
     * name (startAt 6) starts landing at 256 and the subtitle (startAt 4) at 254.
     */
    private static final float ASSEMBLY = 250.0F;
    /**
     * Flight time of each dot; a dot leaves FLY before its landing time, so the first name dot
     * leaves at 249.
     */
    private static final float FLY = 7.0F;
    /**
     * Dot spacing along a stroke in size units; a stroke 6*size long gets round(6/0.75)+1 = 9
     * dots.
     */
    private static final float DOT_STEP = 0.75F;
    private static final float DOT = 0.16F;
    /**
     * Stroke k starts growing at LINK + 0.22k (scaled by timingScale) and is fully grown 1.8
     * later.
     */
    private static final float LINK = 271.0F;
    /**
     * On collapse, bars dim from SHATTER to SHATTER + BREAK (288 to 295), then fragment drift runs
     * for DRIFT, from 295 to 325.
     */
    private static final float SHATTER = 288.0F;
    private static final float BREAK = 7.0F;
    private static final float DRIFT = 30.0F;
    /**
     * Pen step per glyph; glyphs are CELL wide, so this leaves a 1.3 gap, and n glyphs span n*4.3
     * - 1.3, which is 33.1 for eight letters, the reference width used for sizing.
     */
    private static final float ADVANCE = 4.3F;
    private static final float CELL = 3.0F;
    /**
     * Glyph height; the subtitle sits TALL*0.95 + 1.1 = 6.8 size units above the name.
     */
    private static final float TALL = 6.0F;
    private static final double SHORT_WORD = 0.68;
    private static final double STAR_RADIUS = 480.0;
    /**
     * Times the ornament fade-in; draw writes it (206 for a pulsar, 253 otherwise) before each
     * ornament call, so that call must follow the assignment.
     */
    private static float lineStart = 253.0F;

    private HyperionStarTitle() {
    }

    public static void draw(HyperionGlowBatch batch, HyperionFx fx, float tickDelta, double viewDistance) {
        // Only the effect that HyperionFilm.filmed() returns, compared by identity, gets a title.
        if (HyperionFilm.filmed() != fx) return;
        boolean pulsarTitle = fx.isPulsar();
        float t = fx.clock(tickDelta);
        boolean collapse = fx.collapse();
        float fade = pulsarTitle ? pulsarFade(t) : fade(t, collapse);
        // At or below 0.01 of full fade nothing is drawn, the ornament included.
        if (fade <= 0.01F) return;

        // suns goes from 1 to 0 over 288–295. drift then ramps from 0 to 1 over 295–325. shatter
        // bends drift upward: drift 0.5 gives 0.5875 and drift 1 gives 1.35. breakBloom is 1 at
        // 295 and reaches 0 once drift hits 0.22, near 301.6. Without collapse only suns is
        // nonzero.
        float suns = collapse ? 1.0F - smooth((t - SHATTER) / BREAK) : 1.0F;
        float drift = collapse ? clamp1((t - (SHATTER + BREAK)) / DRIFT) : 0.0F;
        float shatter = collapse ? drift * (1.0F + 0.35F * drift) : 0.0F;
        float breakBloom = collapse ? 1.0F - clamp1(drift / 0.22F) : 0.0F;
        // line reads slots 0 and 3 and ornament reads slots 0 and 2; for non-pulsars every slot
        // passes through tinted with the spectrum tint.
        int[] colors;
        if (pulsarTitle) {
            colors = new int[]{0xEAF6FF, 0x1B4C9A, 0x59B4FF, 0xFFFFFF};
        } else {
            float[] tint = HyperionVisuals.spectrumTintOf(fx.spectralClass());
            colors = new int[]{tinted(FACE, tint), tinted(SIDE, tint), tinted(HALO, tint), tinted(0xFFFFFF, tint)};
        }

        class_243 star = HyperionSkyProgram.starPoint(tickDelta);
        class_243 toCamera = batch.camera().method_1019(star.method_1021(-1.0));
        double dist = Math.max(1.0, toCamera.method_1033());
        class_243 forward = toCamera.method_1029();
        class_243 up = new class_243(0.0, 1.0, 0.0).method_1019(forward.method_1021(-forward.field_1351)).method_1029();
        class_243 right = new class_243(forward.field_1350, 0.0, -forward.field_1352).method_1029();
        // 3200*tan(15°)/33.1 is about 25.9, so an eight-letter line spans about 857 units; the
        // last factor grows the title from 92% to 100% as fade goes from 0 to 1.
        double size = (3200.0 * Math.tan(Math.toRadians(15.0)) / 33.1) * (0.92 + 0.08 * fade);
        // A custom name wins over everything, and a star index outside HyperionStars.ALL falls
        // back to HYPERION. For a pulsar this text only feeds textWidth, which is fixed at 33.1,
        // and line draws literals instead.
        String text = !fx.customName().isEmpty() ? fx.customName().toUpperCase(Locale.ROOT)
                : pulsarTitle ? "PULSAR"
                : fx.star() >= 0 && fx.star() < HyperionStars.ALL.size()
                ? HyperionStars.ALL.get(fx.star()).name().toUpperCase(Locale.ROOT) : "HYPERION";
        double textWidth = pulsarTitle ? 33.1F : text.length() * ADVANCE - (ADVANCE - CELL);
        // long names shrink to fit, short ones shrink down to SHORT_WORD of full size
        if (!pulsarTitle) size = size * Math.min(1.0, 33.1 / textWidth) * Math.max(SHORT_WORD, Math.min(1.0, textWidth / 33.1));
        // lower the title below the star far enough to clear the star's disc
        double nearDist = Math.max(1.0, dist - 900.0);
        // min(1, …) keeps the asin argument in range when dist is below STAR_RADIUS.
        double horizonAngle = Math.asin(Math.min(1.0, STAR_RADIUS / dist));
        double yOffset = pulsarTitle ? 400.0 : Math.max(400.0, Math.tan(horizonAngle) * nearDist
                + 18.0 + 8.149999999999999 * size);
        // ...but keep it within a 20.2 degree view angle
        if (!pulsarTitle) yOffset = Math.min(yOffset, Math.max(400.0, Math.tan(Math.toRadians(20.2)) * nearDist
                - 5.7 * size));
        // base combines star, forward scaled by 900 and up scaled by -yOffset; nearDist subtracts
        // the same 900 from dist.
        class_243 base = star.method_1019(forward.method_1021(900.0)).method_1019(up.method_1021(-yOffset));

        if (pulsarTitle) {
            lineStart = 206.0F;
            // Subtitle strokes number from 0; SS-23 has 9+9+1+6+6 = 31 strokes, so the name's
            // firstStroke of 31 makes it link right after the subtitle. SS-22 also has 31.
            line(batch, "SS-23", base.method_1031(0.0, TALL * size * 0.95 + size * 1.1, 0.0), right, forward, size * 0.45,
                fade, t, colors, 4.0F, 1.0F, 0,
                shatter, suns, breakBloom, base);
            line(batch, "PULSAR", base, right, forward, size, fade, t, colors, 6.0F, 1.0F, 31,
                shatter, suns, breakBloom, base);
        } else {
            // For the name, timingScale = min(1, 11/(n-1)/1.4): it stays 1 up to eight letters,
            // while ten letters give 11/9/1.4 = 0.87, which shortens both the glyph stagger and
            // the stroke stagger.
            lineStart = 253.0F;
            // small subtitle directly above the name
            line(batch, "SS-22", base.method_1031(0.0, TALL * size * 0.95 + size * 1.1, 0.0), right, forward, size * 0.45,
                fade, t, colors, 4.0F, 1.0F, 0,
                shatter, suns, breakBloom, base);
            // longer names assemble their glyphs faster
            line(batch, text, base, right, forward, size, fade, t, colors, 6.0F,
                (float) Math.min(1.0, 11.0 / Math.max(1.0, text.length() - 1.0)
                    / 1.4), 31,
                shatter, suns, breakBloom, base);
        }

        // frame around the title: rules with ticks below, end caps, flourishes above and corner brackets
        ornament(batch, base, right, size, fade * suns, t, colors, textWidth);
    }

    /**
     * Draws one line centered on origin. Each stroke shows dots while it forms, then three stacked
     * bars once its grow time passes. Dots fade as the bar grows, and a nonzero shatter also emits
     * fragments.
     */
    private static void line(HyperionGlowBatch batch, String text, class_243 origin, class_243 right, class_243 forward,
                             double size, float fade, float t, int[] colors, float startAt, float timingScale,
                             int firstStroke, float shatter, float suns, float breakBloom, class_243 anchor) {
        int glow = colors[0], face = colors[3];
        // running stroke number, offset per line so both lines link up in sequence
        int strokeIndex = firstStroke;
        class_243 up = new class_243(0.0, 1.0, 0.0);
        // Reference value from method_1022 of camera and origin, floored at 1; dot sizes are
        // scaled against it.
        double originDistance = Math.max(batch.camera().method_1022(origin), 1.0);
        // per-glyph pen offsets
        float[] pen = new float[text.length()];
        float penWidth = 0;
        // Every character advances the pen by ADVANCE, even one with no strokes.
        for (int index = 0; index < text.length(); index++) {
            pen[index] = penWidth;
            penWidth += ADVANCE;
        }
        // penEnd is the line width; subtracting half of it centers the line on origin. For SS-22
        // the width is 5*4.3 - 1.3 = 20.2, so x runs from -10.1 to 10.1.
        float penEnd = penWidth - (ADVANCE - CELL);
        for (int i = 0; i < text.length(); i++) {
            float[][] strokes = strokes(text.charAt(i));
            // Glyph i lands 1.4*timingScale after glyph i-1; with scale 1, glyph 3 of the name
            // starts landing at 260.2.
            float glyphStart = ASSEMBLY + startAt + i * 1.4F * timingScale;
            for (int s = 0; s < strokes.length; s++) {
                float[] line = strokes[s];
                class_243 from = at(origin, right, size, pen[i] + line[0] - penEnd * 0.5F, line[1]);
                class_243 to = at(origin, right, size, pen[i] + line[2] - penEnd * 0.5F, line[3]);
                class_243 along = to.method_1020(from);
                double length = along.method_1033();
                // Degenerate strokes are skipped before strokeIndex advances, so they use no
                // stroke slot.
                if (length < 1.0E-4) continue;
                // With scale 1, stroke 31 starts at 271 + 6.82 = 277.82.
                float growStart = LINK + strokeIndex * 0.22F * timingScale;
                float grown = smooth((t - growStart) / 1.8F);
                strokeIndex++;

                // dots fly in from scattered points and settle onto the stroke
                int dots = (int) Math.max(2, Math.round(length / (size * DOT_STEP)) + 1);
                for (int j = 0; j < dots; j++) {
                    // j/(dots-1) places dots from the start to the end inclusive; dots is at least
                    // 2, so the divisor is never zero.
                    class_243 point = from.method_1019(along.method_1021((double) j / (dots - 1)));
                    // Dot j of stroke s leaves at glyphStart + 0.2s + 0.24j - FLY and lands FLY
                    // later; before it leaves it is skipped.
                    float built = clamp1((t - (glyphStart + s * 0.2F + j * 0.24F - FLY)) / FLY);
                    if (built <= 0.0F) continue;
                    // Ease-out: built 0.5 gives pop 0.75.
                    float pop = 1.0F - (1.0F - built) * (1.0F - built);
                    // Seeds depend only on glyph, stroke and dot indices, so each dot starts from
                    // the same scattered point every frame.
                    double h1 = hash(i * 131.0 + s * 17.0 + j * 7.0 + 3.0);
                    double angle = h1 * Math.PI * 2.0;
                    class_243 raw = right.method_1021(Math.cos(angle)).method_1019(up.method_1021(Math.sin(angle)))
                        .method_1019(forward.method_1021(0.35));
                    class_243 fanDir = raw.method_1033() < 1.0E-4 ? forward : raw.method_1029();
                    // Starting distance ranges from 6 to 18 size units.
                    double reach = size * (6.0 + 12.0 * hash(h1 * 91.0 + 5.0));
                    class_243 formed = point.method_1019(fanDir.method_1021(reach));
                    // Moves from formed toward point by pop; at pop 1 the dot sits on the stroke.
                    class_243 at = formed.method_1019(point.method_1020(formed).method_1021(pop));
                    double dotSize = size * DOT * (at.method_1022(batch.camera()) / originDistance);
                    // Opacity goes from 0.3 to 0.9 of fade as the dot lands, then to 0 as the bar
                    // grows to grown 1.
                    batch.billboard(at, dotSize, CAP, face,
                        fade * (0.3F + 0.6F * pop) * (1.0F - grown));
                }

                // linked stroke: halo, body and core bars
                if (grown > 0.003F) {
                    // suns also dims the bars, so on collapse they go out over 288–295 while the
                    // fragments carry the light.
                    float barFade = grown * suns * fade;
                    batch.bar(from, to, size * 0.3, BAR, 1, glow, 0.14F * barFade);
                    batch.bar(from, to, size * 0.19, BAR, 0, glow, 0.92F * barFade);
                    batch.bar(from, to, size * 0.06, BAR, 0, face, 0.45F * barFade);
                    // shatterStroke receives strokeIndex after the increment; it uses it only as a
                    // seed.
                    if (shatter > 0.003F)
                        shatterStroke(batch, from, to, size, right, up, forward, shatter, breakBloom, fade, colors,
                            i, s, strokeIndex, anchor);
                }
            }
        }
    }

    /**
     * Draws a frame sized from textWidth: a double rule with ticks, end caps and a center dot
     * below, short flourishes above, and L-shaped brackets at four corners. Everything goes
     * through at, so it scales with size.
     */
    private static void ornament(HyperionGlowBatch batch, class_243 origin, class_243 right, double size, float fade,
                                 float t, int[] colors, double textWidth) {
        // With lineStart 253 this fades in over 245–257, and with 206 over 198–210; draw passes
        // fade*suns, so the frame also dims on collapse.
        float alpha = fade * smooth((t - (lineStart - 8.0F)) / 12.0F);
        if (alpha <= 0.003F) return;
        int face = colors[0];
        int halo = colors[2];
        // halfWidth is 16.55 for eight letters, making innerHalf 4.55, which matches the
        // subtitle's half width of 10.1*0.45.
        double halfWidth = textWidth * 0.5;
        double innerHalf = halfWidth * 0.275;
        double thin = size * 0.095;
        // main rule under the title
        class_243 ruleLeft = at(origin, right, size, -halfWidth - 0.4, -1.6);
        class_243 ruleRight = at(origin, right, size, halfWidth + 0.4, -1.6);
        batch.bar(ruleLeft, ruleRight, thin * 3.0, BAR, 1, halo, 0.2F * alpha);
        batch.bar(ruleLeft, ruleRight, thin, BAR, 0, face, 0.82F * alpha);
        batch.bar(at(origin, right, size, -halfWidth - 0.4, -2.25), at(origin, right, size, halfWidth + 0.4, -2.25),
            thin * 0.55, BAR, 0, halo, 0.38F * alpha);
        // ticks along the lower rule, the center one taller
        for (double x = -halfWidth; x <= halfWidth + 0.01; x += 2.0) {
            double tick = Math.abs(x) < 0.01 ? 0.62 : 0.3;
            batch.bar(at(origin, right, size, x, -2.25), at(origin, right, size, x, -2.25 + tick), thin * 0.7, BAR, 0,
                halo, 0.34F * alpha);
        }
        // end caps
        batch.bar(at(origin, right, size, -halfWidth - 0.4, -2.05), at(origin, right, size, -halfWidth - 0.4, -1.15),
            thin, BAR, 0, face, 0.55F * alpha);
        batch.bar(at(origin, right, size, halfWidth + 0.4, -2.05), at(origin, right, size, halfWidth + 0.4, -1.15),
            thin, BAR, 0, face, 0.55F * alpha);
        batch.billboard(at(origin, right, size, 0.0, -1.6), size * 0.12, CAP, face, 0.55F * alpha);
        // flourishes above the title
        double top = 9.799999999999999;
        batch.bar(at(origin, right, size, -innerHalf - 2.6, top), at(origin, right, size, -innerHalf - 0.6, top),
            thin * 0.9, BAR, 0, halo, 0.62F * alpha);
        batch.bar(at(origin, right, size, innerHalf + 0.6, top), at(origin, right, size, innerHalf + 2.6, top),
            thin * 0.9, BAR, 0, halo, 0.62F * alpha);
        batch.billboard(at(origin, right, size, -innerHalf - 2.9, top), size * 0.065, CAP, face, 0.48F * alpha);
        batch.billboard(at(origin, right, size, innerHalf + 2.9, top), size * 0.065, CAP, face, 0.48F * alpha);
        // corner brackets
        double corner = halfWidth + 2.4;
        for (int side = 0; side < 2; side++) {
            double cornerX = side == 0 ? -corner : corner;
            double dirX = side == 0 ? 1.0 : -1.0;
            for (int row = 0; row < 2; row++) {
                double cornerY = row == 0 ? -2.6 : 11.4;
                double dirY = row == 0 ? 1.0 : -1.0;
                batch.bar(at(origin, right, size, cornerX, cornerY), at(origin, right, size, cornerX + dirX * 1.5, cornerY),
                    thin * 1.05, BAR, 0, halo, 0.44F * alpha);
                batch.bar(at(origin, right, size, cornerX, cornerY), at(origin, right, size, cornerX, cornerY + dirY * 1.3),
                    thin * 1.05, BAR, 0, halo, 0.44F * alpha);
            }
        }
    }

    // glyph-space (x, y) to world, y measured from the glyph middle
    private static class_243 at(class_243 origin, class_243 right, double size, double x, double y) {
        // y 3 is the glyph middle, so glyph rows 0 to 6 map to -3*size to 3*size around origin.
        return origin.method_1019(right.method_1021(x * size)).method_1031(0.0, (y - 3.0) * size, 0.0);
    }

    // splits a stroke into two halves that fly off and spin away from the anchor
    private static void shatterStroke(HyperionGlowBatch batch, class_243 from, class_243 to, double size,
                                    class_243 right, class_243 up, class_243 forward, float shatter, float bloom,
                                    float fade, int[] colors, int glyph, int stroke, int strokeIndex, class_243 anchor) {
        int glow = colors[0];
        int face = colors[3];
        class_243 along = to.method_1020(from);
        // outward comes from anchor toward the stroke midpoint, and right is used when the two
        // coincide.
        class_243 fromAnchor = from.method_1019(to).method_1021(0.5).method_1020(anchor);
        class_243 outward = fromAnchor.method_1033() < 1.0E-4 ? right : fromAnchor.method_1029();
        for (int half = 0; half < 2; half++) {
            // Half 0 covers 0 to 0.5 of the stroke and half 1 covers 0.5 to 1, giving pieces
            // centered at 0.25 and 0.75.
            double segStart = half * 0.5;
            double segEnd = segStart + 0.5;
            // The seed mixes glyph, stroke, strokeIndex and half, so each fragment follows the
            // same path every frame.
            double seed = glyph * 71.0 + stroke * 17.0 + strokeIndex * 3.7 + half * 13.0;
            double angle = hash(seed) * Math.PI * 2.0;
            class_243 raw = right.method_1021(Math.cos(angle)).method_1019(up.method_1021(Math.sin(angle)))
                .method_1019(forward.method_1021(0.45 * (hash(seed + 5.0) - 0.5)))
                .method_1019(outward.method_1021(1.1));
            // The offset is 0.8 to 5 size units at shatter 1, and up to 6.75 at shatter 1.35.
            class_243 offset = (raw.method_1033() < 1.0E-4 ? outward : raw.method_1029())
                .method_1021(size * (0.8 + 4.2 * hash(seed + 11.0)) * shatter);
            class_243 center = from.method_1019(along.method_1021((segStart + segEnd) * 0.5)).method_1019(offset);
            // Spin angle in radians, at most ±2.2*shatter, with sign and size from the seed.
            double spin = (hash(seed + 21.0) - 0.5) * 2.0 * (0.7 + 1.5 * hash(seed + 27.0)) * shatter;
            // Each piece reaches a quarter of the stroke to either side of its center, stretched
            // by up to 1.405 at shatter 1.35.
            class_243 halfSpan = along.method_1021(0.25 * (1.0 + 0.3 * shatter));
            class_243 axis = right.method_1036(up).method_1029();
            class_243 rotated = halfSpan.method_1021(Math.cos(spin))
                .method_1019(axis.method_1036(halfSpan).method_1021(Math.sin(spin)));
            class_243 pieceStart = center.method_1020(rotated);
            class_243 pieceEnd = center.method_1019(rotated);
            // widen is 1.55 with bloom 1 and shatter near 0, and 0.70 with bloom 0 and shatter
            // 1.35.
            double widen = 1.0 + 0.55 * bloom - 0.22 * shatter;
            // Alpha mixes an early bloom burst with later shatter; at shatter 0 and bloom 1 the
            // core alone shows 0.85*fade.
            batch.bar(pieceStart, pieceEnd, size * 0.42 * widen, BAR, 1, glow, (0.3F * shatter + 0.55F * bloom) * fade);
            batch.bar(pieceStart, pieceEnd, size * 0.22 * widen, BAR, 0, glow, (0.95F * shatter + 0.3F * bloom) * fade);
            batch.bar(pieceStart, pieceEnd, size * 0.075 * widen, BAR, 0, face, (0.85F * shatter + 0.85F * bloom) * fade);
        }
    }

    /**
     * Each row is one segment {x1, y1, x2, y2} in a 3-wide, 6-tall cell, with y up from the
     * baseline.
     */
    private static float[][] strokes(char c) {
        return switch (c) {
            case '-' -> new float[][]{{0.8F, 3.0F, 2.2F, 3.0F}};
            case '0' -> new float[][]{{0.8F, 0, 2.2F, 0}, {2.2F, 0, 3, .9F}, {3, .9F, 3, 5.1F}, {3, 5.1F, 2.2F, 6}, {2.2F, 6, .8F, 6}, {.8F, 6, 0, 5.1F}, {0, 5.1F, 0, .9F}, {0, .9F, .8F, 0}, {.4F, .9F, 2.6F, 5.1F}};
            case '1' -> new float[][]{{1.2F, 5.2F, 1.9F, 6}, {1.9F, 6, 1.9F, 0}, {.9F, 0, 2.7F, 0}};
            case '2' -> new float[][]{{.4F, 5.2F, 1, 6}, {1, 6, 2.2F, 6}, {2.2F, 6, 3, 5}, {3, 5, 3, 3.6F}, {3, 3.6F, 0, 0}, {0, 0, 3, 0}};
            case '3' -> new float[][]{{0, 6, 3, 6}, {3, 6, 3, 3.5F}, {3, 3.5F, 1.6F, 3.1F}, {1.6F, 3.1F, 3, 2.6F}, {3, 2.6F, 3, 0}, {3, 0, 0, 0}};
            case '4' -> new float[][]{{2.2F, 0, 2.2F, 6}, {2.2F, 6, 0, 2}, {0, 2, 3, 2}};
            case '5' -> new float[][]{{3, 6, .4F, 6}, {.4F, 6, .4F, 3.4F}, {.4F, 3.4F, 2, 3.4F}, {2, 3.4F, 2.9F, 2.8F}, {2.9F, 2.8F, 2.9F, .9F}, {2.9F, .9F, 2, 0}, {2, 0, .9F, 0}, {.9F, 0, .2F, .7F}};
            case '6' -> new float[][]{{2.8F, 5.2F, 2, 6}, {2, 6, 1, 6}, {1, 6, .3F, 5.2F}, {.3F, 5.2F, .3F, .9F}, {.3F, .9F, 1, 0}, {1, 0, 2.2F, 0}, {2.2F, 0, 2.9F, .9F}, {2.9F, .9F, 2.9F, 2.2F}, {2.9F, 2.2F, 2.1F, 3}, {2.1F, 3, .3F, 3}};
            case '7' -> new float[][]{{0, 6, 3, 6}, {3, 6, 1.2F, 0}};
            case '8' -> new float[][]{{1, 3.2F, .3F, 3.9F}, {.3F, 3.9F, .3F, 5.3F}, {.3F, 5.3F, 1, 6}, {1, 6, 2, 6}, {2, 6, 2.7F, 5.3F}, {2.7F, 5.3F, 2.7F, 3.9F}, {2.7F, 3.9F, 2, 3.2F}, {2, 3.2F, 1, 3.2F}, {1, 3.2F, .2F, 2.4F}, {.2F, 2.4F, .2F, .8F}, {.2F, .8F, 1, 0}, {1, 0, 2.1F, 0}, {2.1F, 0, 2.9F, .8F}, {2.9F, .8F, 2.9F, 2.4F}, {2.9F, 2.4F, 2.1F, 3.2F}};
            case '9' -> new float[][]{{2.9F, 3, 1.1F, 3}, {1.1F, 3, .3F, 2.2F}, {.3F, 2.2F, .3F, .9F}, {.3F, .9F, 1, 0}, {1, 0, 2.2F, 0}, {2.2F, 0, 2.9F, .8F}, {2.9F, .8F, 2.9F, 5.1F}, {2.9F, 5.1F, 2.2F, 6}, {2.2F, 6, 1, 6}, {1, 6, .2F, 5.2F}};
            case 'A' -> new float[][]{{0, 0, 1.5F, 6}, {1.5F, 6, 3, 0}, {.6F, 2.2F, 2.4F, 2.2F}};
            case 'B' -> new float[][]{{0, 0, 0, 6}, {0, 6, 2.2F, 6}, {2.2F, 6, 3, 5.2F}, {3, 5.2F, 3, 3.7F}, {3, 3.7F, 2.2F, 3}, {2.2F, 3, 0, 3}, {0, 3, 2.5F, 3}, {2.5F, 3, 3, 2.3F}, {3, 2.3F, 3, .8F}, {3, .8F, 2.2F, 0}, {2.2F, 0, 0, 0}};
            case 'C' -> new float[][]{{3, 5.2F, 2.2F, 6}, {2.2F, 6, .8F, 6}, {.8F, 6, 0, 5.2F}, {0, 5.2F, 0, .8F}, {0, .8F, .8F, 0}, {.8F, 0, 2.2F, 0}, {2.2F, 0, 3, .8F}};
            case 'D' -> new float[][]{{0, 0, 0, 6}, {0, 6, 2, 6}, {2, 6, 3, 5}, {3, 5, 3, 1}, {3, 1, 2, 0}, {2, 0, 0, 0}};
            case 'E' -> new float[][]{{0, 0, 0, 6}, {0, 6, 3, 6}, {0, 0, 3, 0}, {0, 3, 2.4F, 3}};
            case 'F' -> new float[][]{{0, 0, 0, 6}, {0, 6, 3, 6}, {0, 3, 2.4F, 3}};
            case 'G' -> new float[][]{{3, 5.2F, 2.2F, 6}, {2.2F, 6, .8F, 6}, {.8F, 6, 0, 5.2F}, {0, 5.2F, 0, .8F}, {0, .8F, .8F, 0}, {.8F, 0, 2.2F, 0}, {2.2F, 0, 3, .8F}, {3, .8F, 3, 2.8F}, {3, 2.8F, 1.6F, 2.8F}};
            case 'H' -> new float[][]{{0, 0, 0, 6}, {3, 0, 3, 6}, {0, 3, 3, 3}};
            case 'I' -> new float[][]{{1.5F, 0, 1.5F, 6}, {.7F, 6, 2.3F, 6}, {.7F, 0, 2.3F, 0}};
            case 'J' -> new float[][]{{3, 6, 3, .9F}, {3, .9F, 2.2F, 0}, {2.2F, 0, 1, 0}, {1, 0, .2F, .7F}};
            case 'K' -> new float[][]{{0, 0, 0, 6}, {3, 6, 0, 3}, {0, 3, 3, 0}};
            case 'L' -> new float[][]{{0, 6, 0, 0}, {0, 0, 3, 0}};
            case 'M' -> new float[][]{{0, 0, 0, 6}, {0, 6, 1.5F, 3}, {1.5F, 3, 3, 6}, {3, 6, 3, 0}};
            case 'N' -> new float[][]{{0, 0, 0, 6}, {0, 6, 3, 0}, {3, 0, 3, 6}};
            case 'O' -> new float[][]{{.8F, 0, 2.2F, 0}, {2.2F, 0, 3, .9F}, {3, .9F, 3, 5.1F}, {3, 5.1F, 2.2F, 6}, {2.2F, 6, .8F, 6}, {.8F, 6, 0, 5.1F}, {0, 5.1F, 0, .9F}, {0, .9F, .8F, 0}};
            case 'P' -> new float[][]{{0, 0, 0, 6}, {0, 6, 2.3F, 6}, {2.3F, 6, 2.3F, 3.6F}, {2.3F, 3.6F, 0, 3.6F}};
            case 'Q' -> new float[][]{{.8F, 0, 2.2F, 0}, {2.2F, 0, 3, .9F}, {3, .9F, 3, 5.1F}, {3, 5.1F, 2.2F, 6}, {2.2F, 6, .8F, 6}, {.8F, 6, 0, 5.1F}, {0, 5.1F, 0, .9F}, {0, .9F, .8F, 0}, {2.2F, 1.7F, 3.2F, .2F}};
            case 'R' -> new float[][]{{0, 0, 0, 6}, {0, 6, 2.3F, 6}, {2.3F, 6, 2.3F, 3.7F}, {2.3F, 3.7F, 0, 3.7F}, {0, 3.7F, 3, 0}};
            case 'S' -> new float[][]{{3, 6, .4F, 6}, {.4F, 6, 0, 5.2F}, {0, 5.2F, 0, 3.6F}, {0, 3.6F, .3F, 3}, {.3F, 3, 2.7F, 3}, {2.7F, 3, 3, 2.4F}, {3, 2.4F, 3, .8F}, {3, .8F, 2.6F, 0}, {2.6F, 0, 0, 0}};
            case 'T' -> new float[][]{{0, 6, 3, 6}, {1.5F, 6, 1.5F, 0}};
            case 'U' -> new float[][]{{0, 6, 0, 1.1F}, {0, 1.1F, .9F, 0}, {.9F, 0, 2.1F, 0}, {2.1F, 0, 3, 1.1F}, {3, 1.1F, 3, 6}};
            case 'V' -> new float[][]{{0, 6, 1.5F, 0}, {1.5F, 0, 3, 6}};
            case 'W' -> new float[][]{{0, 6, .7F, 0}, {.7F, 0, 1.5F, 3.6F}, {1.5F, 3.6F, 2.3F, 0}, {2.3F, 0, 3, 6}};
            case 'X' -> new float[][]{{0, 6, 3, 0}, {3, 6, 0, 0}};
            case 'Y' -> new float[][]{{0, 6, 1.5F, 3.4F}, {3, 6, 1.5F, 3.4F}, {1.5F, 3.4F, 1.5F, 0}};
            case 'Z' -> new float[][]{{0, 6, 3, 6}, {3, 6, 0, 0}, {0, 0, 3, 0}};
            // Characters other than '-', digits and A–Z, space included, draw nothing but still
            // take a pen slot.
            default -> new float[0][];
        };
    }

    /**
     * Fades in over 250–254. The fade-out runs over 300–312 normally, or over 301–316 on collapse,
     * so on collapse it outlasts the bars, which are gone by 295.
     */
    private static float fade(float t, boolean collapse) {
        return smooth((t - ASSEMBLY) / 4.0F)
            * (collapse ? 1.0F - smooth((t - (316.0F - 15.0F)) / 15.0F)
                : 1.0F - smooth((t - 300.0F) / 12.0F));
    }

    private static float pulsarFade(float t) {
        // Rises over 206–212 and falls over 320–336.
        return smooth((t - 206.0F) / 6.0F) * (1.0F - smooth((t - 320.0F) / 16.0F));
    }

    private static long jointKey(float x, float y) {
        return (Math.round(x * 100.0) << 32) ^ (Math.round(y * 100.0) & 0xffffffffL);
    }

    // scales each RGB channel by the tint, capped at 255
    private static int tinted(int color, float[] tint) {
        // Example: a channel of 0xFF with tint 1.2 gives 306, which is capped to 255; 0x80 with
        // tint 0.5 gives 64. tint needs at least three entries.
        return Math.round(Math.min(255.0F, (color >> 16 & 0xff) * tint[0])) << 16
            | Math.round(Math.min(255.0F, (color >> 8 & 0xff) * tint[1])) << 8
            | Math.round(Math.min(255.0F, (color & 0xff) * tint[2]));
    }

    private static float clamp1(double value) {
        return (float) Math.max(0.0, Math.min(1.0, value));
    }

    // pseudo-random value in [0, 1) from a seed
    private static double hash(double seed) {
        // Keeps the fractional part of a large scaled sine, so equal seeds always give equal
        // values.
        double value = Math.sin(seed * 12.9898 + 78.233) * 43758.5453;
        return value - Math.floor(value);
    }

    private static float smooth(double value) {
        // Smoothstep on the clamped input: 0.25 becomes 0.156 and 0.5 stays 0.5, with flat ends so
        // phases start and stop gently.
        double clamped = class_3532.method_15350(value, 0.0, 1.0);
        return (float) (clamped * clamped * (3.0 - 2.0 * clamped));
    }

    private static float easeOut(double value) {
        double rest = 1.0 - class_3532.method_15350(value, 0.0, 1.0);
        return (float) (1.0 - rest * rest * rest);
    }
}
