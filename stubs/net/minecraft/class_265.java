/* Stand-in for Minecraft's VoxelShape (class_265): a block's shape; the stand-in's blocks are full cubes or nothing. */
package net.minecraft;

public final class class_265 {
    static final class_265 EMPTY = new class_265(true), FULL = new class_265(false);
    private final boolean empty;

    private class_265(boolean empty) { this.empty = empty; }

    /** Whether the shape is empty. */
    public boolean method_1110() { return empty; }
}
