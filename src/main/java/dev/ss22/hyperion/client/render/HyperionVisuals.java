/*
 * The falling star of one strike and the colours of its spectral class. star(clock) is where the
 * star is: the sky program's own star until DROP (584), then a straight fall from that point to
 * its rest point radius * 0.35 above the target, covering the 2.2 power of its share of the time
 * so that it races in at the end, reached at the impact (636). entry() is the level direction it
 * comes in from, which the film stands opposite. draw() lays the star, its tail, the satellites
 * and the ground's glow into the glow and glare batches before the impact, and after it the flash,
 * the remnant, the shock ring, the momentum column, the quasar's disc and jets, the crater's glow
 * and, on a collapse, the hole's rim. A collapse opens its hole over clock 175..265 after the
 * impact (three kicks and a final jolt, the same beats as the camera's) and closes it over
 * 620..690; hole() reports it. The hole is offered to TON 618 when its last opening starts; if
 * TON 618 takes it, TON 618 draws it from then on and hole() reads closed. The static helpers map
 * a radius to its spectral class, by HyperionBlocks' boundaries, and a class to its colours.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.HyperionBlocks;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.HyperionTon618;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * What one strike draws of its star, and the spectral colours every part of the strike shares.
 * Every time is in the strike's clock units ({@link HyperionFx#clock}).
 */
public final class HyperionVisuals {
    /** The clock at which the star lands. */
    private static final float IMPACT = 636.0F;
    /** The clock at which the star leaves its place in the sky and falls. */
    private static final float DROP = 584.0F;
    /** The fall covers the 2.2 power of its time, as the sky's own star does. */
    private static final double FALL_POWER = 2.2;
    /** The star's diameter in the sky, twice the sky program's star radius of 480. */
    private static final double SKY_SIZE = 960.0;
    /** The clock after the impact at which a collapse begins, and how long it runs. */
    private static final double COLLAPSE = 175.0;
    private static final double COLLAPSE_SPAN = 90.0;
    /** The clock after the impact at which the hole starts closing, and how long that takes. */
    private static final double CLOSE = 620.0;
    private static final double CLOSE_SPAN = 70.0;
    /** The open hole's radius as a share of the strike's radius. */
    private static final double HOLE_SCALE = 0.5;

    /** The spectral classes' letters, coolest first. */
    private static final String[] LETTERS = {"M", "K", "G", "A", "O"};
    /** The text colour of each class: the catalogue's colour for a star of that class. */
    private static final int[] INK = {0xFF7040, 0xFFA860, 0xFFF0C0, 0xDCEBFF, 0x9AC4FF};
    private static final class_124[] FORMAT = {class_124.field_1061, class_124.field_1065, class_124.field_1054, class_124.field_1068, class_124.field_1075};
    /**
     * Per-channel multipliers that turn the strike's warm art (drawn for a yellow G star) into
     * each class's; they may pass 1, and whoever applies them caps the result.
     */
    private static final float[][] TINT = {
        {1.18F, 0.62F, 0.48F},
        {1.12F, 0.84F, 0.66F},
        {1.0F, 1.0F, 1.0F},
        {0.88F, 0.98F, 1.22F},
        {0.66F, 0.86F, 1.45F},
    };
    /** The main light of each class: the flash, the wash and the body of the glow. */
    private static final int[] BLAZE = {0xFF5A32, 0xFF9A48, 0xFFD27A, 0xEEF4FF, 0xA8D0FF};
    /** The deep light of each class: halos, the tail's edge and the ground's glow. */
    private static final int[] EMBER = {0xC0301A, 0xE0641E, 0xF09A3A, 0xA8BCF0, 0x4A7AE8};
    /** The edge light of each class: rings, flares and the vignette on approach. */
    private static final int[] RIM = {0xFF3A1E, 0xFF7A2A, 0xFFB454, 0xC8DAFF, 0x6AA4FF};
    /** The dark of each class: the vignette after the impact. */
    private static final int[] SHADOW = {0x2E0804, 0x361405, 0x382206, 0x161C30, 0x08143A};
    /** The white-hot centre of each class. */
    private static final int[] CORE = {0xFFD8C0, 0xFFE6CC, 0xFFF4DE, 0xF4F8FF, 0xE0ECFF};

    private final HyperionFx fx;
    private final Hole hole = new Hole();
    /** The level direction the star comes in from, fixed on first use. */
    private class_243 entry;
    /**
     * Whether the hole has been offered to TON 618, whether TON 618 took it (then it draws the
     * hole and this strike draws none), and whether it has been taken back.
     */
    private boolean handed;
    private boolean taken;
    private boolean cleared;

    /**
     * Keeps the strike. Nothing is worked out here: the strike calls this before its pace is set,
     * so its clock would still read 0.
     */
    public HyperionVisuals(HyperionFx fx) {
        this.fx = fx;
    }

    // ---- the star's flight --------------------------------------------------------------------

    /** Where the falling star is at {@code clock}; from the impact on, its rest point. */
    public class_243 star(float clock) {
        class_243 target = fx.target();
        if (clock < DROP) return HyperionSkyProgram.starAt(clock, target);
        class_243 from = HyperionSkyProgram.starAt(DROP, target);
        // For example, halfway through the fall (clock 610) the star has covered 0.5^2.2 ≈ 0.22
        // of the way; the rest goes by in the last frames.
        double fall = Math.pow(class_3532.method_15350((clock - DROP) / (IMPACT - DROP), 0.0, 1.0), FALL_POWER);
        return from.method_1019(rest().method_1020(from).method_1021(fall));
    }

    /** The level direction from the target towards where the star comes in (a pulsar: towards its place). */
    public class_243 entry() {
        if (entry == null) {
            class_243 target = fx.target();
            class_243 from = (fx.isPulsar() ? HyperionSkyProgram.pulsarCentre(target) : HyperionSkyProgram.starAt(DROP, target)).method_1020(target);
            double length = Math.hypot(from.field_1352, from.field_1350);
            // A star straight overhead gives no level direction; +x stands in.
            entry = length < 1.0E-6 ? new class_243(1, 0, 0) : new class_243(from.field_1352 / length, 0, from.field_1350 / length);
        }
        return entry;
    }

    /** The way the tail streams at {@code clock}: back from the star, away from the target. */
    public class_243 tailDirection(float clock) {
        class_243 back = star(clock).method_1020(fx.target());
        return back.method_1033() < 1.0E-6 ? new class_243(0, 1, 0) : back.method_1029();
    }

    /** How far the star moves in one tick from {@code partialTicks}, in blocks; 0 once it has landed. */
    public double starSpeed(float partialTicks) {
        float now = fx.clock(partialTicks);
        if (now >= IMPACT) return 0.0;
        return star(Math.min(fx.clock(partialTicks + 1.0F), IMPACT)).method_1022(star(now));
    }

    /** The star's rest point after the impact. */
    private class_243 rest() {
        return fx.target().method_1031(0.0, fx.radius() * 0.35, 0.0);
    }

    /** The star's diameter near the ground, in scale with the strike. */
    private double groundSize() {
        return Math.max(12.0, fx.radius() * 1.6);
    }

    // ---- drawing ------------------------------------------------------------------------------

    /**
     * Draws the strike at {@code clock} into the glow and glare batches. {@code viewDistance} is
     * the render distance in blocks: ground light beyond it has no ground to lie on.
     */
    public void draw(HyperionGlowBatch glow, HyperionGlowBatch glare, double clock, double viewDistance, Land land) {
        int cls = clamp(fx.spectralClass());
        openHole(clock);
        if (clock < IMPACT) {
            descent(glow, glare, (float) clock, cls, viewDistance, land);
        } else {
            aftermath(glow, glare, clock, clock - IMPACT, cls, viewDistance, land);
        }
    }

    /** Before the impact: the star in the sky, then falling, with its tail and satellites. */
    private void descent(HyperionGlowBatch glow, HyperionGlowBatch glare, float clock, int cls, double viewDistance, Land land) {
        // The same approach as the look's: in over clock 8..53.
        float approach = smooth((clock - 8.0) / 45.0);
        if (approach <= 0.002F) return;
        class_243 at = star(clock);
        float fall = clock < DROP ? 0.0F : (float) Math.pow((clock - DROP) / (IMPACT - DROP), FALL_POWER);
        // The head shrinks from the sky's size to the ground's as it falls: for radius 56 from 960
        // to 89.6 blocks across, keeping it in scale with the crater it makes.
        double size = SKY_SIZE + (groundSize() - SKY_SIZE) * fall;
        // The look's descend: the star heats up over clock 381.6..553.3.
        float heat = smooth((clock - 381.6) / 171.72);
        head(glow, glare, at, size, cls, approach, clock, heat);
        // The look's satellites: up over 50..120, down over 300..380.
        float satellites = smooth((clock - 50.0) / 70.0) * (1.0F - smooth((clock - 300.0) / 80.0));
        satellites(glow, at, size, cls, satellites * approach, clock);
        // The tail grows in as the star leaves its place (the sky launches it at 316) and
        // stretches back along the path as the star falls.
        float tail = smooth((clock - 296.0) / 60.0) * approach;
        tail(glow, at, tailDirection(clock), size, cls, tail, clock, fall);
        // The ground under the target lights up through the last of the fall.
        if (fall > 0.0F) groundGlow(glow, fx.radius() * 1.6, 10, EMBER[cls], 0.9F * fall * fall, viewDistance, land);
    }

    /** From the impact on: flash, remnant, ring, column, disc and jets, crater glow and the hole's rim. */
    private void aftermath(HyperionGlowBatch glow, HyperionGlowBatch glare, double clock, double since, int cls, double viewDistance, Land land) {
        class_243 rest = rest();
        class_243 target = fx.target();
        double radius = fx.radius();
        // The look's impact: a sharp pulse and a longer afterglow, capped for drawing.
        float flash = Math.min(1.0F, 1.3F * pulse(since, 5.5) + 0.25F * pulse(since, 22.0));
        // The whole strike fades out over 600..700 after the impact.
        float end = 1.0F - smooth((since - 600.0) / 100.0);
        if (flash > 0.002F) {
            glow.billboard(rest, radius * (5.0 + 4.0 * (1.0 - Math.exp(-since / 10.0))), 0, 1, BLAZE[cls], 0.8F * flash, 0);
            glow.billboard(rest, radius * 3.0, 0, 0, CORE[cls], flash, 0);
            glare.billboard(rest, radius * 6.0, 13, 3, CORE[cls], 0.6F * flash, since * 0.01);
            glare.billboard(rest, radius * 8.0, 13, 2, BLAZE[cls], 0.4F * flash, 0);
        }
        // The remnant: the star at rest, dimming; a collapse draws it into the hole instead.
        float remnant = (fx.collapse() ? 1.0F - smooth((since - COLLAPSE) / (COLLAPSE_SPAN * 0.94)) : (float) Math.exp(-since / 260.0)) * end;
        if (remnant > 0.002F) head(glow, glare, rest, groundSize() * (0.6 + 0.4 * remnant), cls, remnant, (float) clock, 0.1F);
        // The shock ring runs out over the ground, from 0.6 to 4 radii.
        float ring = (float) Math.exp(-since / 30.0);
        groundGlow(glow, radius * (0.6 + 3.4 * (1.0 - Math.exp(-since / 18.0))), 5, RIM[cls], 0.9F * ring, viewDistance, land);
        // The look's momentum (clock 644..806, 8..170 after): a column of light over the target.
        float momentum = smooth((since - 8.0) / 35.0) * (1.0F - smooth((since - 170.0) / 65.0));
        glow.column(target, radius * 9.0, radius * 0.9, 3, 1, EMBER[cls], 0.55F * momentum);
        glow.column(target, radius * 7.0, radius * 0.3, 3, 0, CORE[cls], 0.8F * momentum);
        // The look's quasar (clock 671..816, 35..180 after): a turning disc and two jets.
        float quasar = smooth((since - 35.0) / 40.0) * (1.0F - smooth((since - 140.0) / 40.0));
        if (quasar > 0.002F) {
            double spin = since * 0.05;
            glow.flat(rest, new class_243(Math.cos(spin), 0, Math.sin(spin)), radius * 1.5, radius * 1.5, 6, 0, RIM[cls], 0.7F * quasar);
            glow.flat(rest, new class_243(Math.cos(-spin * 1.3), 0, Math.sin(-spin * 1.3)), radius * 1.1, radius * 1.1, 5, 1, BLAZE[cls], 0.5F * quasar);
            glow.bar(rest, rest.method_1031(0, radius * 6.0, 0), radius * 0.35, 3, 2, CORE[cls], 0.8F * quasar);
            glow.bar(rest, rest.method_1031(0, -radius * 2.5, 0), radius * 0.35, 3, 2, CORE[cls], 0.6F * quasar);
        }
        // The crater's glow: up at once, then cooling; and the embers rising from it.
        float molten = (float) ((1.0 - Math.exp(-since / 6.0)) * Math.exp(-since / 320.0)) * end;
        groundGlow(glow, radius * 1.6, 10, EMBER[cls], 0.9F * molten, viewDistance, land);
        glow.billboard(target.method_1031(0, radius * 0.8, 0), radius * 4.0, 8, 0, EMBER[cls], 0.6F * molten, 0);
        // A collapse: each kick's ring falling in, then the rim around the open hole.
        if (fx.collapse()) collapse(glow, glare, since, cls);
    }

    /** The collapse's light: inward rings on the kicks and the lit rim of the hole. */
    private void collapse(HyperionGlowBatch glow, HyperionGlowBatch glare, double since, int cls) {
        double span = (since - COLLAPSE) / COLLAPSE_SPAN;
        class_243 rest = rest();
        for (int k = 0; k < 3; k++) {
            // Each kick (0.10, 0.39 and 0.68 of the span) sends a ring inwards over 0.2 of it.
            double d = (span - (0.10 + 0.29 * k)) / 0.2;
            if (d <= 0 || d >= 1) continue;
            glow.billboard(rest, fx.radius() * 4.0 * (1.0 - d), 5, 1, RIM[cls], (float) (0.8 * (1.0 - d)), 0);
            glare.billboard(rest, fx.radius() * 2.0, 13, 3, CORE[cls], (float) (0.5 * (1.0 - d)), k);
        }
        if (hole.on <= 0.01F || hole.radius <= 0.001) return;
        glow.billboard(hole.at, hole.radius * 2.5, 6, 0, RIM[cls], 0.7F * hole.on, 0);
        glow.billboard(hole.at, hole.radius * 3.4, 0, 1, EMBER[cls], 0.35F * hole.on, 0);
        glare.billboard(hole.at, hole.radius * 3.0, 13, 1, RIM[cls], 0.3F * hole.on, 0);
    }

    /** The star's head: halo, glow, boiling plasma, core, white-hot dot, flare, and its glare. */
    private static void head(HyperionGlowBatch glow, HyperionGlowBatch glare, class_243 at, double size, int cls, float lit, float clock, float heat) {
        glow.billboard(at, size * 3.4, 0, 1, EMBER[cls], 0.22F * lit, 0);
        glow.billboard(at, size * 1.9, 0, 0, BLAZE[cls], 0.5F * lit, 0);
        glow.billboard(at, size * 1.15, 4, 0, BLAZE[cls], 0.45F * lit, clock * 0.01);
        glow.billboard(at, size * 0.95, 0, 0, CORE[cls], 0.9F * lit, 0);
        glow.billboard(at, size * 0.5, 7, 0xFFFFFF, 0.95F * lit);
        glow.billboard(at, size * 2.4, 2, 0, RIM[cls], (0.25F + 0.35F * heat) * lit, clock * 0.004);
        // The glare swells as the star heats up.
        glare.billboard(at, size * 2.2, 13, 3, CORE[cls], (0.2F + 0.5F * heat) * lit, clock * 0.002);
        glare.billboard(at, size * 1.1, 0, 0, 0xFFFFFF, (0.15F + 0.35F * heat) * lit, 0);
    }

    /** Six sparks circling the head level with the ground. */
    private static void satellites(HyperionGlowBatch glow, class_243 at, double size, int cls, float on, float clock) {
        if (on <= 0.002F) return;
        for (int k = 0; k < 6; k++) {
            double angle = clock * 0.03 + k * Math.PI / 3.0;
            class_243 point = at.method_1031(Math.cos(angle) * size * 1.5, Math.sin(angle * 2.0) * size * 0.25, Math.sin(angle) * size * 1.5);
            glow.billboard(point, size * 0.22, 1, k % 3, RIM[cls], 0.8F * on, clock * 0.05);
            glow.billboard(point, size * 0.35, 0, 0, BLAZE[cls], 0.4F * on, 0);
        }
    }

    /** The tail: three tapering bands and a streak of plasma back along {@code back}, and sparks shed from it. */
    private static void tail(HyperionGlowBatch glow, class_243 at, class_243 back, double size, int cls, float on, float clock, float fall) {
        if (on <= 0.002F) return;
        // For example, radius 56 halfway through the fall: head 770 across, tail about 4.8 km
        // long; at the ground, 1.25 km of tail trails back up into the sky.
        double length = size * (4.0 + 10.0 * fall);
        class_243 end = at.method_1019(back.method_1021(length));
        double level = Math.hypot(back.field_1352, back.field_1350);
        class_243 across = level < 1.0E-6 ? new class_243(1, 0, 0) : new class_243(-back.field_1350 / level, 0, back.field_1352 / level);
        // A slow sway sideways, so the tail isn't a rod.
        class_243 sway = across.method_1021(size * 0.35 * Math.sin(clock * 0.05));
        glow.ribbon(at, end, sway, size * 1.3, size * 0.2, 24, 9, 1, EMBER[cls], 0.5F * on);
        glow.ribbon(at, at.method_1019(back.method_1021(length * 0.8)), sway.method_1021(0.6), size * 0.7, size * 0.08, 24, 9, 2, BLAZE[cls], 0.6F * on);
        glow.ribbon(at, at.method_1019(back.method_1021(length * 0.55)), sway.method_1021(0.3), size * 0.35, size * 0.03, 16, 9, 0, CORE[cls], 0.8F * on);
        glow.ribbon(at, at.method_1019(back.method_1021(length * 0.7)), sway, size * 0.9, size * 0.1, 16, 4, 1, RIM[cls], 0.35F * on);
        glow.billboard(at.method_1019(back.method_1021(length * 0.25)), size * 1.6, 8, 1, EMBER[cls], 0.4F * on, 0);
    }

    /**
     * Light laid over the ground around the target, {@code half} either way, when some of it is
     * within the render distance; the batch leaves out what lies over ground that isn't loaded.
     */
    private void groundGlow(HyperionGlowBatch glow, double half, int kind, int rgb, float alpha, double viewDistance, Land land) {
        if (alpha <= 0.002F) return;
        class_243 target = fx.target();
        class_243 camera = glow.camera();
        if (Math.hypot(camera.field_1352 - target.field_1352, camera.field_1350 - target.field_1350) > viewDistance + half) return;
        glow.ground(target, entry(), half, half, 16, 16, kind, rgb, alpha, land::surface);
    }

    // ---- the hole -----------------------------------------------------------------------------

    /**
     * The collapse's hole as of the last {@link #draw}; closed ({@code on} 0) without a collapse,
     * and while TON 618 draws it instead.
     */
    public Hole hole() {
        return hole;
    }

    /**
     * Works out the hole at {@code clock} and keeps TON 618 in step: offered the hole once when
     * its last opening starts, held each frame while it is open, and cleared once it has closed.
     * Where TON 618 is absent, show() does nothing and this strike's own hole stays.
     */
    private void openHole(double clock) {
        hole.at = rest();
        if (!fx.collapse()) {
            hole.on = 0.0F;
            hole.radius = 0.0;
            return;
        }
        double since = clock - IMPACT;
        double span = (since - COLLAPSE) / COLLAPSE_SPAN;
        if (span <= 0) {
            hole.on = 0.0F;
            hole.radius = 0.0;
            return;
        }
        // Each kick opens a fifth of it; the jolt (0.80..0.94 of the span) opens the last two.
        double open = 0.0;
        for (int k = 0; k < 3; k++) open += 0.2 * smooth((span - (0.10 + 0.29 * k)) / 0.08);
        open += 0.4 * smooth((span - 0.80) / 0.14);
        double full = fx.radius() * HOLE_SCALE;
        hole.radius = full * open;
        hole.on = smooth(span / 0.1) * (1.0F - smooth((since - CLOSE) / CLOSE_SPAN));
        if (!handed && span >= 0.80) {
            handed = true;
            HyperionTon618.show(hole.at, full * 2.0);
            // shown() stays true only when TON 618 could be reached and kept the hole.
            taken = HyperionTon618.shown();
        }
        if (taken) hole.on = 0.0F;
        if (handed && !cleared) {
            if (since >= CLOSE + CLOSE_SPAN) {
                cleared = true;
                HyperionTon618.clear();
            } else {
                HyperionTon618.hold();
            }
        }
    }

    // ---- colours ------------------------------------------------------------------------------

    /** Smoothstep of t clamped to 0..1, 3t² - 2t³: 0.25 gives 0.156 and 0.5 gives 0.5. */
    public static float smooth(double t) {
        double c = class_3532.method_15350(t, 0.0, 1.0);
        return (float) (c * c * (3.0 - 2.0 * c));
    }

    /** The spectral class 0..4 (M, K, G, A, O) of a strike this wide, by HyperionBlocks' boundaries. */
    public static int spectralClass(float radius) {
        return HyperionBlocks.classOf(radius);
    }

    /** A colour scaled by the class's tint, each channel capped at 1. */
    public static float[] tinted(int cls, float r, float g, float b) {
        float[] tint = TINT[clamp(cls)];
        return new float[] {Math.min(1.0F, r * tint[0]), Math.min(1.0F, g * tint[1]), Math.min(1.0F, b * tint[2])};
    }

    /** The class's tint: red, green and blue multipliers, which may pass 1. */
    public static float[] spectrumTintOf(int cls) {
        return TINT[clamp(cls)].clone();
    }

    /** The class's letter. */
    public static String spectrumOf(int cls) {
        return LETTERS[clamp(cls)];
    }

    /** The class's text colour, 0xRRGGBB. */
    public static int inkRgbOf(int cls) {
        return INK[clamp(cls)];
    }

    /** The letter of the class of a strike this wide. */
    public static String spectrum(float radius) {
        return spectrumOf(spectralClass(radius));
    }

    /** The chat colour nearest the class's ink, for a strike this wide. */
    public static class_124 inkFor(float radius) {
        return FORMAT[clamp(spectralClass(radius))];
    }

    /** The main light of a strike this wide, 0xRRGGBB. */
    public static int blazeFor(double radius) {
        return BLAZE[clamp(spectralClass((float) radius))];
    }

    /** The deep light of a strike this wide, 0xRRGGBB. */
    public static int emberFor(double radius) {
        return EMBER[clamp(spectralClass((float) radius))];
    }

    /** The edge light of a strike this wide, 0xRRGGBB. */
    public static int rimFor(double radius) {
        return RIM[clamp(spectralClass((float) radius))];
    }

    /** The dark of a strike this wide, 0xRRGGBB. */
    public static int shadowFor(double radius) {
        return SHADOW[clamp(spectralClass((float) radius))];
    }

    private static int clamp(int cls) {
        return Math.max(0, Math.min(LETTERS.length - 1, cls));
    }

    /** 1 at {@code since} 0, falling by e every {@code decay}; 0 before. */
    private static float pulse(double since, double decay) {
        return since < 0 ? 0.0F : (float) Math.exp(-since / decay);
    }

    // ---- nested -------------------------------------------------------------------------------

    /** The loaded terrain the light lies on. */
    public interface Land {
        /** Whether the ground at x, z is loaded. */
        boolean has(double x, double z);

        /** The height of the ground's surface at x, z, or NaN where it isn't known. */
        double surface(double x, double z);
    }

    /** A collapse's hole: how far open, how wide and where. */
    public static final class Hole {
        /** How far the hole shows, 0 (none) to 1. */
        public float on;
        /** Its radius in blocks. */
        public double radius;
        /** Its centre: where the star came to rest. */
        public class_243 at = class_243.field_1353;
    }
}
