/* Stand-in for Minecraft's AbstractBlock (class_4970): the base of blocks, and the block settings builder. */
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    /** Block settings: what a block is made of, built fluently. */
    public static final class class_2251 {
        class_5321<class_2248> key;
        class_3620 color;
        float hardness, resistance;
        class_2498 sounds;
        ToIntFunction<class_2680> luminance = state -> 0;
        boolean toolRequired;

        private class_2251() {}

        /** Fresh settings. */
        public static class_2251 method_9637() { return new class_2251(); }

        /** The block's registry key. */
        public class_2251 method_63500(class_5321<class_2248> key) {
            this.key = key;
            return this;
        }

        /** Its map colour. */
        public class_2251 method_31710(class_3620 color) {
            this.color = color;
            return this;
        }

        /** Hardness and blast resistance. */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        /** Its sound group. */
        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }

        /** The light it gives, by state. */
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        /** It drops only when mined with the right tool. */
        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }
    }
}
