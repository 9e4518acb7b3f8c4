/*
 * Stand-in for Minecraft's Registries (class_7923): the block, item and sound event registries. The
 * game's blocks (class_2246) are registered as soon as this class loads. Stand-in hook freeze()
 * freezes them all, and the damage types (class_8110.REGISTRY).
 */
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254);
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197);
    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_7924.field_41225);

    static {
        class_2246.bootstrap();
    }

    /** Stand-in hook: freezes every registry here (the start calls it after start-up). */
    public static void freeze() {
        field_41175.freeze();
        field_41178.freeze();
        field_41172.freeze();
        class_8110.REGISTRY.freeze();
    }
}
