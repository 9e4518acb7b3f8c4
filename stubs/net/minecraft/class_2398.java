/* Stand-in for Minecraft's ParticleTypes (class_2398): the particle kinds the mod names, by field name. */
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    public static final class_2400 field_11207 = new class_2400("minecraft:field_11207");
    public static final class_2400 field_11221 = new class_2400("minecraft:field_11221");
    public static final class_2400 field_11240 = new class_2400("minecraft:field_11240");
    public static final class_2400 field_17909 = new class_2400("minecraft:field_17909");
}
