/*
 * Draws full-screen overlays on top of the running events each frame, reading each event's clock
 * through HyperionFx.wholeClock() in designed-time units. Nothing is drawn when no event runs,
 * when the newest event is a pulsar, or while HyperionFilm is filming. Every active event is
 * visited in order and its overlays stack. Inside the impact window the loop moves on to the next
 * event early, so that event's tint, card and glow are skipped on those frames.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionText;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import net.minecraft.class_332;

/**
 * The event's screen overlays: a fading wash after the impact flash, a dim tint while the sky is
 * covered, the collapse card, and a warm glow rising from the bottom after impact.
 */
public final class HyperionHud {

    private HyperionHud() {
    }

    public static void render(class_332 graphics, float tickDelta) {
        if (HyperionFx.ACTIVE.isEmpty()) {
            return;
        }
        // Pulsar events draw no overlays.
        if (HyperionFx.top() != null && HyperionFx.top().isPulsar()) {
            return;
        }
        if (HyperionFilm.filming()) {
            return;
        }
        int sw = graphics.method_51421();
        int sh = graphics.method_51443();
        for (HyperionFx fx : HyperionFx.ACTIVE) {
            int age = fx.wholeClock();

            // Same value as HyperionFx's private IMPACT.
            int impact = 636;
            // Overlay colours follow the body's radius.
            double radius = fx.radius();
            int blaze = HyperionVisuals.blazeFor(radius);
            int ember = HyperionVisuals.emberFor(radius);
            // The post-processing impact flash owns the screen first; a fading wash follows it.
            int fullSpan = (int) Math.ceil(HyperionPostFx.impactTicks() * 1.4F);
            if (age >= impact && age <= impact + fullSpan + 10) {
                if (age < impact + fullSpan) {
                    continue;
                }
                // Over the 10 units after fullSpan the wash alpha is aftermath squared times 120.
                // Halfway through that is 0.25 * 120 = 30, and it reaches 0 at the end.
                float aftermath = 1f - (age - impact - fullSpan) / 10f;
                int wash = (int) (aftermath * aftermath * 120f);
                if (wash <= 0) {
                    continue;
                }
                graphics.method_25294(0, 0, sw, sh, (wash << 24) | blaze);
                continue;
            }

            // A dim tint that follows the sky's cover, fading out after the impact.
            float up = age < impact ? 1f : 1f - smooth((age - impact - 150) / 80.0);
            // At full cover the alpha is 24, and the top edge gets 24 * 5 / 4 = 30, so the
            // gradient darkens upward.
            int wash = (int) (24f * HyperionSky.cover() * up);
            if (wash > 0) {
                graphics.method_25296(0, 0, sw, sh,
                        Math.min(255, wash * 5 / 4) << 24 | 0x180820,
                        (wash << 24) | 0x2A1008);
            }

            // The collapse card fades in after the impact, holds, then fades out.
            if (fx.collapse() && age - impact > 175) {
                // The card fades in over 40 units from 175 past impact, starts fading at cardPhase
                // 225, and is gone by cardPhase 305, i.e. 480 past impact.
                float cardPhase = age - impact - 175;
                float in = smooth(cardPhase / 40.0);
                float out = 1f - smooth((cardPhase - 225) / 80.0);
                float card = in * out;

                // Frames with card at or below 0.01 are skipped. The title peaks at alpha 240 and
                // the second line, 14 pixels lower, at 150.
                if (card > 0.01f) {
                    int x = sw / 2, y = sh / 3;
                    HyperionType.centre(graphics,
                                        HyperionText.get(
                                                "ss22.hyperion.hud.collapse.title"
                                                       ),
                                        x, y, 7.6f, ((int) (card * 240f) << 24) | 0xF6EFE4);
                    HyperionType.centre(graphics,
                                        HyperionText.get(
                                                "ss22.hyperion.hud.collapse.line"
                                                       ),
                                        x, y + 14, 5.9f, ((int) (card * 150f) << 24) | 0xA79C90);
                }
            }

            int since = age - impact;
            // The glow lasts 60 units after impact. Its alpha falls linearly from 0x42, so it is
            // 33 at since = 30.
            if (since < 0 || since > 60) {
                continue;
            }
            int alpha = (int) (0x42 * (1 - since / 60f));
            if (alpha <= 0) {
                continue;
            }
            // A warm glow on the lower half, strongest at the bottom edge.
            graphics.method_25296(0, sh / 2, sw, sh, 0, (alpha << 24) | ember);
        }
    }

    /**
     * Clamps x to [0, 1] and applies 3t^2 - 2t^3, so the result is 0 at 0, 1 at 1, and 0.5 at 0.5.
     */
    private static float smooth(double x) {
        double t = x < 0 ? 0 : x > 1 ? 1 : x;
        return (float) (t * t * (3 - 2 * t));
    }

}
