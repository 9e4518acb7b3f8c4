/*
 * Turns the light's shapes into quads for one sink. Every shape (a billboard facing the camera, a
 * bar or ribbon turned to face it along its length, a rect, a vertical column, a flat strip and a
 * strip draped over the ground) becomes whole quads of four corners in order, with positions
 * relative to the camera and texture coordinates in the old tile grid: kind k spans u 4k..4k+2 and
 * variant r spans v 4r..4r+2. The direct path's shader draws each cell's shape from those
 * coordinates; HyperionGlowAtlas remaps them onto its baked tiles. A corner farther than the
 * batch's depth is pulled in along its own ray to that depth, which leaves it on the same pixel
 * while keeping it in front of the far plane. Quads that would add nothing are not emitted.
 */
package dev.ss22.hyperion.client.render;

import java.util.function.DoubleBinaryOperator;

import net.minecraft.class_243;

import org.joml.Vector3f;

/**
 * One batch of glow quads, written camera-relative into a {@link Sink}.
 *
 * <p>{@code left} and {@code up} are the camera's left and up vectors: billboards and rects lie in
 * the plane they span, with {@code -left} as their right.</p>
 */
public final class HyperionGlowBatch {
    /** Receives the batch's vertices, four to a quad, in order. */
    public interface Sink {
        /** One corner: position relative to the camera, old-grid texture coordinates, colour and intensity. */
        void vertex(float x, float y, float z, float u, float v, float red, float green, float blue, float alpha);
    }

    /** Width of a cell in the old grid, and of the part of it a tile spans. */
    private static final float CELL = 4.0F;
    private static final float SPAN = 2.0F;
    /** Intensity below which a quad adds nothing worth drawing. */
    private static final float FAINT = 0.002F;
    /** How far ground quads float above the surface, so they don't fight it for depth. */
    private static final double LIFT = 0.08;

    private final Sink sink;
    private final class_243 camera;
    private final double depth;
    /** The camera's right (the negated left vector) and up, in world axes. */
    private final double rightX;
    private final double rightY;
    private final double rightZ;
    private final double upX;
    private final double upY;
    private final double upZ;

    public HyperionGlowBatch(Sink sink, class_243 cameraPos, Vector3f left, Vector3f up, double depth) {
        this.sink = sink;
        this.camera = cameraPos;
        this.depth = depth;
        this.rightX = -left.x;
        this.rightY = -left.y;
        this.rightZ = -left.z;
        this.upX = up.x;
        this.upY = up.y;
        this.upZ = up.z;
    }

    /** The camera position the batch writes relative to. */
    public class_243 camera() {
        return camera;
    }

    /** A camera-facing square {@code size} across, turned by {@code spin} radians. */
    public void billboard(class_243 at, double size, int kind, int variant, int rgb, float alpha, double spin) {
        if (alpha <= FAINT || size <= 0) return;
        double half = size * 0.5;
        double cos = Math.cos(spin) * half;
        double sin = Math.sin(spin) * half;
        // The spun right and up axes, each half the size long.
        double ax = rightX * cos + upX * sin;
        double ay = rightY * cos + upY * sin;
        double az = rightZ * cos + upZ * sin;
        double bx = upX * cos - rightX * sin;
        double by = upY * cos - rightY * sin;
        double bz = upZ * cos - rightZ * sin;
        quad(at, ax, ay, az, bx, by, bz, kind, variant, 0, 1, rgb, alpha);
    }

    /** A camera-facing square of variant 0 with no spin. */
    public void billboard(class_243 at, double size, int kind, int rgb, float alpha) {
        billboard(at, size, kind, 0, rgb, alpha, 0);
    }

    /** A camera-facing rectangle {@code w} wide and {@code h} tall. */
    public void rect(class_243 at, double w, double h, int kind, int variant, int rgb, float alpha) {
        if (alpha <= FAINT || w <= 0 || h <= 0) return;
        quad(at, rightX * w * 0.5, rightY * w * 0.5, rightZ * w * 0.5, upX * h * 0.5, upY * h * 0.5, upZ * h * 0.5,
                kind, variant, 0, 1, rgb, alpha);
    }

    /**
     * A stroke from {@code from} to {@code to}, {@code width} across, turned about its length to
     * face the camera. u runs along the stroke and v across it.
     */
    public void bar(class_243 from, class_243 to, double width, int kind, int variant, int rgb, float alpha) {
        if (alpha <= FAINT || width <= 0) return;
        strip(from, to, width, width, kind, variant, 0, 1, rgb, alpha);
    }

    /** A bar standing up from {@code base}, {@code height} tall. */
    public void column(class_243 base, double height, double width, int kind, int variant, int rgb, float alpha) {
        bar(base, base.method_1031(0, height, 0), width, kind, variant, rgb, alpha);
    }

    /**
     * A tapering band from {@code from} ({@code w0} wide) to {@code to} ({@code w1} wide), bent so
     * that its middle passes {@code offset} away from the straight line, in {@code segments}
     * pieces. The texture runs once along the whole band.
     */
    public void ribbon(class_243 from, class_243 to, class_243 offset, double w0, double w1, int segments,
                       int kind, int variant, int rgb, float alpha) {
        if (alpha <= FAINT || segments <= 0) return;
        // A quadratic curve whose control point is the midpoint moved by twice the offset passes
        // the midpoint plus the offset at its middle.
        class_243 control = from.method_1019(to).method_1021(0.5).method_1019(offset.method_1021(2.0));
        class_243 last = from;
        for (int s = 1; s <= segments; s++) {
            double t = (double) s / segments;
            double t0 = (double) (s - 1) / segments;
            double a = (1 - t) * (1 - t);
            double b = 2 * (1 - t) * t;
            double c = t * t;
            class_243 point = new class_243(
                    from.field_1352 * a + control.field_1352 * b + to.field_1352 * c,
                    from.field_1351 * a + control.field_1351 * b + to.field_1351 * c,
                    from.field_1350 * a + control.field_1350 * b + to.field_1350 * c);
            strip(last, point, w0 + (w1 - w0) * t0, w0 + (w1 - w0) * t, kind, variant, (float) t0, (float) t, rgb, alpha);
            last = point;
        }
    }

    /**
     * A level strip lying at {@code centre}'s height: {@code halfLen} either way along the
     * horizontal part of {@code along} and {@code halfWidth} either way across it.
     */
    public void flat(class_243 centre, class_243 along, double halfLen, double halfWidth, int kind, int variant, int rgb, float alpha) {
        if (alpha <= FAINT) return;
        double[] axes = level(along);
        if (axes == null) return;
        quad(centre, axes[0] * halfLen, 0, axes[1] * halfLen, -axes[1] * halfWidth, 0, axes[0] * halfWidth,
                kind, variant, 0, 1, rgb, alpha);
    }

    /**
     * The same strip as {@link #flat}, draped over the ground in a grid of {@code along} by
     * {@code across} quads whose corners sit just above {@code height}'s surface at their x and z.
     * A quad with a corner over unknown ground (NaN) is left out.
     */
    public void ground(class_243 centre, class_243 along, double halfLen, double halfWidth, int alongCount, int acrossCount,
                       int kind, int rgb, float alpha, DoubleBinaryOperator height) {
        if (alpha <= FAINT || alongCount <= 0 || acrossCount <= 0) return;
        double[] axes = level(along);
        if (axes == null) return;
        // Corner heights, sampled once each: (alongCount + 1) by (acrossCount + 1).
        double[][] ys = new double[alongCount + 1][acrossCount + 1];
        for (int i = 0; i <= alongCount; i++) {
            for (int j = 0; j <= acrossCount; j++) {
                double[] xz = gridPoint(centre, axes, halfLen, halfWidth, i, alongCount, j, acrossCount);
                ys[i][j] = height.applyAsDouble(xz[0], xz[1]) + LIFT;
            }
        }
        float[] colour = colour(rgb);
        for (int i = 0; i < alongCount; i++) {
            for (int j = 0; j < acrossCount; j++) {
                if (Double.isNaN(ys[i][j]) || Double.isNaN(ys[i + 1][j]) || Double.isNaN(ys[i + 1][j + 1]) || Double.isNaN(ys[i][j + 1])) continue;
                corner(centre, axes, halfLen, halfWidth, i, alongCount, j, acrossCount, ys[i][j], kind, colour, alpha);
                corner(centre, axes, halfLen, halfWidth, i + 1, alongCount, j, acrossCount, ys[i + 1][j], kind, colour, alpha);
                corner(centre, axes, halfLen, halfWidth, i + 1, alongCount, j + 1, acrossCount, ys[i + 1][j + 1], kind, colour, alpha);
                corner(centre, axes, halfLen, halfWidth, i, alongCount, j + 1, acrossCount, ys[i][j + 1], kind, colour, alpha);
            }
        }
    }

    // ---- building blocks ----------------------------------------------------------------------

    /** The unit horizontal direction of {@code along} as (x, z), or null when it has none. */
    private static double[] level(class_243 along) {
        double length = Math.hypot(along.field_1352, along.field_1350);
        return length < 1.0E-6 ? null : new double[] {along.field_1352 / length, along.field_1350 / length};
    }

    /** World x and z of grid corner (i, j) of a ground strip. */
    private static double[] gridPoint(class_243 centre, double[] axes, double halfLen, double halfWidth, int i, int alongCount, int j, int acrossCount) {
        double a = (2.0 * i / alongCount - 1) * halfLen;
        double b = (2.0 * j / acrossCount - 1) * halfWidth;
        return new double[] {centre.field_1352 + axes[0] * a - axes[1] * b, centre.field_1350 + axes[1] * a + axes[0] * b};
    }

    private void corner(class_243 centre, double[] axes, double halfLen, double halfWidth, int i, int alongCount, int j, int acrossCount,
                        double y, int kind, float[] colour, float alpha) {
        double[] xz = gridPoint(centre, axes, halfLen, halfWidth, i, alongCount, j, acrossCount);
        // The tile spans the whole strip once: u along it, v across it.
        emit(xz[0], y, xz[1], kind * CELL + SPAN * i / alongCount, SPAN * j / acrossCount, colour, alpha);
    }

    /**
     * The quad centred on {@code at} with half-axes a and b, u from {@code u0} to {@code u1} of the
     * cell along a and the whole cell along b.
     */
    private void quad(class_243 at, double ax, double ay, double az, double bx, double by, double bz,
                      int kind, int variant, float u0, float u1, int rgb, float alpha) {
        float[] colour = colour(rgb);
        double x = at.field_1352;
        double y = at.field_1351;
        double z = at.field_1350;
        float uA = kind * CELL + SPAN * u0;
        float uB = kind * CELL + SPAN * u1;
        float vA = variant * CELL;
        float vB = vA + SPAN;
        emit(x - ax - bx, y - ay - by, z - az - bz, uA, vA, colour, alpha);
        emit(x + ax - bx, y + ay - by, z + az - bz, uB, vA, colour, alpha);
        emit(x + ax + bx, y + ay + by, z + az + bz, uB, vB, colour, alpha);
        emit(x - ax + bx, y - ay + by, z - az + bz, uA, vB, colour, alpha);
    }

    /**
     * One piece of a stroke from {@code from} to {@code to}, widths {@code w0} and {@code w1}, each
     * end turned to face the camera from where it stands; u runs from {@code u0} to {@code u1}.
     */
    private void strip(class_243 from, class_243 to, double w0, double w1, int kind, int variant, float u0, float u1, int rgb, float alpha) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        if (dx * dx + dy * dy + dz * dz < 1.0E-10) return;
        double[] sideA = side(from, dx, dy, dz, w0 * 0.5);
        double[] sideB = side(to, dx, dy, dz, w1 * 0.5);
        float[] colour = colour(rgb);
        float uA = kind * CELL + SPAN * u0;
        float uB = kind * CELL + SPAN * u1;
        float vA = variant * CELL;
        float vB = vA + SPAN;
        emit(from.field_1352 - sideA[0], from.field_1351 - sideA[1], from.field_1350 - sideA[2], uA, vA, colour, alpha);
        emit(to.field_1352 - sideB[0], to.field_1351 - sideB[1], to.field_1350 - sideB[2], uB, vA, colour, alpha);
        emit(to.field_1352 + sideB[0], to.field_1351 + sideB[1], to.field_1350 + sideB[2], uB, vB, colour, alpha);
        emit(from.field_1352 + sideA[0], from.field_1351 + sideA[1], from.field_1350 + sideA[2], uA, vB, colour, alpha);
    }

    /**
     * The half-width vector at {@code point} across a stroke running along (dx, dy, dz): square to
     * the stroke and to the line of sight. Seen end on, the camera's up stands in.
     */
    private double[] side(class_243 point, double dx, double dy, double dz, double half) {
        double vx = point.field_1352 - camera.field_1352;
        double vy = point.field_1351 - camera.field_1351;
        double vz = point.field_1350 - camera.field_1350;
        double sx = dy * vz - dz * vy;
        double sy = dz * vx - dx * vz;
        double sz = dx * vy - dy * vx;
        double length = Math.sqrt(sx * sx + sy * sy + sz * sz);
        if (length < 1.0E-9) return new double[] {upX * half, upY * half, upZ * half};
        return new double[] {sx / length * half, sy / length * half, sz / length * half};
    }

    /** 0xRRGGBB as three floats from 0 to 1. */
    private static float[] colour(int rgb) {
        return new float[] {(rgb >> 16 & 0xFF) / 255.0F, (rgb >> 8 & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F};
    }

    /** Writes one corner relative to the camera, pulled in to {@link #depth} along its ray when beyond it. */
    private void emit(double x, double y, double z, float u, float v, float[] colour, float alpha) {
        double rx = x - camera.field_1352;
        double ry = y - camera.field_1351;
        double rz = z - camera.field_1350;
        double distance = Math.sqrt(rx * rx + ry * ry + rz * rz);
        // For example, a corner 2000 away with depth 900 is scaled by 0.45: the same direction,
        // so the same pixel, at 900.
        if (distance > depth && depth > 0) {
            double scale = depth / distance;
            rx *= scale;
            ry *= scale;
            rz *= scale;
        }
        sink.vertex((float) rx, (float) ry, (float) rz, u, v, colour[0], colour[1], colour[2], alpha);
    }
}
