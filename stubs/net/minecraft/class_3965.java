/* Stand-in for Minecraft's BlockHitResult (class_3965): a ray's hit on a block, or its miss. */
package net.minecraft;

public class class_3965 extends class_239 {
    private final boolean missed;

    /** A hit on a block at pos (missed: the ray reached its end, pos, without a hit). */
    public class_3965(class_243 pos, boolean missed) {
        super(pos);
        this.missed = missed;
    }

    @Override
    public class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }
}
