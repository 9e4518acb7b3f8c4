/* Stand-in for Minecraft's CommandRegistryAccess (class_7157): handed to command registration; nothing of it is read. */
package net.minecraft;

public final class class_7157 {
    public class_7157() {}
}
