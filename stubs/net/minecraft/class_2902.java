/* Stand-in for Minecraft's Heightmap (class_2902): the kinds of column height, read from the blocks. */
package net.minecraft;

import java.util.function.Predicate;

public final class class_2902 {
    private class_2902() {}

    /** A heightmap kind: the height is one above the top block it counts. */
    public enum class_2903 {
        /** Blocks that stop motion, leaves not counted (the stand-in's blocks are all solid; no leaves). */
        field_13203(state -> !state.method_26215()),
        /** Blocks that stop motion, leaves too. */
        field_13197(state -> !state.method_26215());

        private final Predicate<class_2680> counts;

        class_2903(Predicate<class_2680> counts) { this.counts = counts; }

        /** Stand-in hook: whether the state counts towards this height. */
        public boolean counts(class_2680 state) { return counts.test(state); }
    }
}
