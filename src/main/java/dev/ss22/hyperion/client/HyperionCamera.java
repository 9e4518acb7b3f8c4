/*
 * Shakes the camera while a hyperion strike plays, using a hook installed once into the client's
 * shake callback. Each frame, apply filters out the cases with no shake, and offset turns the
 * strike's clock into a trauma level. That level is scaled by reach and turned into yaw and pitch
 * angles, and apply rotates the matrix stack by them. The shared frame counter and seeded RANDOM
 * drive the wobble, and any throwable is handed to HyperionGuard under the "camera" key.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.ClientHooks;

import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

/**
 * Camera shake for the hyperion: a small build-up before the flash, a decaying
 * tremble after it and extra kicks during the collapse. Off for the pulsar and
 * while the film is rolling, and fading with the horizontal distance from the
 * target, so a distant strike rumbles the screen a little and a near one throws it.
 */
public final class HyperionCamera {

    /**
     * Seeded, so the noise sequence starts the same each run; both the random jerks and the
     * per-axis noise draw from it.
     */
    private static final Random RANDOM = new Random(220517L);

    /** One rotation, reused every frame. */
    private static final Quaternionf SPIN = new Quaternionf();
    private static boolean installed;
    /**
     * Advances only on frames that actually shake, so the sine phases pause while the shake is off
     * and pick up where they left off.
     */
    private static float frames;

    private HyperionCamera() {}

    /** Hooks the shake in, once. */
    public static void install() {
        if (installed) return;
        installed = true;
        ClientHooks.shake(HyperionCamera::apply);
    }

    private static void apply(class_4587 stack, float partialTick) {
        if (HyperionGuard.broken("camera")) return;
        try {
            HyperionFx fx = HyperionFx.top();
            if (fx == null) return;
            if (fx.isPulsar()) return;
            if (HyperionFilm.filming()) return;
            // Time since the flash, so clock 636 becomes 0; the 175 to 265 window matches the
            // collapse test in offset.
            float t = fx.clock(partialTick) - 636f;
            // The collapse's window, after the flash.
            boolean collapsing = fx.collapse() && t >= 175f && t < 265f;
            // With no filmed shot in hand, a filmed strike only shakes during
            // the collapse.
            if (HyperionFilm.filmed() == null && fx.isFilmed() && !collapsing) return;
            // Null means the trauma fell to the threshold, either before or after the distance
            // falloff.
            float[] rot = offset(fx, partialTick);
            if (rot == null) return;
            // Yaw and pitch look-nudges with no roll, so the view never tilts
            // sideways.
            SPIN.rotationYXZ((float) Math.toRadians(rot[0]), (float) Math.toRadians(rot[1]), 0f);
            stack.method_22907(SPIN);
            // Rounds to two decimals for the log, for example 1.2345 becomes 123.45, then 123,
            // then 1.23.
            HyperionDiag.once("camera", "camera shake: turning the view "
                    + Math.round(rot[0] * 100) / 100f + " yaw, "
                    + Math.round(rot[1] * 100) / 100f + " pitch");
        } catch (Throwable t) {
            HyperionGuard.fail("camera", "the camera shake", t);
        }
    }

    /** The shake's yaw and pitch rotations in degrees, or null while it's off. */
    private static float[] offset(HyperionFx fx, float partialTick) {
        float t = fx.clock(partialTick);
        float trauma;
        if (t < 636f) {
            // Before the flash: a small build-up.
            trauma = 0.10f * HyperionVisuals.smooth((t - 606f) / 30f)
                    + 0.22f * HyperionVisuals.smooth((t - 614f) / 22f);
        } else {
            // At the flash both terms are whole, giving 1.35 + 0.52 = 1.87; eleven ticks later
            // about 0.50 + 0.39 = 0.89.
            float since = t - 636f;
            // Decays after the flash, with a small random jerk now and then
            // after 40 ticks.
            trauma = 1.35f * (float) Math.exp(-since / 11.0)
                    + 0.52f * (float) Math.exp(-since / 38.0);
            // Fades the decay out over ticks 100 to 165 after the flash.
            trauma *= 1f - HyperionVisuals.smooth((since - 100f) / 65f);
            // A 3% chance per call, and calls come per frame, so how often it jerks depends on the
            // frame rate.
            if (since > 40f && RANDOM.nextFloat() < 0.03f) {
                trauma += 0.20f * (float) Math.exp(-since / 150.0);
            }
            // The collapse: three kicks, a growing sway, then a final jolt.
            if (fx.collapse() && since >= 175f && since < 265f) {
                // cs runs from 0 to 1 across the 90-tick collapse window.
                double cs = (since - 175.0) / 90.0;
                double kick = 0;
                for (int k = 0; k < 3; k++) {
                    // Kicks start at cs 0.10, 0.39 and 0.68 and each falls off as (1 - d)² over
                    // 0.34. At cs 0.2, d = 0.1 / 0.34 ≈ 0.29, which gives a kick of about 0.50.
                    double d = (cs - (0.10 + 0.29 * k)) / 0.34;
                    if (d > 0 && d < 1) kick += (1 - d) * (1 - d);
                }
                // The sway grows with cs until it fades from 0.78. The jolt ramps in from 0.80 to
                // 0.92 and is cut off from 0.94 to 1.0.
                trauma = trauma + (1.85f * (float) kick
                        + 0.75f * (float) (cs * (1 - HyperionVisuals.smooth((cs - 0.78) / 0.22))))
                        + 2.6f * (HyperionVisuals.smooth((cs - 0.80) / 0.12)
                        * (1f - HyperionVisuals.smooth((cs - 0.94) / 0.06)));
            }
        }
        // Checked before the falloff so a spent shake skips the camera lookup.
        if (trauma <= 0.0008f) return null;
        // Attenuate by the camera's distance from the target.
        trauma *= reach(fx, HyperionGfx.camera().method_71156());
        if (trauma <= 0.0008f) return null;
        frames += 1f;
        // Per axis: phase-shifted sines plus a little noise.
        // Each axis mixes sines at different frequencies and phases, so yaw and pitch never move
        // in step; noise adds at most ±0.25 × trauma.
        float yaw = trauma * (0.55f * (float) Math.sin(frames * 0.83)
                + 0.35f * (float) Math.sin(frames * 2.17 + 1.3)
                + 0.25f * (RANDOM.nextFloat() * 2f - 1f));
        float pitch = trauma * (0.60f * (float) Math.sin(frames * 1.11 + 2.2)
                + 0.30f * (float) Math.sin(frames * 2.71)
                + 0.25f * (RANDOM.nextFloat() * 2f - 1f));
        return new float[] {yaw, pitch};
    }

    /**
     * The shake's hold on the camera by its horizontal distance from the
     * target: 1 within {@code radius x 2.5}, fading smoothly to 0 at
     * {@code radius x 9}.
     */
    private static float reach(HyperionFx fx, class_243 camera) {
        class_243 target = fx.target();
        // Only the two axes in the hypotenuse count, so height above the target doesn't weaken the
        // shake.
        double horizontal = Math.hypot(camera.field_1352 - target.field_1352, camera.field_1350 - target.field_1350);
        double near = fx.radius() * 2.5;
        double far = fx.radius() * 9.0;
        // With radius 10, near is 25 and far is 90; a camera 57.5 blocks away passes 0.5 to
        // smooth.
        return 1f - HyperionVisuals.smooth((horizontal - near) / (far - near));
    }
}
