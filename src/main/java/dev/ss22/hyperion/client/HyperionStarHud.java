/*
 * Draws the star overlay each frame: render projects every star that matches the current day or
 * night state to screen pixels, lays out their name labels so they avoid each other, then draws
 * labels, leaders and, for the star under the crosshair, a reticle and an info card. The card's
 * openness, the star it belongs to and the last frame time are static fields carried between
 * calls, so render is meant to run once per frame from a single thread. The easing reads real
 * elapsed time through delta(), not the partial tick. Layout and drawing are separate passes over
 * parallel arrays indexed like HyperionStars.ALL.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.api.UiApi;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import java.util.Locale;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Screen overlay for the stars: a name label under every visible star, a
 * corner-bracket reticle on the star under the crosshair and an info card next
 * to it.
 *
 * <p>Only the info card animates: it eases open when the crosshair finds a star
 * and closes when it leaves. A locked star takes its own colour for the label
 * and reticle and shows a draining timer under its card.
 */
public final class HyperionStarHud {

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private HyperionStarHud() {}

    // ---- type scale (9.5 = a UI row) ----
    private static final float NAME_CAP = 2.3f;      // vertical offset of a name below its box top
    /**
     * Divided by LABEL_EM this gives the scale handed to UiApi, about 0.346.
     */
    private static final float NAME_EM = 3.2857144f; // name font size
    private static final float LABEL_EM = 9.5f;      // base size of the label font
    private static final float TRACK = 0.6f;         // spacing between name letters
    /**
     * Used by clash as the vertical extent of a label when testing overlap.
     */
    private static final int   NAME_BOX_H = 4;      // approx cap height in screen px
    private static final int   NAME_STEP = 5;      // vertical shift per overlap try
    /**
     * With NAME_STEP 5, a label can end up at most 35 px below its starting row.
     */
    private static final int NAME_TRIES = 7;        // most shifts a label may take
    private static final float HEAD_EM = 10.2f;      // card title
    private static final float BODY_EM = 9.2f;       // card rows
    private static final float CARD_SCALE = 0.78f;   // card as a whole

    private static final int PAD = 10;
    /**
     * Unscaled card height of 80; the row, rule and bar offsets used in card all fall inside it.
     */
    private static final int CARD_H = PAD * 8;

    // ---- lazily-animated card state ------------------------------------------
    private static float open = 0f;     // 0 = hidden, 1 = fully shown
    /**
     * -1 means no star; it is compared with the hit index every frame.
     */
    private static int openOf = -1;     // star index the card belongs to
    /**
     * System.nanoTime of the previous delta() call; 0 means there is no previous frame, so delta()
     * assumes 0.016 s.
     */
    private static long stamp = 0L;

    // Overlapping labels are shifted down by NAME_STEP, at most NAME_TRIES times,
    // and land at the first slot that clears. The label under the crosshair is
    // placed first so it never moves for another one.

    public static void render(class_332 gg, float delta) {
        // Clearing the card state here makes the next appearance start closed and keeps a stale
        // frame time out of the first delta().
        if (!HyperionStarsClient.showing()) {
            open = 0f;
            openOf = -1;
            stamp = 0L;
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1690.field_1842) return;

        float strength = HyperionStarsClient.strength(delta);
        // Card state is kept, not reset, when the effect is too faint to draw.
        if (strength <= 0.05f) return;

        boolean day = mc.field_1687.method_8530();
        // Adding delta to the integer world time gives direction() a fractional time.
        double worldTime = mc.field_1687.method_8532() + delta;

        int sw = gg.method_51421();
        int sh = gg.method_51443();
        Matrix4f view = HyperionGfx.viewRotation();
        Matrix4f proj = HyperionGfx.projection();

        class_243 eye = mc.field_1724.method_5828(delta);
        class_243 sun = HyperionSkyProgram.sunDirection(delta);
        // A negative result means no star; later code also checks hit < n before indexing.
        int hit = HyperionStars.looking(eye, 9.0, worldTime, day, sun);
        int locked = HyperionStarsClient.locked();

        // HUD fades in as the effect fades in.
        int a = (int) (255 * Math.min(1f, strength * 1.4f));

        // ---- lazy card: follow the hit, ease open/closed ---------------------
        if (hit != openOf) {
            // Any change of hit, including to -1, restarts openness at 0, so the card never
            // carries openness over from another star.
            openOf = hit;
            open = 0f;
        }
        float target = hit >= 0 ? 1f : 0f;
        // Exponential ease: at 60 fps dt is about 0.0167, so k is about 0.217 and open goes 0,
        // 0.217, 0.387 and so on; a frame of 77 ms or more pushes k to 1 and snaps straight to the
        // target.
        float k = Math.min(1f, delta() * 13f);
        open += (target - open) * k;
        // Without this snap the closing ease would approach 0 forever.
        if (open < 0.004f && target == 0f) open = 0f;

        // ---- project every visible star ---------------------------------------
        int n = HyperionStars.ALL.size();
        // Entries for stars that are skipped below keep their default zero or false, and vis stays
        // false for them.
        int[] cx = new int[n], ny = new int[n], labelY = new int[n];
        int[] labelA = new int[n], labelCol = new int[n];
        float[] labelW = new float[n], prox = new float[n], fade = new float[n];
        String[] label = new String[n];
        boolean[] vis = new boolean[n], onAxis = new boolean[n], placed = new boolean[n];

        final float nameSize = NAME_EM / LABEL_EM;
        for (int i = 0; i < n; i++) {
            HyperionStars.Star s = HyperionStars.ALL.get(i);
            // Only stars whose daytime flag matches the world's current state are projected.
            if (s.daytime() != day) continue;
            class_243 dir = s.daytime() ? sun : HyperionStars.direction(i, worldTime);
            // A daytime star always uses the sun direction, so the horizon test applies only to
            // night stars.
            if (s.daytime() ? false : dir.field_1351 <= HyperionStars.HORIZON) continue; // night stars near the horizon stay unlabelled
            float[] sp = project(dir, view, proj);
            if (sp == null) continue;
            // UV times screen size gives pixels, so u = 0.5 on a 480 px wide screen gives x = 240.
            cx[i] = Math.round(sp[0] * sw);
            ny[i] = Math.round(sp[1] * sh);
            // The result of method_1026, clamped to [-1, 1], is treated as a cosine and turned
            // into an angle in degrees.
            double ang = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dir.method_1026(eye)))));
            // prox is 1 at 0°, 0.5 at 2.5° and 0 at 5° or more.
            prox[i] = (float) Math.max(0, Math.min(1, 1 - ang / HyperionStars.PICK_DEGREES)); // bracket within ±5°
            onAxis[i] = ang <= HyperionStars.PICK_DEGREES;
            fade[i] = edgeFade(sp[0], sp[1]);
            boolean focused = i == hit; // reticle sitting on this label
            label[i] = s.name().toUpperCase(Locale.ROOT);
            labelCol[i] = focused ? 0xFFFFFF
                : i == locked ? s.colour()
                : day ? 0xFFE6A0 : 0xC3CFE3;
            // The focused label uses the full HUD alpha; the others get 72% of it, both scaled by
            // the edge fade.
            labelA[i] = (int) (a * fade[i] * (focused ? 1f : 0.72f));
            labelW[i] = tracked(gg, label[i], nameSize);
            labelY[i] = ny[i] + 9; // below the star, outside the reticle
            vis[i] = true;
        }

        // ---- lay out: focused label first, the rest shift down on overlap ----
        for (int i = 0; i < n; i++) {
            int[] seat = null;
            // Bounds are checked because hit can be negative.
            if (i == 0 && hit >= 0 && hit < n && vis[hit]) {
                seat = new int[]{hit}; // the name under the scope goes first
            } else {
                int want = i - (hit >= 0 && hit < n && vis[hit] ? 1 : 0), seen = 0;
                for (int j = 0; j < n; j++) if (vis[j] && j != hit) {
                    if (seen++ == want) { seat = new int[]{j}; break; }
                }
            }
            if (seat == null) continue;
            int j = seat[0], tries = 0;
            // After NAME_TRIES steps the label is accepted even if it still overlaps.
            while (tries < NAME_TRIES && clash(j, cx, labelY, labelW, placed)) {
                labelY[j] += NAME_STEP;
                tries++;
            }
            placed[j] = true;
        }

        // ---- labels + leader + reticles ----------------------------------------
        for (int i = 0; i < n; i++) {
            if (!vis[i]) continue;
            int lx = cx[i], ly = ny[i], hue = labelCol[i];
            // The leader runs from 7 px below the star down to the label's final row, at 45% of
            // the label's alpha.
            gg.method_25294(lx, ly + 7, lx + 1, labelY[i], argb((int) (labelA[i] * 0.45f), hue));
            label(gg, label[i], lx, labelY[i], labelA[i], hue);

            if (i == hit) {
                int[] cursor = reticle(gg, lx, ly,
                    i == locked ? HyperionStars.ALL.get(i).colour() : 0xFFFFFF,
                    a, prox[i], onAxis[i], i == locked);
                // The card is drawn only for the hit star, and only once its ease has passed 0.01.
                if (open > 0.01f) {
                    card(gg, cursor[0], cursor[1], sw, sh, HyperionStars.ALL.get(i),
                        i == locked, onAxis[i], a, open);
                }
            }
        }
    }

    /** Would a label at {@code i} overlap any accepted label rectangle? */
    private static boolean clash(int i, int[] cx, int[] ny, float[] w, boolean[] placed) {
        // Labels are treated as rectangles around their centres: widths 30 and 20 overlap
        // horizontally while the centres are under 25 px apart, and vertically while their rows
        // are under NAME_BOX_H apart.
        for (int j = 0; j < placed.length; j++) {
            if (!placed[j] || j == i) continue;
            if (Math.abs(cx[i] - cx[j]) * 2f >= w[i] + w[j]) continue;
            if (ny[i] < ny[j] + NAME_BOX_H && ny[j] < ny[i] + NAME_BOX_H) return true;
        }
        return false;
    }

    // ---- internals -----------------------------------------------------------

    private static void label(class_332 gg, String text, int cx, int ny, int a, int colour) {
        // The start is the centre minus half the tracked width, so the label is centred on cx.
        final float size = NAME_EM / LABEL_EM;
        float y = ny + NAME_CAP;
        float x = cx - tracked(gg, text, size) / 2f;
        for (int i = 0; i < text.length(); i++) {
            String letter = text.substring(i, i + 1);
            // Each letter is drawn twice, a dark copy 0.575 px down and right at 55% alpha and
            // then the coloured one. Blank characters only advance x.
            if (!letter.isBlank()) {
                UiApi.text(gg, UiApi.Font.LABEL, letter,
                    x + 0.575f, y + 0.575f, 0f, size, argb((int) (a * 0.55f), 0));
                UiApi.text(gg, UiApi.Font.LABEL, letter,
                    x, y, 0f, size, argb(a, colour));
            }
            x += UiApi.measure(gg, UiApi.Font.LABEL, letter, size) + TRACK;
        }
    }

    private static float tracked(class_332 gg, String text, float size) {
        // There are n-1 gaps of TRACK between n letters, so an empty string measures 0.
        float total = Math.max(0, text.length() - 1) * TRACK;
        for (int i = 0; i < text.length(); i++) {
            total += UiApi.measure(gg, UiApi.Font.LABEL, text.substring(i, i + 1), size);
        }
        return total;
    }

    private static void text(class_332 gg, String text, float sx, float sy, float em, int colour) {
        // em is divided by the 9.5 base, so BODY_EM 9.2 draws at about 0.968 scale, with the y
        // position lowered by 0.7 em.
        UiApi.text(gg, UiApi.Font.LABEL, text, sx, sy + em * 0.7f, 0f, em / LABEL_EM, colour);
    }

    private static float textWidth(class_332 gg, String text, float em) {
        return UiApi.measure(gg, UiApi.Font.LABEL, text, em / LABEL_EM);
    }

    /**
     * Scope reticle: four L-brackets that hug harder as a star centres. Returns
     * the card anchor (just right of the crosshair).
     */
    private static int[] reticle(class_332 gg, int cx, int cy, int colour, int a,
                                 float prox, boolean onAxis, boolean locked) {
        // The gap is 6 px when prox is 1 and 9 px when prox is 0.
        int gap = 6 + Math.round(3f * (1f - prox)); // hugs tighter as the star centres
        int len = 3;                                 // arm length
        // For example, prox 0.4 on a locked star gives 0.5 + 0.5 × 0.85 = 0.925 on axis, and 0.5 +
        // 0.5 × 0.4675 ≈ 0.734 off axis.
        float alpha = 0.5f + 0.5f * (Math.max(prox, locked ? 0.85f : 0f) * (onAxis ? 1f : 0.55f));
        int ra = (int) (a * alpha);
        int ca = argb(ra, colour);

        // The sign pairs (sx, sy) pick the four corners. Each corner gets a horizontal and a
        // vertical arm of len pixels meeting at the corner.
        for (int sx = -1; sx <= 1; sx += 2) for (int sy = -1; sy <= 1; sy += 2) {
            int hx = sx < 0 ? cx - gap : cx + gap - len;   // horizontal arm
            int hy = sy < 0 ? cy - gap : cy + gap - 1;
            gg.method_25294(hx, hy, hx + len, hy + 1, ca);
            int vy = sy < 0 ? cy - gap : cy + gap - len;   // vertical arm
            gg.method_25294(sx < 0 ? cx - gap : cx + gap - 1, vy,
                sx < 0 ? cx - gap + 1 : cx + gap, vy + len, ca);
        }

        // Side ticks appear as the star settles under the crosshair.
        float tickT = Math.max(0f, (prox - 0.62f) / 0.38f);
        if (tickT > 0.01f) {
            int ta = (int) (ra * tickT * 0.9f);
            int tLen = 2, tGap = gap + 3;
            gg.method_25294(cx - tGap - tLen, cy, cx - tGap, cy + 1, argb(ta, colour));
            gg.method_25294(cx + tGap, cy, cx + tGap + tLen, cy + 1, argb(ta, colour));
        }

        // underline marks a locked star
        if (locked) {
            gg.method_25294(cx - 3, cy + gap + 3, cx + 4, cy + gap + 4, argb((int) (a * 0.85f), colour));
        }

        // The anchor is the right edge of the brackets at the star's height.
        return new int[]{cx + gap, cy};
    }

    private static void card(class_332 gg, int ax, int ay, int sw, int sh,
                             HyperionStars.Star s, boolean locked, boolean onAxis, int a, float k) {
        final float sc = CARD_SCALE;

        String name = s.name().toUpperCase(Locale.ROOT);
        String spectral = s.spectrum();
        String[][] rows = {
            {"DISTANCE", s.distance()},
            {"RADIUS", s.size()},
            {"BLAST", Math.round(s.radius()) + " block radius"},
        };
        // The footer has three states: locked, centred but not locked, and off centre.
        String tail = locked ? "LOCKED  \u00b7  CLICK THE GROUND"
            : onAxis ? "RIGHT-CLICK TO LOCK" : "CENTRE ON THE STAR";

        float labW = 0;
        float actW = 0;
        for (String[] r : rows) {
            labW = Math.max(labW, textWidth(gg, r[0], BODY_EM));
            actW = Math.max(actW, textWidth(gg, r[1], BODY_EM));
        }
        // sized for the longest footer so the card keeps its width between states
        float tailW = textWidth(gg, "LOCKED  \u00b7  CLICK THE GROUND", BODY_EM);
        float titlePx = textWidth(gg, name, HEAD_EM) + 4; float spectralPx = textWidth(gg, spectral, BODY_EM);
        float bodyW = Math.max(titlePx, spectralPx);
        // Label column, a fixed 14 px gap, then the widest value.
        float cellW = labW + 14 + actW;
        bodyW = Math.max(bodyW, Math.max(cellW, tailW));

        // cardW is in unscaled card units; physCardW is its on-screen width after CARD_SCALE,
        // which is what the edge checks need.
        int cardW = Math.round(bodyW) + PAD * 2;
        int physCardW = Math.round(cardW * sc);
        int h = Math.round(CARD_H * sc);
        // Near the right edge the card flips to the left of the anchor.
        boolean right = ax + 16 + physCardW <= sw - 6;
        // Both placements are clamped to a 6 px margin. For example, with sw 400, physCardW 120
        // and ax 300, 436 exceeds 394, so the card goes left at x = 164.
        int px = Math.max(6, Math.min(sw - physCardW - 6, right ? ax + 16 : ax - 16 - physCardW));
        // The card is centred on the anchor's height and starts 4 px low at k = 0, rising into
        // place as k nears 1.
        int py = Math.max(6, Math.min(sh - h - 6, Math.round(ay - h / 2f + (1 - k) * 4)));
        // The card's alpha scales with its openness, so it fades in as it slides.
        int A = (int) (a * k);

        // leader from the reticle to the card edge
        int lead0 = right ? ax + 2 : px + physCardW + 2;
        // The leader spans the gap between the anchor and the card's facing edge, on whichever
        // side the card went.
        int lead1 = right ? px - 3 : ax - 2;
        gg.method_25294(lead0, Math.max(PAD - 4, Math.min(sh - 1, ay)),
            lead1, Math.max(PAD - 3, Math.min(sh, ay + 1)),
            argb((int) (A * 0.45f), 0x6E86A4));

        // Everything up to the pop is drawn in unscaled card coordinates, with the origin at the
        // card's top-left.
        gg.method_51448().pushMatrix();
        gg.method_51448().translate(px, py);
        gg.method_51448().scale(sc, sc);

        // panel + coloured spine
        gg.method_25296(0, 0, cardW, CARD_H, argb((int) (A * 0.82f), 0x0B1220), argb((int) (A * 0.58f), 0x05080F));
        // A 2 px spine in the star's own colour down the left edge.
        gg.method_25294(0, 0, 2, CARD_H, argb((int) (A * 0.95f), s.colour()));
        frame(gg, 0, 0, cardW, CARD_H, argb((int) (A * 0.55f), 0x2B3A4E));

        text(gg, name, PAD + 2, PAD - 2, HEAD_EM, argb(A, s.colour()));
        text(gg, spectral, PAD + 2, 19, BODY_EM, argb((int) (A * 0.72f), 0x93A6BC));

        gg.method_25294(PAD, 28, cardW - PAD, 29, argb((int) (A * 0.45f), 0x33445C));

        for (int i = 0; i < rows.length; i++) {
            // The rows sit at y 34, 43 and 52, between the rules at 28 and 61.
            int y = 34 + i * 9;
            text(gg, rows[i][0], PAD + 2, y, BODY_EM, argb((int) (A * 0.6f), 0x7E90A8));
            // Values are right-aligned against the inner padding, measured each time.
            text(gg, rows[i][1], cardW - PAD - 2 - textWidth(gg, rows[i][1], BODY_EM), y, BODY_EM,
                argb((int) (A * 0.92f), 0xD9E4F2));
        }

        gg.method_25294(PAD, 61, cardW - PAD, 62, argb((int) (A * 0.45f), 0x33445C));
        text(gg, tail, PAD + 2, 65, BODY_EM,
            argb(A, locked ? 0xFFC984 : onAxis ? 0x9ED9F0 : 0x93A6BC));

        // lock countdown bar
        if (locked) {
            // left scales the inner width: with cardW 140, a value of 0.5 fills 60 of the 120 px
            // track.
            float left = HyperionStarsClient.lockLeft(0f);
            int bar = Math.round((cardW - PAD * 2) * left);
            gg.method_25294(PAD, 75, cardW - PAD, 77, argb((int) (A * 0.22f), 0xFFC984));
            if (bar > 0) gg.method_25294(PAD, 75, PAD + bar, 77, argb((int) (A * 0.85f), 0xFFB964));
        }

        gg.method_51448().popMatrix();
    }

    private static float edgeFade(float u, float v) {
        // Distance to the nearest screen edge in UV units. The fade is full at 0.06, so u = 0.03
        // gives 0.5.
        float d = Math.min(Math.min(u, 1 - u), Math.min(v, 1 - v));
        return Math.max(0, Math.min(1, d / 0.06f));
    }

    private static float delta() {
        long now = System.nanoTime();
        // The interval is clamped to [0, 0.1] s so that a pause cannot overshoot the ease.
        float dt = stamp == 0 ? 0.016f : (now - stamp) / 1.0e9f;
        stamp = now;
        return Math.max(0f, Math.min(0.1f, dt));
    }

    /** Screen UV of a sky direction; null when behind the camera or at the screen edge. */
    private static float[] project(class_243 dir, Matrix4f view, Matrix4f proj) {
        // The direction is taken as a point 100 units out from the camera, in homogeneous
        // coordinates.
        Vector4f c = new Vector4f((float) dir.field_1352 * 100f, (float) dir.field_1351 * 100f,
            (float) dir.field_1350 * 100f, 1f);
        view.transform(c);
        proj.transform(c);
        // A w at or below 0.01 means the point is behind or at the camera.
        if (c.w <= 0.01f) return null;
        float u = c.x / c.w * 0.5f + 0.5f;
        // v is flipped so that 0 is the top of the screen, matching pixel y.
        float v = 1f - (c.y / c.w * 0.5f + 0.5f);
        if (u < 0.01f || u > 0.99f || v < 0.01f || v > 0.99f) return null;
        return new float[]{u, v};
    }

    /**
     * The side edges are inset by one pixel top and bottom so the corners are not drawn twice.
     */
    private static void frame(class_332 gg, int x0, int y0, int x1, int y1, int colour) {
        gg.method_25294(x0, y0, x1, y0 + 1, colour);
        gg.method_25294(x0, y1 - 1, x1, y1, colour);
        gg.method_25294(x0, y0 + 1, x0 + 1, y1 - 1, colour);
        gg.method_25294(x1 - 1, y0 + 1, x1, y1 - 1, colour);
    }

    private static int argb(int a, int rgb) {
        // The alpha is clamped to 0–255 and ORed into the top byte, so rgb must fit in 24 bits.
        return (Math.max(0, Math.min(255, a)) << 24) | rgb;
    }
}
