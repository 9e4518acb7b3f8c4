/*
 * Stand-in for the library rimulib's Carving (small working replacement): cuts terrain in a level
 * column by column, a budget of blocks per tick. A carve is a disc (flatten) or a strip along a
 * line (line). Each column inside it is cut down to its floor: every block from the floor up to
 * the old surface becomes air, and the block the floor rests on becomes the Surface's choice (or
 * stays when that is null). Columns are cut nearest first: from the centre out for a disc, from
 * the start along a line. tick(reach) cuts columns out to a reach, finish() cuts the rest.
 */
package cyou.rimuru.rimulib.terrain;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A terrain cut written into a level over several ticks. */
public final class Carving {
    private static final Logger LOG = LoggerFactory.getLogger("rimulib");
    private static final class_2680 AIR = class_2246.field_10124.method_9564();

    /** The floor of a column: its lowest y that becomes air (e.g. the old surface, to cut nothing). */
    @FunctionalInterface
    public interface Floor {
        int y(int x, int z);
    }

    /**
     * The block the floor of a column rests on, given the block there now; null leaves the block
     * as it is.
     */
    @FunctionalInterface
    public interface Surface {
        class_2680 top(int x, int y, int z, class_2680 old);
    }

    /** One column to cut and how far out it lies (from the centre, or along the line). */
    private record Column(int x, int z, double at) {}

    /** One block to write. */
    private record Write(class_2338 pos, class_2680 state) {}

    private final class_3218 level;
    private final Floor floor;
    private final Surface surface;
    private final Runnable whenDone;
    /** Lists the columns: at creation, or on the first tick of a lazy carve. */
    private final Shape shape;
    /** The lowest floor allowed (a line's depth), or Integer.MIN_VALUE. */
    private final int deepest;

    private List<Column> columns;
    private int next;
    private final ArrayDeque<Write> pending = new ArrayDeque<>();
    private int perTick = 64;
    private String name = "carving";
    private int written;
    private boolean finished;

    /** Lists a carve's columns, nearest first. */
    private interface Shape {
        List<Column> columns();
    }

    private Carving(class_3218 level, Shape shape, int deepest, Floor floor, Surface surface, Runnable whenDone) {
        this.level = level;
        this.shape = shape;
        this.deepest = deepest;
        this.floor = floor;
        this.surface = surface;
        this.whenDone = whenDone;
        this.columns = build();
    }

    /**
     * A disc of columns within {@code reach} of the centre (measured between column middles).
     *
     * @param whenDone run once when the last block is written, or null
     */
    public static Carving flatten(class_3218 level, class_243 centre, double reach, Floor floor, Surface surface,
                                  Runnable whenDone) {
        Shape disc = () -> {
            List<Column> found = new ArrayList<>();
            int r = (int) Math.ceil(reach) + 1;
            int cx = (int) Math.floor(centre.field_1352);
            int cz = (int) Math.floor(centre.field_1350);
            for (int x = cx - r; x <= cx + r; x++) {
                for (int z = cz - r; z <= cz + r; z++) {
                    double d = Math.hypot(x + 0.5 - centre.field_1352, z + 0.5 - centre.field_1350);
                    if (d <= reach) found.add(new Column(x, z, d));
                }
            }
            return found;
        };
        return new Carving(level, disc, Integer.MIN_VALUE, floor, surface, whenDone);
    }

    /**
     * A strip of columns within {@code halfWidth} of the segment from {@code from} to {@code to}
     * (across the ground), never cut deeper than {@code depth} below the line's height.
     *
     * @param whenDone run once when the last block is written, or null
     */
    public static Carving line(class_3218 level, class_243 from, class_243 to, double halfWidth, double depth,
                               Floor floor, Surface surface, Runnable whenDone) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        double length = Math.hypot(dx, dz);
        Shape strip = () -> {
            List<Column> found = new ArrayList<>();
            int minX = (int) Math.floor(Math.min(from.field_1352, to.field_1352) - halfWidth) - 1;
            int maxX = (int) Math.ceil(Math.max(from.field_1352, to.field_1352) + halfWidth) + 1;
            int minZ = (int) Math.floor(Math.min(from.field_1350, to.field_1350) - halfWidth) - 1;
            int maxZ = (int) Math.ceil(Math.max(from.field_1350, to.field_1350) + halfWidth) + 1;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    double px = x + 0.5 - from.field_1352;
                    double pz = z + 0.5 - from.field_1350;
                    // How far along the segment the column lies, held to its ends.
                    double along = length < 1.0E-6 ? 0 : Math.max(0, Math.min(length, (px * dx + pz * dz) / length));
                    double ax = length < 1.0E-6 ? 0 : dx / length * along;
                    double az = length < 1.0E-6 ? 0 : dz / length * along;
                    if (Math.hypot(px - ax, pz - az) <= halfWidth) found.add(new Column(x, z, along));
                }
            }
            return found;
        };
        int deepest = (int) Math.floor(Math.min(from.field_1351, to.field_1351)) - 1 - (int) Math.ceil(depth);
        return new Carving(level, strip, deepest, floor, surface, whenDone);
    }

    /** At most n blocks written per tick (at least 1). */
    public Carving perTick(int n) {
        perTick = Math.max(1, n);
        return this;
    }

    /** A name for the log. */
    public Carving named(String name) {
        this.name = name;
        return this;
    }

    /** Nothing is worked out until the first tick (or finish). */
    public Carving lazy() {
        if (next == 0 && pending.isEmpty()) columns = null;
        return this;
    }

    /** Writes up to perTick blocks of the columns within {@code reach}. */
    public void tick(double reach) {
        run(reach, perTick);
    }

    /** Writes every block left, whatever the reach. Safe to repeat. */
    public void finish() {
        run(Double.POSITIVE_INFINITY, Integer.MAX_VALUE);
    }

    /** Whether every column is cut. */
    public boolean done() {
        return finished;
    }

    /** Writes each block of the map into the level as it is. */
    public static void paint(class_3218 level, Map<class_2338, class_2680> blocks) {
        for (Map.Entry<class_2338, class_2680> block : blocks.entrySet()) {
            level.method_8501(block.getKey(), block.getValue());
        }
    }

    private void run(double reach, int budget) {
        if (finished) return;
        if (columns == null) columns = build();
        while (budget > 0) {
            if (pending.isEmpty()) {
                if (next >= columns.size() || columns.get(next).at() > reach) break;
                plan(columns.get(next++));
                continue;
            }
            Write write = pending.poll();
            level.method_8501(write.pos(), write.state());
            written++;
            budget--;
        }
        if (next >= columns.size() && pending.isEmpty()) {
            finished = true;
            LOG.debug("{} done: {} blocks in {} columns", name, written, columns.size());
            if (whenDone != null) whenDone.run();
        }
    }

    /** The carve's columns, nearest first. */
    private List<Column> build() {
        List<Column> list = shape.columns();
        list.sort(Comparator.comparingDouble(Column::at));
        return list;
    }

    /** Works out one column's writes from the level as it is now. */
    private void plan(Column column) {
        int x = column.x();
        int z = column.z();
        int bottom = Math.max(level.method_31607() + 1, deepest);
        int cut = Math.max(bottom, floor.y(x, z));
        level.method_8497(x >> 4, z >> 4); // the column's chunk, loaded like any block read on a server
        // The old surface: the highest block that is not air, found down from the heightmap.
        int top = level.method_8624(class_2902.class_2903.field_13203, x, z) + 1;
        while (top >= cut - 1 && air(level.method_8320(new class_2338(x, top, z)))) top--;
        if (top < cut - 1) return; // the column is already lower than the floor
        for (int y = top; y >= cut; y--) {
            class_2338 pos = new class_2338(x, y, z);
            if (!air(level.method_8320(pos))) pending.add(new Write(pos, AIR));
        }
        class_2338 base = new class_2338(x, cut - 1, z);
        class_2680 old = level.method_8320(base);
        if (air(old)) return;
        class_2680 now = surface.top(x, cut - 1, z, old);
        if (now != null && now != old) pending.add(new Write(base, now));
    }

    private static boolean air(class_2680 state) {
        return state.method_26215();
    }
}
