/* Stand-in for Minecraft's ItemGroup (class_1761): a creative inventory page; only its entries interface is used. */
package net.minecraft;

public class class_1761 {
    private class_1761() {}

    /** The entries of a page being built. */
    public interface class_7704 {
        /** Adds a block's item to the page. */
        void method_45421(class_2248 block);
    }
}
