/* Stand-in for Minecraft's RegistryEntry (class_6880): a handle holding a registered value. */
package net.minecraft;

public interface class_6880<T> {
    /** The value. */
    T comp_349();
}
