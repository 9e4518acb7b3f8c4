/* Stand-in for Minecraft's BlockPos (class_2338): an immutable block position, equal by value. */
package net.minecraft;

public class class_2338 {
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block holding the point. */
    public static class_2338 method_49638(class_243 p) {
        return new class_2338(class_3532.method_15357(p.field_1352), class_3532.method_15357(p.field_1351),
                class_3532.method_15357(p.field_1350));
    }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    @Override
    public boolean equals(Object o) { return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z; }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    /**
     * Gives "[x, y, z]"; the game's BlockPos gives "BlockPos{x=1, y=2, z=3}" style text instead.
     */
    @Override
    public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
