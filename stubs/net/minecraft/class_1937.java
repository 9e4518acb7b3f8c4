/*
 * Stand-in for Minecraft's World (class_1937): a level over a Land (its blocks by chunk, time of day,
 * game time, rain), with its own bodies. The server level (class_3218) and the client level share one
 * Land. Heights are read from the blocks; raycasts step through the blocks; chunks a body or a caller
 * asks for are built flat (bedrock at -64, stone up to 62, grass at 63).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.client.main.Report;

public abstract class class_1937 {
    /** The overworld's key. */
    public static final class_5321<class_1937> field_25179 =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));

    private static final class_2874 OVERWORLD = new class_2874(class_2874.class_12326.field_64386);

    private final Land land;
    private final class_5321<class_1937> key;
    protected final List<class_1297> entities = new ArrayList<>();

    protected class_1937(Land land, class_5321<class_1937> key) {
        this.land = land;
        this.key = key;
    }

    /** Stand-in hook: the blocks and clocks this level shares. */
    public Land land() { return land; }

    /** The block state at pos (air where nothing is built). */
    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = land.chunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        return chunk == null ? class_2246.field_10124.method_9564()
                : chunk.get(pos.method_10263() & 15, pos.method_10264(), pos.method_10260() & 15);
    }

    /** Sets the block state at pos (building the chunk if needed); true if it changed (Report.block). */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2818 chunk = land.load(pos.method_10263() >> 4, pos.method_10260() >> 4);
        class_2680 old = chunk.set(pos.method_10263() & 15, pos.method_10264(), pos.method_10260() & 15, state);
        if (old == null || old == state) return false;
        Report.block(String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        return true;
    }

    /** The height of a column: one above its top block of that kind (the bottom where none, or unbuilt). */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        class_2818 chunk = land.chunk(x >> 4, z >> 4);
        return chunk == null ? method_31607() : top(chunk, type, x & 15, z & 15, method_31600() - 1);
    }

    private static int top(class_2818 chunk, class_2902.class_2903 type, int lx, int lz, int from) {
        for (int y = Math.min(from, class_2818.BOTTOM + class_2818.SECTIONS * 16 - 1); y >= class_2818.BOTTOM; y--) {
            if (chunk.emptySection(y)) {
                y = class_2818.BOTTOM + (((y - class_2818.BOTTOM) >> 4) << 4);
                continue;
            }
            if (type.counts(chunk.get(lx, y, lz))) return y + 1;
        }
        return class_2818.BOTTOM;
    }

    /** The lowest block y. */
    public int method_31607() { return class_2818.BOTTOM; }

    /** One above the highest block y. */
    public int method_31600() { return class_2818.BOTTOM + class_2818.SECTIONS * 16; }

    /** Whether the chunk holding pos is built. */
    public boolean method_8477(class_2338 pos) { return land.chunk(pos.method_10263() >> 4, pos.method_10260() >> 4) != null; }

    /** The chunk at chunk coordinates, built if needed. */
    public class_2818 method_8497(int chunkX, int chunkZ) { return land.load(chunkX, chunkZ); }

    /** The living bodies (not except) in the box that pass the test. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> test) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && e.method_5805() && e.method_5829().method_994(box) && test.test(e)) found.add(e);
        }
        return found;
    }

    /** Puts a body into this level. */
    public boolean method_8649(class_1297 entity) {
        if (entities.contains(entity)) return false;
        entity.world = this;
        entities.add(entity);
        return true;
    }

    /** Stand-in hook: a body leaves (class_1297.method_31472 calls it). */
    void remove(class_1297 entity) { entities.remove(entity); }

    /** Stand-in hook: the bodies in this level. */
    public List<class_1297> entities() { return entities; }

    public long method_8532() { return land.timeOfDay; }

    public long method_75260() { return land.gameTime; }

    public boolean method_8419() { return land.raining; }

    /** Night: time of day 13000 to 23000 of each 24000. */
    public boolean method_23886() {
        long t = Math.floorMod(land.timeOfDay, 24000L);
        return t >= 13000L && t < 23000L;
    }

    public boolean method_8530() { return !method_23886(); }

    public class_5321<class_1937> method_27983() { return key; }

    /** Its dimension's properties (the stand-in has the overworld only). */
    public class_2874 method_8597() { return OVERWORLD; }

    /** Casts the ray against the blocks (all full cubes): the first non-air block it enters, or a miss. */
    public class_3965 method_17742(class_3959 ray) {
        class_243 a = ray.start, b = ray.end;
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        int x = class_3532.method_15357(a.field_1352), y = class_3532.method_15357(a.field_1351), z = class_3532.method_15357(a.field_1350);
        if (solid(x, y, z)) return new class_3965(a, false);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
        double tdy = sy == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
        double tdz = sz == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
        double tx = sx == 0 ? Double.POSITIVE_INFINITY : (sx > 0 ? x + 1 - a.field_1352 : a.field_1352 - x) * tdx;
        double ty = sy == 0 ? Double.POSITIVE_INFINITY : (sy > 0 ? y + 1 - a.field_1351 : a.field_1351 - y) * tdy;
        double tz = sz == 0 ? Double.POSITIVE_INFINITY : (sz > 0 ? z + 1 - a.field_1350 : a.field_1350 - z) * tdz;
        while (true) {
            double t;
            if (tx <= ty && tx <= tz) {
                t = tx;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                t = ty;
                y += sy;
                ty += tdy;
            } else {
                t = tz;
                z += sz;
                tz += tdz;
            }
            if (t > 1.0) break;
            if (solid(x, y, z)) return new class_3965(a.method_35590(b, t), false);
        }
        return new class_3965(b, true);
    }

    private boolean solid(int x, int y, int z) { return !method_8320(new class_2338(x, y, z)).method_26215(); }

    /** Stand-in hook: the y a body at x, y, z stands on (one above the top block at or below y). */
    public int floorBelow(double x, double y, double z) {
        int bx = class_3532.method_15357(x), bz = class_3532.method_15357(z);
        class_2818 chunk = land.load(bx >> 4, bz >> 4);
        return top(chunk, class_2902.class_2903.field_13197, bx & 15, bz & 15, class_3532.method_15357(y + 1.0E-6));
    }

    /**
     * Stand-in: the land under the levels. Chunks by position, built flat when first asked for; the
     * time of day, the game time and the rain.
     */
    public static final class Land {
        private final Map<Long, class_2818> chunks = new HashMap<>();
        long timeOfDay;
        long gameTime;
        boolean raining;

        /** The chunk at chunk coordinates, or null if not built. */
        public synchronized class_2818 chunk(int cx, int cz) { return chunks.get(pack(cx, cz)); }

        /** The chunk at chunk coordinates, built flat if needed. */
        public synchronized class_2818 load(int cx, int cz) {
            return chunks.computeIfAbsent(pack(cx, cz), k -> flat());
        }

        /** Builds the square of chunks within radius (in chunks) of a centre chunk. */
        public void fillSquare(int centreX, int centreZ, int radius) {
            for (int cx = centreX - radius; cx <= centreX + radius; cx++) {
                for (int cz = centreZ - radius; cz <= centreZ + radius; cz++) load(cx, cz);
            }
        }

        /** How many chunks are built. */
        public synchronized int chunkCount() { return chunks.size(); }

        private static class_2818 flat() {
            class_2818 chunk = new class_2818();
            chunk.fillLayers(-64, -64, class_2246.field_9987.method_9564());
            chunk.fillLayers(-63, 62, class_2246.field_10340.method_9564());
            chunk.fillLayers(63, 63, class_2246.field_10219.method_9564());
            return chunk;
        }

        private static long pack(int cx, int cz) { return ((long) cx << 32) | (cz & 0xFFFFFFFFL); }

        public long timeOfDay() { return timeOfDay; }

        public void timeOfDay(long t) { timeOfDay = t; }

        public long gameTime() { return gameTime; }

        public boolean raining() { return raining; }

        public void raining(boolean on) { raining = on; }

        /** One game tick passes: the game time and the time of day both advance. */
        public void tick() {
            gameTime++;
            timeOfDay++;
        }
    }
}
