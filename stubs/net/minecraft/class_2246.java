/*
 * Stand-in for Minecraft's Blocks (class_2246): the game's blocks the mod and the stand-in world use,
 * registered under minecraft:<name> when the block registry (class_7923) loads.
 */
package net.minecraft;

public final class class_2246 {
    private class_2246() {}

    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10340 = register("stone");
    public static final class_2248 field_10219 = register("grass_block");
    public static final class_2248 field_10566 = register("dirt");
    public static final class_2248 field_9987 = register("bedrock");
    public static final class_2248 field_10092 = register("magma_block");
    public static final class_2248 field_10515 = register("netherrack");
    public static final class_2248 field_23869 = register("blackstone");
    public static final class_2248 field_10171 = register("glowstone");

    private static class_2248 register(String name) {
        class_2960 id = class_2960.method_60656(name);
        class_2248 block = new class_2248(class_4970.class_2251.method_9637()
                .method_63500(class_5321.method_29179(class_7924.field_41254, id)));
        return class_2378.method_10230(class_7923.field_41175, id, block);
    }

    /** Loads this class, which registers the blocks (class_7923 calls it). */
    static void bootstrap() {}
}
