/* Stand-in for Minecraft's MapColor (class_3620): the map colours the mod names, by field name. */
package net.minecraft;

public final class class_3620 {
    private class_3620() {}

    public static final class_3620 field_16020 = new class_3620();
    public static final class_3620 field_15987 = new class_3620();
    public static final class_3620 field_16010 = new class_3620();
    public static final class_3620 field_16026 = new class_3620();
    public static final class_3620 field_15984 = new class_3620();
}
