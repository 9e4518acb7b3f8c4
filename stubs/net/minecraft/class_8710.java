/* Stand-in for Minecraft's CustomPayload (class_8710): a mod's packet content, with its type. */
package net.minecraft;

public interface class_8710 {
    /** Its type. */
    class_9154<? extends class_8710> method_56479();

    /** A payload type, named by an id. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {}
}
