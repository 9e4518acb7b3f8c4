/* Stand-in for Minecraft's FluidState (class_3610): the stand-in world holds no fluids, so only the empty one. */
package net.minecraft;

public final class class_3610 {
    /** No fluid. */
    static final class_3610 EMPTY = new class_3610();

    private class_3610() {}

    /** Whether there is no fluid. */
    public boolean method_15769() { return this == EMPTY; }
}
