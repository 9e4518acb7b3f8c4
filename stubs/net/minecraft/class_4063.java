/* Stand-in for Minecraft's CloudRenderMode (class_4063): how clouds are drawn (the stand-in world render asks for clouds with depth). */
package net.minecraft;

public enum class_4063 {
    /** No clouds. */
    field_18162,
    /** Flat clouds. */
    field_18163,
    /** Clouds with depth. */
    field_18164
}
