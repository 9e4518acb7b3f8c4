/*
 * Stand-in for rimulib's cinematic Terrain: keeps film cameras out of the ground. above() lifts a
 * point clear of the highest solid block of its column; sighted() lifts a point until its line of
 * sight to a target is free of solid blocks. Reads the client's level (class_310's world); with no
 * level it hands the point back unchanged. A small working replacement written from
 * HyperionFilm's calls.
 */
package cyou.rimuru.rimulib.client.cinematic;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/** Ground and sight tests for film cameras. */
public final class Terrain {

    /** Step, in blocks, by which sighted() raises the point. */
    private static final double RAISE_STEP = 2.0;
    /** Step, in blocks, along a sight line. */
    private static final double SIGHT_STEP = 0.5;

    private Terrain() {}

    /** {@code at}, raised if needed to at least {@code clearance} blocks above its column's ground. */
    public static class_243 above(class_243 at, double clearance) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return at;
        // The heightmap gives the first free y above the column's top block.
        int ground = world.method_8624(class_2902.class_2903.field_13197,
                class_3532.method_15357(at.field_1352), class_3532.method_15357(at.field_1350));
        return new class_243(at.field_1352, Math.max(at.field_1351, ground + clearance), at.field_1350);
    }

    /**
     * {@code from}, raised in steps of two blocks (at most {@code range} blocks) until the first
     * {@code range} blocks of its line toward {@code target} cross no solid block; the highest
     * point tried if none is clear.
     */
    public static class_243 sighted(class_243 from, class_243 target, double range) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return from;
        class_243 at = from;
        for (double up = 0; up <= range; up += RAISE_STEP) {
            at = from.method_1031(0.0, up, 0.0);
            if (clear(world, at, target, range)) return at;
        }
        return at;
    }

    private static boolean clear(class_638 world, class_243 from, class_243 to, double range) {
        class_243 line = to.method_1020(from);
        double length = Math.min(line.method_1033(), range);
        if (length < 1.0e-6) return true;
        class_243 step = line.method_1029().method_1021(SIGHT_STEP);
        class_243 at = from;
        for (double gone = 0; gone <= length; gone += SIGHT_STEP) {
            class_2338 pos = new class_2338(class_3532.method_15357(at.field_1352),
                    class_3532.method_15357(at.field_1351), class_3532.method_15357(at.field_1350));
            if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return false;
            at = at.method_1019(step);
        }
        return true;
    }
}
