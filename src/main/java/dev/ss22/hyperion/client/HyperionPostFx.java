/*
 * Drives the screen-space compositor for the topmost active HyperionFx on every frame. capture
 * copies the camera's view and projection matrices. frame then reads the effect clock, turns each
 * scheduled moment into a strength curve and writes the results into one shared ScreenFx, which
 * goes to a PostFxRenderer created on first use. Colour flashes and impact frames go through flash
 * and frame, and each keeps only the strongest request of the frame, so overlapping cues can be
 * issued in any order. Pulsar effects take a separate beat-driven path through framePulsar, which
 * uses the same shared state.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.HyperionTiming;
import dev.ss22.hyperion.PulsarTiming;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionStarRenderer;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Screen-space post effects for the Hyperion starfall: coloured flashes, impact frames, bloom,
 * aberration, zoom blur, vignette and a heat haze, composited through a {@link PostFxRenderer}
 * on the {@code shooting_star_demo} compositor.
 * <p>
 * Each effect is a function of the effect clock, so it follows the timeline.
 */
public final class HyperionPostFx {

    private HyperionPostFx() {
    }

    private static final String COMPOSITOR = "shooting_star_demo";
    /**
     * Created the first time either path composites, then reused for every later frame.
     */
    private static PostFxRenderer renderer;
    /**
     * A single ScreenFx is reused across frames, and both paths call reset before filling it, so
     * no value leaks from one frame into the next.
     */
    private static final ScreenFx screen = new ScreenFx();

    /**
     * Copies filled by capture, so later changes to the caller's matrices do not reach the
     * composite.
     */
    private static final Matrix4f view = new Matrix4f();
    private static final Matrix4f projection = new Matrix4f();
    /**
     * Set by the first capture and never cleared, so both frame paths do nothing until capture has
     * run at least once.
     */
    private static boolean framed;

    /**
     * Eight impact frames, matching the eight 0.05-second slots that frame indexes with shown and
     * the 0.4-second window of framesShowing.
     */
    public static int impactTicks() {
        return 8;
    }

    /** True while the impact frames themselves are on screen. */
    public static boolean framesShowing(HyperionFx fx, float tickDelta) {
        if (fx == null) {
            return false;
        }
        // Ticks past the impact tick divided by 20 give seconds, so the 0 to 0.4 window spans
        // eight ticks, one per impact frame; before the impact since is negative and the result is
        // false.
        final float since = (fx.elapsed(tickDelta) - HyperionTiming.IMPACT_TICK) / 20.0f;
        return since >= 0.0f && since < 0.4f;
    }

    private static final int WARM = 0xFFF0C8;
    private static final int GOLD = 0xFFD9A8;
    /**
     * The uniform lambda reads the static heat fields when the pass runs, so frame assigns them
     * before calling render. Heat0 packs the camera-relative target and the haze strength; Heat1
     * packs the radius and local clock with two fixed constants.
     */
    private static final PostPass HEAT = new PostPass(
        "shooting_star_ss22:heat",
        (u) -> {
            u.f4("Heat0", HyperionPostFx.heatX, HyperionPostFx.heatY, HyperionPostFx.heatZ, HyperionPostFx.heatAmount);
            u.f4("Heat1", HyperionPostFx.heatRadius, HyperionPostFx.heatClock, 1.7f, 0.35f);
        }
    );
    /**
     * Target minus camera position, subtracted in double before the float cast so precision holds
     * at large world coordinates.
     */
    private static float heatX;
    private static float heatY;
    private static float heatZ;
    private static float heatAmount;
    private static float heatRadius;
    private static float heatClock;

    private static final float[] chainVp = new float[16];
    private static final PostPass MOTION = new PostPass(
        "shooting_star_ss22:blur",
        (u) -> {
            u.f4("Blur0", HyperionPostFx.motion, 0.013f, 0.0f, 0.0f);
            u.vec4s("Pts", HyperionPostFx.chainVp);
        }
    );
    private static final Matrix4f previousView = new Matrix4f();
    private static final Matrix4f previousProjection = new Matrix4f();
    private static class_243 previousEye = class_243.field_1353;
    private static boolean previousValid;
    private static float motion;
    private static void track() {
        final boolean playing = HyperionFilm.playing();
        motion = 0.0f;
        if (playing && previousValid) {
            final class_243 e = HyperionGfx.camera().method_71156();
            final Matrix3f d = new Matrix3f(previousView).mul(new Matrix3f(view).transpose());
            // rotation angle between the previous and current view, from the trace of the relative rotation
            final double a = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, ((double) d.m00() + d.m11() + d.m22() - 1.0) * 0.5))));
            new Matrix4f(previousProjection).mul(previousView).translate((float) (e.field_1352 - previousEye.field_1352), (float) (e.field_1351 - previousEye.field_1351), (float) (e.field_1350 - previousEye.field_1350)).mul(new Matrix4f(view).transpose()).get(chainVp);
            motion = ((a > 6.0) ? 0.0f : SHUTTER);
        }
        previousView.set(view);
        previousProjection.set(projection);
        previousEye = HyperionGfx.camera().method_71156();
        previousValid = playing;
    }
    private static final boolean MOTION_BLUR = false;

    /**
     * Call this each frame before frame so the composite and the impact-frame projection use the
     * current camera.
     */
    public static void capture(Matrix4f view, Matrix4f projection) {
        HyperionPostFx.view.set(view);
        HyperionPostFx.projection.set(projection);
        HyperionPostFx.framed = true;
    }

    public static void frame(float tickDelta) {
        // Only the topmost effect is composited; with no effect active nothing is drawn.
        final HyperionFx fx = HyperionFx.top();
        if (fx == null || !HyperionPostFx.framed) {
            return;
        }
        // Pulsar dispatch comes before the foreign check, and framePulsar repeats that check
        // itself.
        if (fx.isPulsar()) {
            framePulsar(fx, tickDelta);
            return;
        }
        if (HyperionFilm.foreign()) {
            return;
        }
        final class_310 mc = class_310.method_1551();
        // touch is the effect clock in ticks, and every scheduled moment below (124, 192, 316,
        // 436, 636) is compared against it.
        final float touch = fx.clock(tickDelta);
        final float heat;
        // Tick at which the star lights; clock, local and the heat-haze strength all count from
        // here.
        final float startLit = 636.0f;

        final float jumpGate = jumpFlash(touch);
        final float cutGate = cutFlash(touch);
        // Star type 4 skips both the away flash and the pour blur.
        final boolean beamToPlanet = fx.star() == HyperionStars.SOL;
        final float awayGate = beamToPlanet ? 0.0f : awayFlash(touch);
        // Distance fade from near, multiplied into most strengths so a distant strike barely
        // touches the screen.
        final float gate = near(fx);
        final double power = fx.radius();
        final int blaze = HyperionVisuals.blazeFor(power);
        final int ember = HyperionVisuals.emberFor(power);
        final int rim = HyperionVisuals.rimFor(power);
        final int shadow = HyperionVisuals.shadowFor(power);
        // End of the lit phase at 1236 ticks; the haze fade argument (touch − 1146) / 90 runs from
        // 0 to 1 over its last 90 ticks.
        final float litEnd = startLit + 600.0f;
        if (touch > startLit) {
            final float u = touch - startLit;
            final float ramp = u / 4.0f;
            // Heat strength is a four-tick ramp times two decays. At u = 44 the fast term is
            // 0.8·e⁻¹ ≈ 0.29 and the slow term is 0.38·e^(−44/560) ≈ 0.35.
            heat = smooth(ramp) * (0.8f * (float) Math.exp(-u / 44.0f) + 0.38f * (float) Math.exp(-u / 560.0f)) * (1.0f - smooth((touch - (litEnd - 90.0f)) / 90.0f)) * gate;
        }
        else {
            heat = 0.0f;
        }
        // Exits early when no timed flash or haze is live and touch lies outside 222.6 to 1216,
        // which are 0.35·636 and 1236 − 20.
        if (jumpGate <= 0.0f && awayGate <= 0.0f && heat <= 0.0015f && motion <= 0.002f && (touch < startLit * 0.35f || touch > litEnd - 20.0f)) {
            return;
        }
        // Composites only while the strike is near enough or a timed flash is live.
        if (gate >= 0.02f || jumpGate > 0.0f || cutGate > 0.0f || awayGate > 0.0f || motion > 0.002f) {
            HyperionPostFx.screen.reset();
            float flash = 0.0f;
            float blur = 0.0f;
            float glow = 0.0f;
            float warp = 0.0f;
            float edge = 0.0f;
            // from holds the packed vignette colour.
            int from = ember;
            float dark = 0.0f;
            float grain = 0.0f;
            float warmth = 0.0f;
            float frozen = 0.0f;
            // clock is ticks since lighting and is negative during the approach; local is the same
            // time in seconds.
            final float clock = touch - startLit;
            final float local = clock / 20.0f;
            // Cues only raise strengths, through Math.max and flash. When two flash calls have
            // equal strength, the earlier call keeps the colour.
            if (cutGate > 0.0f) {
                flash(16773852, 1.3f * cutGate);
                flash(blaze, 0.5f * cutGate);
                glow = Math.max(glow, 0.55f * cutGate);
                flash = Math.max(flash, 0.4f * cutGate);
                blur = Math.max(blur, 0.25f * cutGate);
            }
            if (jumpGate > 0.0f) {
                flash(16777215, 1.45f * jumpGate);
                flash(WARM, 0.55f * jumpGate);
                glow = Math.max(glow, 0.6f * jumpGate);
                flash = Math.max(flash, 0.2f * jumpGate);
            }
            if (awayGate > 0.0f) {
                flash(16777215, 1.35f * awayGate);
                flash(GOLD, 0.6f * awayGate);
                glow = Math.max(glow, 0.65f * awayGate);
                flash = Math.max(flash, 0.48f * awayGate);
                blur = Math.max(blur, 0.36f * awayGate);
            }
            final float ignite = launchFlash(touch);
            if (ignite > 0.0f) {
                // Launch uses impact mode 3 at a strength between 0.85 and 1.0.
                frame(Math.min(1.0f, 0.85f + 0.15f * ignite), 3, fx.target());
                flash(16774108, 0.8f * ignite);
                flash(WARM, 0.45f * ignite);
                glow = Math.max(glow, 0.55f * ignite);
                flash = Math.max(flash, 0.35f * ignite);
            }
            if (clock < 0.0f) {
                // Approach ramps: the perihelion argument covers touch 190.8 to 527.9, and the
                // munch argument covers 540.6 to 636. The vignette colour switches to the rim
                // colour once munch passes 0.35.
                final float perihelion = smooth((touch - startLit * 0.3f) / (startLit * 0.53f));
                final float munch = smooth((touch - startLit * 0.85f) / (startLit * 0.15f));
                final float approachFlash = ((0.06f * perihelion + 0.4f * munch) * gate);
                glow = Math.max(glow, (0.12f * perihelion + 0.3f * munch) * gate);
                final float approachBlur = 0.4f * munch * gate;
                // The pour argument rises over touch 171 to 191, and its fall argument runs from
                // 196 to 226.
                final float pour = beamToPlanet ? 0.0f : (smooth((touch - 171.0f) / 20.0f) * (1.0f - smooth((touch - 196.0f) / 30.0f)));
                blur = Math.max(blur, Math.max(approachBlur, 0.5f * pour));
                flash = Math.max(flash, Math.max(approachFlash, 0.28f * pour));
                edge = ((0.26f * perihelion + 0.44f * munch) * gate);
                from = ((munch > 0.35f) ? rim : ember);
                dark = ((0.08f * perihelion + 0.26f * munch) * gate);
                grain = ((0.1f * perihelion + 0.26f * munch) * gate);
                warmth = ((0.22f * perihelion + 0.4f * munch) * gate);
            }
            else {
                // Covers the first 12 seconds after lighting.
                if (local < 12.0f) {
                    final float since = (fx.elapsed(tickDelta) - HyperionTiming.IMPACT_TICK) / 20.0f;
                    // since / 0.05 gives ticks since impact, so shown picks one HyperionFrames
                    // entry per tick. Strength scales from 1.0 at shown 0 to 0.755 at shown 7,
                    // times max(0.62, gate).
                    final float burn = since / 0.05f;
                    final int shown = (int) burn;
                    if (shown >= 0 && shown < 8) {
                        frame(Math.max(0.62f, gate) * (0.72f + 0.28f * (1.0f - shown / 8.0f)), HyperionFrames.of(fx)[shown], fx.target());
                        // The frozen image holds for 0.3 s (six ticks) on a collapse, otherwise
                        // for 0.12 s.
                        if (since < (fx.collapse() ? 0.3f : 0.12f)) {
                            frozen = 1.0f;
                        }
                    }
                    // smear stays full for 0.05 s, then decays: at local 0.25 it is e⁻¹ ≈ 0.37.
                    final float smear = (local < 0.05f) ? 1.0f : ((float) Math.exp(-(local - 0.05) * 5.0));
                    flash(16777215, (fx.collapse() ? 2.3f : 1.55f) * gate * smear);
                    flash(blaze, 1.05f * gate * (float) Math.exp(-local / 0.55));
                    flash(ember, 0.48f * gate * (float) Math.exp(-local / 1.3));
                    blur = Math.max(blur, window(local, 0.0f, 0.03f, 0.35f, 1.4f) * 1.1f * gate);
                    flash = Math.max(flash, window(local, 0.0f, 0.05f, 0.7f, 3.0f) * 1.35f * gate);
                    glow = Math.max(glow, window(local, 0.0f, 0.05f, 4.5f, 7.0f) * 1.25f * gate);
                    edge = Math.max(edge, 0.35f * window(local, 0.0f, 0.05f, 4.5f, 7.0f) * gate);
                    // The detach window ramps in over 0.4 to 0.52 s and fades over 1.1 to 2.4 s.
                    final float detach = window(local, 0.4f, 0.52f, 1.1f, 2.4f);
                    if (detach > 0.0f) {
                        flash(blaze, 0.55f * gate * detach);
                        flash(ember, 0.3f * gate * detach);
                        glow = Math.max(glow, 0.7f * gate * detach);
                        flash = Math.max(flash, 0.3f * gate * detach);
                    }
                    from = shadow;
                    warp = Math.max(warp, 0.25f * window(local, 0.5f, 1.5f, 5.0f, 9.0f) * gate);
                    dark = Math.max(dark, 0.34f * window(local, 0.0f, 0.08f, 3.5f, 9.0f) * gate);
                    grain = Math.max(grain, 0.34f * window(local, 0.0f, 0.08f, 2.2f, 7.5f) * gate);
                    warmth = Math.max(warmth, 0.7f * window(local, 0.0f, 0.08f, 5.0f, 11.0f) * gate);
                }
                if (fx.collapse() && clock >= 175.0f) {
                    // Collapse phase maps clock 175 to 265 ticks onto 0 to 1.
                    final float phase = (clock - 175.0f) / 90.0f;
                    if (phase < 1.0f) {
                        for (int ripples = 0; ripples < 3; ++ripples) {
                            // Ripples start at phase 0.1, 0.39 and 0.68, and each lasts 0.34 of
                            // the phase. At w = 0.5 a ripple flashes 1.15·0.25 ≈ 0.29·gate.
                            final float w = (phase - (0.1f + 0.29f * ripples)) / 0.34f;
                            if (w > 0.0f && w < 1.0f) {
                                flash(16777215, 1.15f * (1.0f - w) * (1.0f - w) * gate);
                            }
                        }

                        flash(16777215, 0.42f * phase * phase * gate);
                        flash(blaze, 0.24f * phase * gate);

                        glow = Math.max(glow, 0.24f * gate);
                        dark = Math.max(dark, 0.22f * phase * gate);
                        flash = Math.max(flash, 0.22f * phase * gate);
                        edge = Math.max(edge, 0.26f * phase * gate);
                    }
                    // fill is evaluated even after phase passes 1; its rise argument covers phase
                    // 0.8 to 0.92 and its fall argument 0.94 to 1.0.
                    final float fill = smooth((phase - 0.8f) / 0.12f) * (1.0f - smooth((phase - 0.94f) / 0.06f));
                    if (fill > 0.0f) {
                        flash(16777215, 2.6f * fill * gate);
                        flash(blaze, 0.7f * fill * gate);
                        glow = Math.max(glow, 0.9f * fill * gate);
                        flash = Math.max(flash, 0.45f * fill * gate);
                    }
                }
            }

            HyperionPostFx.screen.shake = 0.0f;
            // The local flash strength drives aberration. The coloured flash was already written
            // to screen.flash by the flash calls.
            HyperionPostFx.screen.aberration = flash;
            HyperionPostFx.screen.desaturate = warp;
            HyperionPostFx.screen.zoomBlur = blur;
            HyperionPostFx.screen.bloom = glow;
            // A bloom radius is set only when the bloom is visible.
            HyperionPostFx.screen.bloomRadius = ((glow > 0.001f) ? 2.2f : 0.0f);
            HyperionPostFx.screen.contrast = dark;
            HyperionPostFx.screen.grain = grain;
            HyperionPostFx.screen.keepHot = warmth;
            HyperionPostFx.screen.freeze = frozen;
            // The packed 0xRRGGBB colour is unpacked per channel, e.g. 0x336699 gives 0.2, 0.4,
            // 0.6.
            if (edge > 0.001f) {
                HyperionPostFx.screen.vignette = edge;
                HyperionPostFx.screen.vignetteR = (from >> 16 & 0xFF) / 255.0f;
                HyperionPostFx.screen.vignetteG = (from >> 8 & 0xFF) / 255.0f;
                HyperionPostFx.screen.vignetteB = (from & 0xFF) / 255.0f;
            }
            // This second exit checks the final values, including the colour flash and impact
            // frame that flash and frame wrote straight into screen.
            if (flash <= 0.001f && blur <= 0.001f && glow <= 0.001f && edge <= 0.001f && heat <= 0.0015f && HyperionPostFx.screen.flash <= 0.001f && HyperionPostFx.screen.impact <= 0.001f && grain <= 0.001f && dark <= 0.001f) {
                return;
            }
            if (HyperionPostFx.renderer == null) {
                HyperionPostFx.renderer = new PostFxRenderer(COMPOSITOR);
            }
            HyperionDiag.once("fx-target", "composite target: colour " + name(mc.method_1522().method_30277()) + ", depth " + name(mc.method_1522().method_30278()));
            // Render time is the world clock modulo 12000 plus the partial tick, or 0 when no
            // world is loaded.
            final long time = (mc.field_1687 == null) ? 0L : (mc.field_1687.method_75260() % 12000L);
            // Uses the same 0.0015 threshold as both early exits.
            final boolean hot = heat > 0.0015f;
            if (hot) {
                final class_243 at = HyperionGfx.camera().method_71156();
                HyperionPostFx.heatX = (float)(fx.target().field_1352 - at.field_1352);
                HyperionPostFx.heatY = (float)(fx.target().field_1351 - at.field_1351);
                HyperionPostFx.heatZ = (float)(fx.target().field_1350 - at.field_1350);
                HyperionPostFx.heatRadius = fx.radius();
                HyperionPostFx.heatClock = local;
                HyperionPostFx.heatAmount = heat;
            }
            // The chain holds HEAT only while the haze is live; otherwise the renderer gets an
            // empty pass list along with the ScreenFx values.
            final List<PostPass> chain = new ArrayList<PostPass>(2);
            if (hot) {
                chain.add(HyperionPostFx.HEAT);
            }
            HyperionPostFx.renderer.render(chain, HyperionPostFx.screen, HyperionPostFx.projection, HyperionPostFx.view, time + tickDelta);
            HyperionDiag.once("push", "screen effects: composited (flash " + round(HyperionPostFx.screen.flash) + ", impact " + round(HyperionPostFx.screen.impact) + " mode " + round(HyperionPostFx.screen.impactMode) + ")");
            if (HyperionPostFx.screen.impact > 0.5f) {
                HyperionDiag.once("impact-composite", "screen effects: composited an impact frame, mode " + round(HyperionPostFx.screen.impactMode) + " at " + round(HyperionPostFx.screen.impact));
            }
        }
    }

    /**
     * Pulsar variant: a flare, impact frames and bloom on each of the six beats from
     * {@link PulsarTiming}.
     */
    private static void framePulsar(final HyperionFx fx, final float tickDelta) {
        if (!HyperionPostFx.framed || HyperionFilm.foreign()) {
            return;
        }
        final float touch = fx.clock(tickDelta);
        // core is the flare envelope, ray is the white cut, and decay is the tick after a beat
        // where the long tail begins.
        float core = 0.0f, ray = 0.0f, decay = 34.0f;
        for (int beat = 0; beat < PulsarTiming.SWEEPS; ++beat) {
            float t = touch - PulsarTiming.beat(beat);
            // A beat more than four ticks ahead adds nothing; in those four ticks its pre-roll
            // argument rises toward 0.4.
            if (t < -4.0f) {
                continue;
            }
            // At the beat the crest is 1.3 and falls to about 0.83 after four ticks. Past 34 ticks
            // the 0.55 tail halves about every 8.3 ticks, which is 12·ln 2.
            float crest = t < 0.0f ? 0.4f * smooth((t + 4.0f) / 4.0f)
                : (t <= decay ? (0.55f + 0.75f * (float) Math.exp(-t / 4.0)) : (0.55f * (float) Math.exp(-(t - decay) / 12.0)));
            // With six beats the envelopes overlap, and the largest one wins.
            core = Math.max(core, crest);
            if (t >= 0.0f && t < 2.5f) {
                // The white cut fades over the first 2.5 ticks of each beat.
                ray = Math.max(ray, 1.0f - smooth(t / 2.5));
            }
        }
        float gate = core * near(fx);
        float punch = ray * near(fx);
        if (gate <= 0.001f && punch <= 0.001f) {
            return;
        }
        screen.reset();
        screen.shake = 0.0f;
        for (int beat = 0; beat < PulsarTiming.SWEEPS; ++beat) {
            // Whole ticks since the beat's first tick (fx.at rounds the beat up to it), so each
            // beat shows one impact frame per tick for eight ticks, and none before the beat.
            final int shown = (int) Math.floor(fx.elapsed(tickDelta) - fx.at((int) PulsarTiming.beat(beat)));
            if (shown >= 0 && shown < 8) {
                frame(0.85f * (0.72f + 0.28f * (1.0f - shown / 8.0f)) * near(fx), HyperionFrames.of(fx)[shown], fx.target());
            }
        }
        flash(0xFFFFFF, 1.55f * punch);    // a white cut across the frame
        flash(0xE8F4FF, 1.35f * gate);     // pale blue-white crown
        flash(0x7FC8FF, 0.8f * gate);      // cool blue
        screen.bloom = Math.max(screen.bloom, 0.85f * gate + 0.55f * punch);
        screen.bloomRadius = 2.4f;
        screen.aberration = Math.max(screen.aberration, 0.3f * gate + 0.25f * punch);
        screen.contrast = Math.max(screen.contrast, 0.12f * gate);
        if (renderer == null) {
            renderer = new PostFxRenderer(COMPOSITOR);
        }
        final long time = (class_310.method_1551().field_1687 == null) ? 0L : (class_310.method_1551().field_1687.method_75260() % 12000L);
        // No extra passes, so the pulsar composite never draws the heat haze.
        renderer.render(new ArrayList<>(), screen, projection, view, time + tickDelta);
    }

    private static final float SHUTTER = 0.3f;

    private static String name(final Object textureLike) {
        // Class simple name, or "null", for the diagnostics line.
        return (textureLike == null) ? "null" : textureLike.getClass().getSimpleName();
    }

    private static String round(final float value) {
        // Rounds to two decimals: 0.4567 becomes 45.67, which rounds to 46, giving 0.46.
        return String.valueOf(Math.round(value * 100.0f) / 100.0f);
    }

    /** 1.0 near the target, fading out with the player's horizontal distance from it; 1.0 without a player. */
    private static float near(final HyperionFx fx) {
        final class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return 1.0f;
        }
        final class_243 target = fx.target();
        final class_243 head = mc.field_1724.method_73189();
        // Only horizontal distance counts. The fade argument is 0 at 1200 blocks and reaches 1 at
        // 3800.
        return 1.0f - smooth((Math.hypot(head.field_1352 - target.field_1352, head.field_1350 - target.field_1350) - 1200.0) / 2600.0);
    }

    private static void flash(final int rgb, final float strength) {
        // The strongest flash of the frame wins. An equal or weaker request is ignored, colour
        // included.
        if (strength <= HyperionPostFx.screen.flash) {
            return;
        }
        HyperionPostFx.screen.flash = strength;
        HyperionPostFx.screen.flashR = (rgb >> 16 & 0xFF) / 255.0f;
        HyperionPostFx.screen.flashG = (rgb >> 8 & 0xFF) / 255.0f;
        HyperionPostFx.screen.flashB = (rgb & 0xFF) / 255.0f;
    }

    private static void frame(final float strength, final int mode, final class_243 world) {
        // Requests at or below 0.001, or not stronger than the current impact, are ignored. The
        // frame's centre comes from projecting the world position with
        // HyperionStarRenderer.toScreen.
        if (strength <= 0.001f || strength <= HyperionPostFx.screen.impact) {
            return;
        }
        final float[] centre = HyperionStarRenderer.toScreen(world);
        HyperionDiag.once("impact-frame", "screen effects: impact frame " + mode + " at " + round(strength) + " from " + round(centre[0]) + "," + round(centre[1]));
        HyperionPostFx.screen.impact = strength;
        HyperionPostFx.screen.impactMode = mode;
        HyperionPostFx.screen.impactX = centre[0];
        HyperionPostFx.screen.impactY = centre[1];
    }

    private static float window(final float t, final float from, final float to, final float hold, final float tail) {
        // Ramps in as t goes from `from` to `to`, and out as t goes from hold to tail. This
        // requires to > from and tail > hold, or a division yields infinity or NaN.
        return smooth((t - from) / (to - from)) * (1.0f - smooth((t - hold) / (tail - hold)));
    }

    private static float cutFlash(final float absolute) {
        // All four timed flashes return 0 unless the film is playing.
        if (!HyperionFilm.playing()) {
            return 0.0f;
        }
        final float start = 436.0f;
        final float rise = 5.0f;
        final float fade = 8.0f;
        // The rise argument covers touch 431 to 436 and the fall argument 436 to 444. min takes
        // the lower curve and max clamps the result at zero.
        return Math.max(0.0f, Math.min(smooth((absolute - (start - rise)) / rise), 1.0f - smooth((absolute - start) / fade)));
    }

    private static float awayFlash(final float absolute) {
        if (!HyperionFilm.playing()) {
            return 0.0f;
        }
        final float start = 192.0f;
        final float rise = 6.0f;
        final float fade = 22.0f;
        // Same shape as cutFlash, rising over touch 186 to 192 and falling from 192 to 214.
        return Math.max(0.0f, Math.min(smooth((absolute - (start - rise)) / rise), 1.0f - smooth((absolute - start) / fade)));
    }

    private static float launchFlash(final float absolute) {
        if (!HyperionFilm.playing()) {
            return 0.0f;
        }
        final float start = 316.0f;
        // Nonzero only from touch 316 to 326; the fall argument reaches 1 at 324.
        if (absolute < start || absolute > start + 10.0f) {
            return 0.0f;
        }
        return 1.0f - smooth((absolute - start) / 8.0f);
    }

    private static float jumpFlash(final float absolute) {
        if (!HyperionFilm.playing()) {
            return 0.0f;
        }
        final float start = 124.0f;
        final float rise = 1.0f;
        final float fade = 18.0f;
        // Unlike the other flashes, the rise starts at start itself, covering 124 to 125, and then
        // falls over 125 to 143.
        return Math.max(0.0f, Math.min(smooth((absolute - start) / rise), 1.0f - smooth((absolute - (start + rise)) / fade)));
    }

    private static float smooth(final double u) {
        return HyperionVisuals.smooth(u);
    }
}
