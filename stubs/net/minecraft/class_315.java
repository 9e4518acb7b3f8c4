/* Stand-in for Minecraft's GameOptions (class_315): the client options the mod and the frame read. */
package net.minecraft;

public class class_315 {
    /** Whether the HUD is hidden (F1). */
    public boolean field_1842;

    private final class_7172<Integer> viewDistance = new class_7172<>(12);
    private final class_7172<Integer> fov = new class_7172<>(70);

    /** The render distance in chunks. */
    public class_7172<Integer> method_42503() { return viewDistance; }

    /** The field of view in degrees. */
    public class_7172<Integer> method_41808() { return fov; }
}
