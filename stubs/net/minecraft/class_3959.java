/* Stand-in for Minecraft's RaycastContext (class_3959): a ray from start to end, cast against blocks. */
package net.minecraft;

public class class_3959 {
    final class_243 start;
    final class_243 end;

    /** A ray from start to end; the stand-in's blocks are full cubes and its world has no fluids. */
    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluids, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    /** Which block shape the ray tests. */
    public enum class_3960 {
        field_17558
    }

    /** How the ray treats fluids. */
    public enum class_242 {
        field_1348
    }
}
