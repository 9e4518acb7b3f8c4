/* Stand-in for Minecraft's Item (class_1792): a kind of item, and its settings builder. */
package net.minecraft;

public class class_1792 {
    protected final class_1793 settings;

    public class_1792(class_1793 settings) { this.settings = settings; }

    /** Item settings, built fluently. */
    public static class class_1793 {
        class_5321<class_1792> key;
        boolean blockPrefixedKey;

        public class_1793() {}

        /** The item's registry key. */
        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }

        /** Its translation key is the block's ("block.ns.path"). */
        public class_1793 method_63685() {
            this.blockPrefixedKey = true;
            return this;
        }
    }
}
