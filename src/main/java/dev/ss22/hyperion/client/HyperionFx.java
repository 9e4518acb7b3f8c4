/*
 * Plays one choreographed sky event on the client: its sounds, a per-frame look for the sky
 * program, fog tint and glow geometry. The constructor fills the fields from a payload and appends
 * the instance to ACTIVE. tick() then advances the whole-tick age once per tick, and render code
 * reads look(), draw() and fogTint() with a partial tick. Everything visual is computed from
 * clock(), which is age scaled by pace, so the designed timings are in clock units and at() turns
 * them back into ticks. finish() or clear() marks the event finished and drops it from ACTIVE.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.magic.SkillTuning;

import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionSounds;
import dev.ss22.hyperion.client.render.HyperionGlowBatch;
import dev.ss22.hyperion.client.render.HyperionVisuals;
import dev.ss22.hyperion.client.render.PulsarVisuals;
import dev.ss22.hyperion.client.sky.HyperionLook;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;
import dev.ss22.hyperion.net.HyperionFxPayload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/**
 * One choreographed event — the skill's animation, played out in the sky.
 * The look is derived anew each frame from the event's clock.
 */
public final class HyperionFx {
    /**
     * Clock time at which the impact cues fire, the star leaves visuals.star() for a point above
     * target, and fogTint and look switch to their after-impact curves.
     */
    private static final int IMPACT = 636;
    /**
     * Minimum lifetime in clock units; tick() also waits at least 600 (700 when collapsing) clock
     * units past the impact, whichever ends later.
     */
    private static final int DURATION = 806;
    /** Every event alive, oldest first. */
    public static final List<HyperionFx> ACTIVE = new CopyOnWriteArrayList<>();

    /**
     * Point every non-filmed sound is placed at; skyReach measures the viewer's horizontal
     * distance from it, and after the impact the star rests at radius * 0.35 above it.
     */
    private final class_243 target;
    private final long seed;
    private final int ground;
    private final float radius;
    private final boolean collapse;
    private final int star;
    /** The body's custom name — empty when none was given. */
    private final String customName;

    /**
     * The body's spectral class as the caller drew it — negative when it is derived from the radius.
     */
    private final int clazz;
    /** The backdrop's nebula variant as the caller picked it. */
    private final int nebula;
    /** Ticks of day time to swing forward so the sky reaches night; 0 when it is already night. */
    private final long toNight;
    private final boolean pulsar;
    private final class_5819 random = class_5819.method_43047();
    /**
     * Whole ticks since the event began, unscaled; tick() compares it against at() values, so each
     * cue fires on exactly one tick.
     */
    private int age;
    /** Clock speed: 1.4 times the skill's tuned speed. */
    private final float pace;
    /**
     * Set by finish() or clear(); once set, tick() does nothing.
     */
    private boolean finished;
    private boolean filmed;
    private final HyperionVisuals visuals;

    public boolean isPulsar() {
        return pulsar;
    }

    public boolean isFilmed() {
        return filmed;
    }

    /**
     * Only sets the flag that isFilmed() reports; nothing in this class reads it.
     */
    void filmed() {
        filmed = true;
    }

    public String customName() {
        return customName;
    }

    /**
     * The body's spectral class as the caller drew it, negative when it is
     * derived from the target radius.
     */
    public int clazz() {
        return clazz;
    }

    /** The backdrop's nebula variant as the caller picked it. */
    public int nebula() {
        return nebula;
    }

    /** The spectral class this event is dyed in — the caller's, or the target's. */
    public int spectralClass() {
        // For example, a clazz of -1 makes the colour come from
        // HyperionVisuals.spectralClass(radius).
        return clazz >= 0 ? clazz : HyperionVisuals.spectralClass(radius);
    }

    public HyperionFx(HyperionFxPayload payload) {
        this.target = payload.target();
        this.seed = payload.seed();
        this.ground = payload.ground();
        this.radius = payload.radiusBlocks();
        this.collapse = payload.collapse();
        this.star = payload.star();
        // A null name is stored as an empty string, so customName() never returns null.
        this.customName = payload.name() == null ? "" : payload.name();
        this.clazz = payload.clazz();
        this.nebula = payload.nebula();
        this.pulsar = payload.pulsar();
        // visuals receives this before toNight and pace are assigned, so anything it reads from
        // the event during construction sees their default values.
        this.visuals = new HyperionVisuals(this);
        // Without a level the hour counts as 6000. Otherwise method_8532() is folded into 0..23999
        // with floorMod, which also handles negative values.
        long time = class_310.method_1551().field_1687 == null ? 6000L
                : Math.floorMod(class_310.method_1551().field_1687.method_8532(), 24000L);
        // Hours in [13000, 23000) need no swing. Any other hour swings forward to 18000: 6000
        // gives 12000, and 23500 gives floorMod(-5500, 24000) = 18500.
        this.toNight = time >= 13000L && time < 23000L ? 0L : Math.floorMod(18000L - time, 24000L);
        float speed = 1.0f;
        try {
            speed = SkillTuning.speed(HyperionSkill.INSTANCE);
        } catch (RuntimeException | LinkageError e) {
            // Without the tuning library the event runs at normal speed.
        }
        // Clamping speed to at least 0.05 keeps pace at 0.07 or more, so at() never divides by
        // zero or by a negative value.
        this.pace = 1.4f * Math.max(0.05f, speed);
        // The instance is added only after every field is set, so readers of ACTIVE never see it
        // half built.
        ACTIVE.add(this);
    }

    /**
     * Advances the event and plays its sounds.
     */
    void tick(class_638 level) {
        if (finished) {
            return;
        }
        if (pulsar) {
            tickPulsar(level);
            return;
        }
        // With speed 1.0 the pace is 1.4 and at(IMPACT) = ceil(636 / 1.4) = 455. Ticks 0..454 run
        // the descent cues, tick 455 alone plays the impact burst, and later ticks run the
        // aftermath.
        if (age < at(IMPACT)) {
            descend(level, age);
        } else if (age == at(IMPACT)) {
            play(level, HyperionSounds.BOOM, target, 1.0f, 0.6f);
            play(level, HyperionSounds.BOOM, target, 0.9f, 0.34f);
            play(level, HyperionSounds.BURST, target, 0.95f, 1.0f);
            play(level, HyperionSounds.BURST, target, 0.6f, 0.5f);
            play(level, class_3417.field_15152.comp_349(), target, 1.0f, 0.55f);
            play(level, class_3417.field_14956, target, 0.9f, 0.5f);
            play(level, class_3417.field_38830, target, 0.85f, 0.4f);
        } else {
            aftermath(level, age);
        }
        age++;
        // At pace 1.4, at(DURATION) = 576 and at(IMPACT) + at(600) = 455 + 429 = 884, so a plain
        // event finishes when age reaches 885. A collapsing one adds at(700) = 500 instead and
        // finishes at age 956.
        if (age > Math.max(at(DURATION), at(IMPACT) + at(collapse ? 700 : 600))) {
            finish();
        }
    }

    /**
     * Advances a pulsar event: its sounds play only while filming.
     */
    private void tickPulsar(class_638 level) {
        // At pace 1.4 the beam falls on tick ceil(236 / 1.4) = 169.
        int beam = at(236);
        if (HyperionFilm.playing()) {
            if (age == 0) {
                play(level, HyperionSounds.HUM, target, 0.9f, 0.62f);
                play(level, HyperionSounds.MARK, target, 0.6f, 1.35f);
            } else if (age == at(150)) {
                play(level, HyperionSounds.RISER, target, 0.7f, 1.1f);
            } else if (age == beam) {
                play(level, HyperionSounds.BOOM, target, 0.9f, 0.7f);
            }
            // Six cracks spread evenly from the beam to the end of its run.
            int span = at(548) - beam;
            for (int k = 0; k < 6; k++) {
                if (age == beam + (int) Math.round((double) span * k / 6.0)) {
                    play(level, HyperionSounds.CRACK, target, 0.8f, 0.9f + 0.08f * k);
                    play(level, class_3417.field_38830, target, 0.55f, 0.8f);
                }
            }
        }
        age++;
        // A pulsar finishes 20 ticks after at(620), which is age 464 at pace 1.4.
        if (age > at(620) + 20) {
            finish();
        }
    }

    private void finish() {
        finished = true;
        // ACTIVE is a CopyOnWriteArrayList, so removing here does not disturb loops that are
        // already iterating over it.
        ACTIVE.remove(this);
    }

    /**
     * Ends every event and empties the active list.
     */
    public static void clear() {
        // Every event is flagged before the list is emptied, so an instance still held elsewhere
        // ignores further tick() calls.
        for (HyperionFx fx : ACTIVE) {
            fx.finished = true;
        }
        ACTIVE.clear();
    }

    public class_243 target() {
        return target;
    }

    /**
     * The event's own clock at the given partial tick, scaled by its pace.
     */
    public float clock(float partialTicks) {
        // For example, age 455 with partialTicks 0 at pace 1.4 gives 637, just past IMPACT.
        return (age + partialTicks) * pace;
    }

    /**
     * Rounds up, so an alarm fires on the first whole tick at or past its designed time.
     */
    public int at(int ticks) {
        // For example, at(636) at pace 1.4 is ceil(454.29) = 455, and 455 * 1.4 = 637 is the first
        // whole-tick clock value at or past 636.
        return (int) Math.ceil((double) ticks / pace);
    }

    /**
     * The event's clock truncated to whole ticks.
     */
    public int wholeClock() {
        // Designed-time units, which is why fogTint and HyperionHud compare it against 636
        // directly.
        return (int) clock(0.0f);
    }

    /**
     * Ticks since the event began, not scaled by its pace.
     */
    public float elapsed(float partialTicks) {
        return age + partialTicks;
    }

    public float radius() {
        return radius;
    }

    public boolean collapse() {
        return collapse;
    }

    public int star() {
        return star;
    }

    public int ground() {
        return ground;
    }

    /**
     * The low 16 bits of the event's seed.
     */
    public int seed() {
        // look() passes a different slice, seed & 0x3FF, which keeps only the low 10 bits.
        return (int) (seed & 0xFFFFL);
    }

    public HyperionVisuals visuals() {
        return visuals;
    }

    /**
     * The star's speed this frame, as the visuals compute it.
     */
    public double starSpeed(float partialTicks) {
        return visuals.starSpeed(partialTicks);
    }

    public boolean finished() {
        return finished;
    }

    /**
     * The most recent event still running — {@link #ACTIVE} grows oldest-first.
     */
    public static HyperionFx top() {
        // Returns null when no event runs.
        return ACTIVE.isEmpty() ? null : ACTIVE.get(ACTIVE.size() - 1);
    }

    /**
     * The newest event's fog tint for this frame, or a neutral grey when none runs.
     */
    public static float[] fogTint() {
        if (ACTIVE.isEmpty()) {
            return new float[]{0.5f, 0.5f, 0.5f};
        }
        HyperionFx fx = ACTIVE.get(ACTIVE.size() - 1);
        int p = fx.wholeClock();
        // Before impact b ramps from 0 to 1. At p = 318, b = 0.5 and the tint is (0.09, 0.0425,
        // 0.055) before HyperionVisuals.tinted applies the spectral class.
        if (p < IMPACT) {
            float b = p / (float) IMPACT;
            return HyperionVisuals.tinted(fx.spectralClass(),
                    0.045f + 0.09f * b, 0.03f + 0.025f * b, 0.07f - 0.03f * b);
        }
        int a = p - IMPACT;
        // For the first 40 units after impact, red falls from 0.16 to 0.08. After that the whole
        // tint eases toward black over 160 units, starting 10 units past impact.
        if (a <= 40) {
            float f = a / 40f;
            return HyperionVisuals.tinted(fx.spectralClass(),
                    0.16f - 0.08f * f, 0.06f - 0.02f * f, 0.025f);
        }
        float out = 1f - HyperionVisuals.smooth((p - IMPACT - 10) / 160f);
        return HyperionVisuals.tinted(fx.spectralClass(),
                0.09f * out, 0.045f * out, 0.025f * out);
    }

    /**
     * This frame's look, derived anew from the event's clock.
     */
    public HyperionLook look(float partialTicks, class_243 eye) {
        if (pulsar) {
            return pulsarLook(partialTicks, eye);
        }
        float f = clock(partialTicks);
        // Each factor is a smoothed ramp in clock units. For example, approach goes from 0 at f =
        // 8 to 1 at f = 53, fade drops from 1 to 0 between 746 and 806, and reveal is their
        // product.
        float descend = HyperionVisuals.smooth((f - 381.6f) / 171.72f);
        float approach = HyperionVisuals.smooth((f - 8f) / 45f);
        float fade = 1f - HyperionVisuals.smooth((f - 746f) / 60f);
        float reveal = approach * fade;
        float ringDensity = reveal * (1f - 0.75f * descend);
        float satellites = HyperionVisuals.smooth((f - 50f) / 70f)
                * (1f - HyperionVisuals.smooth((f - 300f) / 80f));
        // Two impact pulses: a sharp one and a longer afterglow.
        float impact = 1.3f * pulse(f, IMPACT, 5.5f) + 0.25f * pulse(f, IMPACT, 22f);
        float momentum = HyperionVisuals.smooth((f - 644f) / 35f)
                * (1f - HyperionVisuals.smooth((f - 806f) / 65f));
        float quasar = HyperionVisuals.smooth((f - 671f) / 40f)
                * (1f - HyperionVisuals.smooth((f - 776f) / 40f));

        class_243 starPos = (f < IMPACT ? visuals.star(f) : target.method_1031(0.0, radius * 0.35f, 0.0))
                .method_1020(eye);
        // When the eye sits on the star, starPos has a length below 1e-6 and no direction exists,
        // so the tail falls back to (0, 1, 0).
        class_243 tail = starPos.method_1033() < 1e-6 ? new class_243(0.0, 1.0, 0.0) : starPos.method_1029();
        float flash;
        float heat;
        if (f < IMPACT) {
            // near is ((IMPACT - f) / IMPACT)^3, clamped: 1 at f = 0 and 0 at the impact. The
            // flash therefore starts strong, fades in over clock 20..45, dims as the star closes
            // in, and rises again by 1.2 * descend.
            float near = (float) Math.pow((float) class_3532.method_15350((IMPACT - f) / (double) IMPACT, 0.0, 1.0), 3.0);
            flash = (0.3f + 0.7f * near) * HyperionVisuals.smooth((f - 20f) / 25f)
                    + 1.2f * descend;
            heat = descend;
        } else {
            // After impact the flash decays from 1.5 by a factor of e every 32 units, so at f =
            // 668 it is about 0.55.
            flash = 1.5f * (float) Math.exp(-(double) (f - IMPACT) / 32.0);
            heat = 0.1f;
        }
        float coDensity = reveal * (1f - 0.55f * descend) * 0.85f;

        float skyReach = skyReach(eye, f);
        // Swing the hour toward night as the event builds in, and back to where it was as it fades.
        double sunAngle = toNight * (double) approach * skyReach;
        float done = 1f - fade;
        // Angles of 12000 or more finish the swing by carrying on to 24000, a full day forward to
        // the same hour. Smaller ones shrink back to 0. Each takes the shorter way round. For
        // example, 18500 with done = 0.5 becomes 21250.
        sunAngle = sunAngle >= 12000 ? sunAngle + (24000 - sunAngle) * done : sunAngle * (1 - done);
        // Every sky term is scaled by skyReach so that distant viewers see nothing outside the
        // main stretch of the clock. heat is the one term left unscaled.
        return new HyperionLook(reveal * skyReach, ringDensity * skyReach,
                satellites * skyReach, momentum * skyReach, quasar * skyReach,
                impact * skyReach, tail, flash * skyReach, heat,
                visuals.tailDirection(f), coDensity * skyReach, seed & 0x3FFL,
                (float) sunAngle);
    }

    /**
     * The pulsar's look — a sibling of {@link #look}: a steady beam with six pulses over its run.
     */
    private HyperionLook pulsarLook(float partialTicks, class_243 eye) {
        float f = clock(partialTicks);
        float end = 620f;
        float approach = HyperionVisuals.smooth((f - 8f) / 60f);
        float fade = 1f - HyperionVisuals.smooth((f - (end - 70f)) / 70f);
        float reveal = approach * fade;
        // These are clock units, not ticks, matching the at(236) and at(548) crack ticks in
        // tickPulsar. Each pulse is 0.85 at its start and decays with a 6-unit constant.
        int beam = 236;
        int span = 548 - beam;
        float impact = 0f;
        for (int k = 0; k < 6; k++) {
            impact += 0.85f * pulse(f, beam + (float) span * k / 6f, 6f);
        }
        class_243 toCentre = HyperionSkyProgram.pulsarCentre(target).method_1020(eye);
        class_243 tail = toCentre.method_1033() < 1e-6 ? new class_243(0.0, 1.0, 0.0) : toCentre.method_1029();
        // The flash oscillates between 0.1 and 1.0 of reveal with a period of about 18 clock
        // units.
        float flash = (0.55f + 0.45f * (float) Math.sin(f * 0.35)) * reveal;
        float skyReach = skyReach(eye, f);
        double sunAngle = toNight * (double) approach * skyReach;
        float done = 1f - fade;
        sunAngle = sunAngle >= 12000 ? sunAngle + (24000 - sunAngle) * done : sunAngle * (1 - done);
        return new HyperionLook(reveal * skyReach, reveal * skyReach, 0f, 0f, 0.28f * reveal * skyReach,
                impact * skyReach, tail, flash * skyReach, 0f, new class_243(0.0, 1.0, 0.0),
                reveal * 0.8f * skyReach, seed & 0x3FFL, (float) sunAngle);
    }

    /**
     * How far the event takes over the viewer's sky: fully when near the target horizontally,
     * or during the main stretch of the clock wherever the viewer stands.
     */
    private float skyReach(class_243 eye, float f) {
        // near is 1 within 900 blocks horizontally of the target and 0 beyond 2000. Height is
        // ignored.
        float near = 1f - HyperionVisuals.smooth((Math.hypot(eye.field_1352 - target.field_1352,
                eye.field_1350 - target.field_1350) - 900.0) / 1100.0);
        // past ramps in over clock 54..126 and out over 545..590. Within that stretch, viewers at
        // any distance get the full sky.
        float past = HyperionVisuals.smooth((f - 54f) / 72f)
                * (1f - HyperionVisuals.smooth((f - 545f) / 45f));
        return Math.max(near, past);
    }

    private static float pulse(float f, float start, float decayTicks) {
        // Returns 0 before start, 1 at start, and then decays by a factor of e every decayTicks
        // clock units.
        return f < start ? 0 : (float) Math.exp(-(double) (f - start) / decayTicks);
    }

    /**
     * Draws the event into the two glow batches.
     */
    public void draw(HyperionGlowBatch batch, HyperionGlowBatch opaque, float partialTicks, double tailWorldDown, HyperionVisuals.Land land) {
        double clock = clock(partialTicks);
        if (pulsar) {
            PulsarVisuals.draw(this, batch, opaque, (float) clock, tailWorldDown, land);
            return;
        }
        visuals.draw(batch, opaque, clock, tailWorldDown, land);
    }

    // ---- the descent --------------------------------------------------------------------------------

    /**
     * The sound cues of the star's fall toward the impact; they play only while filming.
     */
    private void descend(class_638 level, int age) {
        if (!HyperionFilm.playing()) {
            return;
        }
        class_243 here = visuals.star(clock(0));
        // at(0) is always 0, so this fires on the first tick. The return skips the other cues on
        // that tick, including the hum.
        if (age == at(0)) {
            play(level, HyperionSounds.MARK, target, 1.0f, 1f);
            play(level, HyperionSounds.MARK, target, 0.62f, 0.5f);
            play(level, class_3417.field_23116, target, 0.85f, 0.55f);
            play(level, HyperionSounds.RISER, target, 0.9f, 1.0f);
            play(level, HyperionSounds.WIND, target, 0.7f, 0.8f);
            if (collapse) {
                play(level, HyperionSounds.HUM, target, 0.78f, 0.42f);
                play(level, HyperionSounds.MARK, target, 0.46f, 0.36f);
                play(level, class_3417.field_37358, target, 0.62f, 0.5f);
                play(level, class_3417.field_38831, target, 0.38f, 0.4f);
            }
            return;
        }
        if (age == at(8)) {
            play(level, HyperionSounds.MARK, target, 0.34f, 0.7f);
            if (collapse) {
                play(level, HyperionSounds.CRACK, target, 0.44f, 0.55f);
            }
        }
        // Collapse adds a crack at clock 288, between the scheduled cues.
        if (collapse && age == at(288)) {
            play(level, HyperionSounds.CRACK, target, 0.90f, 1.15f);
            play(level, HyperionSounds.BURST, target, 0.52f, 0.42f);
            play(level, class_3417.field_38060, target, 0.44f, 0.60f);
        }
        if (age == at(26))   {
            play(level, HyperionSounds.WIND, target, 0.8f, 0.85f);
            play(level, HyperionSounds.RISER, target, 0.6f, 0.9f);
        }
        if (age == at(84))   {
            play(level, class_3417.field_14572, target, 0.8f, 0.85f);
            play(level, class_3417.field_14703, target, 0.55f, 0.5f);
            play(level, HyperionSounds.RISER, target, 0.7f, 1.2f);
        }
        if (age == at(126)) {
            play(level, HyperionSounds.HUM, target, 0.8f, 0.5f);
            play(level, class_3417.field_15024, target, 0.7f, 0.4f);
        }
        if (age == at(172)) {
            play(level, HyperionSounds.BOOM, target, 0.9f, 0.45f);
            play(level, HyperionSounds.RISER, target, 1.0f, 1.4f);
            play(level, class_3417.field_38831, target, 0.7f, 0.7f);
            play(level, class_3417.field_14572, target, 0.6f, 1.1f);

        }
        // A loud hit and its quieter echo a few ticks later.
        if (age == at(192) || age == at(196)) {
            boolean title = age == at(192);
            play(level, HyperionSounds.BURST, target, title ? 1.0f : 0.45f, 1.3f);
            play(level, HyperionSounds.BURST, target, title ? 0.7f : 0.3f, 0.65f);
            if (title) {
                play(level, class_3417.field_14956, target, 0.95f, 0.9f);
                play(level, class_3417.field_14865, target, 0.8f, 1.55f);
            }
        }
        if (age == at(200)) {
            play(level, HyperionSounds.TITLE, target, 1.0f, 1.0f);
        }
        if (age == at(250)) {
            play(level, HyperionSounds.HUM, target, 1.0f, 0.55f);
            play(level, class_3417.field_15024, target, 0.8f, 0.32f);
            play(level, class_3417.field_38068, target, 0.7f, 0.5f);
            play(level, class_3417.field_14703, target, 0.4f, 0.35f);
        }
        // A loud hit and its quieter echo a few ticks later.
        if (age == at(316) || age == at(320)) {
            boolean credit = age == at(316);
            play(level, HyperionSounds.BOOM, target, credit ? 1.0f : 0.45f, 0.7f);
            play(level, HyperionSounds.BOOM, target, credit ? 0.8f : 0.34f, 0.42f);
            if (credit) {
                play(level, class_3417.field_38830, target, 1.0f, 0.65f);
                play(level, class_3417.field_14671, target, 0.65f, 0.4f);
                play(level, class_3417.field_38060, target, 0.6f, 0.55f);
            }
        }
        if (age == at(380)) {
            play(level, HyperionSounds.WIND, target, 1.0f, 0.9f);
            play(level, class_3417.field_14572, target, 0.85f, 0.95f);
        }
        if (age == at(436)) {
            play(level, HyperionSounds.WIND, target, 1.0f, 0.7f);
            play(level, HyperionSounds.HUM, target, 0.9f, 0.6f);
            play(level, class_3417.field_38068, target, 0.80f, 0.45f);
        }
        if (age == at(500)) {
            play(level, HyperionSounds.RISER, target, 1.0f, 0.80f);
            play(level, class_3417.field_38068, target, 0.9f, 0.55f);
        }
        if (age == at(596)) {
            play(level, HyperionSounds.BOOM, target, 1.0f, 0.5f);
            play(level, HyperionSounds.WIND, target, 1.0f, 0.85f);
            play(level, class_3417.field_37358, target, 0.7f, 0.5f);
        }
        if (age == at(620)) {
            play(level, HyperionSounds.RISER, target, 1.0f, 1.1f);
            play(level, class_3417.field_38831, target, 0.9f, 0.8f);
        }
        // A running hum from the star's current position, with a slightly jittered pitch.
        if (age % 5 == 0) {
            play(level, HyperionSounds.HUM, here, 0.45f, 0.92f + random.method_43057() * 0.16f);
        }
    }

    /**
     * The sounds that follow the impact: a long ring-down.
     */
    private void aftermath(class_638 level, int age) {
        // since counts whole ticks after the impact tick and is not passed through at(), so these
        // cues keep the same spacing at any pace.
        int since = age - at(IMPACT);
        if (since == 2) {
            play(level, HyperionSounds.CRACK, target, 1.0f, 0.9f);
            play(level, HyperionSounds.BOOM, target, 0.42f, 0.3f);
        }
        if (since == 4) {
            play(level, HyperionSounds.SIZZLE, target, 1.6f, 1f);
        }
        if (since == 30) {
            play(level, HyperionSounds.HUM, target, 1.4f, 1.0f);
        }
        if (since == 60) {
            play(level, class_3417.field_38060, target, 0.7f, 0.4f);
        }
        if (since == 120) {
            play(level, HyperionSounds.HUM, target, 0.9f, 0.85f);
        }
        if (since == 160) {
            play(level, HyperionSounds.DUSK, target, 1.0f, 1.0f);
            play(level, HyperionSounds.AFTER, target, 0.9f, 1.0f);
        }
    }

    private static void play(class_638 level, class_3414 sound, class_243 pos, float volume, float pitch) {
        // Converts class_3414 with comp_3319() and delegates to the overload below.
        play(level, sound.comp_3319(), pos, volume, pitch);
    }

    /**
     * While filming the sound plays unattenuated and relative to the listener;
     * otherwise it plays at the given position with linear falloff.
     */
    private static void play(class_638 level, class_2960 sound, class_243 pos, float volume, float pitch) {
        class_1144 sm = class_310.method_1551().method_1483();
        // With no sound handler the cue is silently dropped.
        if (sm == null) {
            return;
        }
        // The filmed branch caps volume at 1 and plays relative to the listener at 0, 0, 0. The
        // other branch multiplies volume by 16, so 0.9 becomes 14.4, and plays at pos.
        sm.method_4873(HyperionFilm.playing()
                ? new class_1109(
                sound, class_3419.field_15252, Math.min(1.0f, volume), pitch,
                class_1113.method_43221(), false, 0,
                class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true)
                : new class_1109(
                sound, class_3419.field_15252, volume * 16.0f, pitch,
                class_1113.method_43221(), false, 0,
                class_1113.class_1114.field_5476, pos.field_1352, pos.field_1351, pos.field_1350,
                false));
    }

    class_5819 random() {
        return random;
    }
}
