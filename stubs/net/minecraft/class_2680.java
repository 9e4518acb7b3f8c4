/* Stand-in for Minecraft's BlockState (class_2680): a block as placed. The stand-in's blocks have one state each. */
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }

    /** Whether it is air. */
    public boolean method_26215() { return block == class_2246.field_10124; }

    /** Its collision shape at pos in a level: none for air, a full cube for every other block. */
    public class_265 method_26220(class_1937 world, class_2338 pos) { return method_26215() ? class_265.EMPTY : class_265.FULL; }

    /** The fluid in it: the stand-in world has none. */
    public class_3610 method_26227() { return class_3610.EMPTY; }

    @Override
    public String toString() { return block.toString(); }
}
