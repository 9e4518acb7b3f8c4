/*
 * Stand-in for Minecraft's WorldChunk (class_2818): a 16 x 16 column of blocks from y -64 to 319, in
 * 24 sections of 16 x 16 x 16. A section is one state throughout until a block in it changes.
 */
package net.minecraft;

public final class class_2818 {
    static final int BOTTOM = -64, SECTIONS = 24;

    private final class_2680[] uniform = new class_2680[SECTIONS];
    private final class_2680[][] blocks = new class_2680[SECTIONS][];

    /** An empty (all air) chunk. */
    public class_2818() { java.util.Arrays.fill(uniform, class_2246.field_10124.method_9564()); }

    /** The state at world y and local lx, lz (0..15); air outside the height. */
    public class_2680 get(int lx, int y, int lz) {
        int s = (y - BOTTOM) >> 4;
        if (s < 0 || s >= SECTIONS) return class_2246.field_10124.method_9564();
        class_2680[] b = blocks[s];
        return b == null ? uniform[s] : b[index(lx, y, lz)];
    }

    /** Sets the state at world y and local lx, lz; returns the old one (null outside the height). */
    public class_2680 set(int lx, int y, int lz, class_2680 state) {
        int s = (y - BOTTOM) >> 4;
        if (s < 0 || s >= SECTIONS) return null;
        class_2680[] b = blocks[s];
        if (b == null) {
            if (uniform[s] == state) return state;
            b = blocks[s] = new class_2680[4096];
            java.util.Arrays.fill(b, uniform[s]);
        }
        int i = index(lx, y, lz);
        class_2680 old = b[i];
        b[i] = state;
        return old;
    }

    /** Fills the whole layer at world y with a state. */
    private void fillLayer(int y, class_2680 state) {
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) set(lx, y, lz, state);
        }
    }

    /** Fills whole sections' worth of layers quickly where a section lies entirely in [y0, y1]. */
    void fillLayers(int y0, int y1, class_2680 state) {
        for (int y = y0; y <= y1; ) {
            int s = (y - BOTTOM) >> 4;
            int sBottom = BOTTOM + (s << 4);
            if (y == sBottom && y + 15 <= y1 && s >= 0 && s < SECTIONS) {
                blocks[s] = null;
                uniform[s] = state;
                y += 16;
            } else {
                fillLayer(y, state);
                y++;
            }
        }
    }

    /** Whether the section holding world y is air throughout (a fast skip for column scans). */
    boolean emptySection(int y) {
        int s = (y - BOTTOM) >> 4;
        return s < 0 || s >= SECTIONS || (blocks[s] == null && uniform[s].method_26215());
    }

    private static int index(int lx, int y, int lz) { return (((y - BOTTOM) & 15) << 8) | ((lz & 15) << 4) | (lx & 15); }
}
