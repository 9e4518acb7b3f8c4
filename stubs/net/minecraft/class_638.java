/*
 * Stand-in for Minecraft's ClientWorld (class_638): the client's level. It shares the server level's
 * Land (blocks, clocks, rain) and keeps its own bodies (the client's player). Chunks count as loaded
 * where the land is built within the render distance of the client's player. Its environment
 * attributes (sky, fog, clouds) are built through method_76541, a mixin target.
 */
package net.minecraft;

import net.minecraft.client.main.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class class_638 extends class_1937 {
    private class_12205 attributes;

    /** Stand-in: the client's level over the server level's land, with the same dimension key. */
    public class_638(class_1937 server) { super(server.land(), server.method_27983()); }

    /** Whether the chunk at chunk coordinates is loaded on the client. */
    public boolean method_8393(int chunkX, int chunkZ) {
        if (land().chunk(chunkX, chunkZ) == null) return false;
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (player == null || player.method_37908() != this) return true;
        int view = client.field_1690.method_42503().method_41753();
        int px = class_3532.method_15357(player.method_23317()) >> 4, pz = class_3532.method_15357(player.method_23321()) >> 4;
        return Math.abs(chunkX - px) <= view && Math.abs(chunkZ - pz) <= view;
    }

    /**
     * Adds the level's own layers to its environment attributes (rain dims the daylight and greys
     * the sky and the fog) and returns the builder. Mixin target (HEAD, RETURN).
     */
    public class_12205.class_12314 method_76541(class_12205.class_12314 builder) {
        CallbackInfoReturnable<class_12205.class_12314> head = new CallbackInfoReturnable<>("method_76541", true);
        if (Mixins.at(this, class_638.class, "method_76541", "HEAD", head, builder)) return head.getReturnValue();
        builder.method_76414(class_12206.field_64346, (base, world) -> world.method_8419() ? base * 0.6F : base);
        builder.method_76414(class_12206.field_64345, (base, world) -> world.method_8419() ? grey(base) : base);
        builder.method_76414(class_12206.field_63742, (base, world) -> world.method_8419() ? grey(base) : base);
        CallbackInfoReturnable<class_12205.class_12314> end = new CallbackInfoReturnable<>("method_76541", true, builder);
        Mixins.at(this, class_638.class, "method_76541", "RETURN", end, builder);
        return end.getReturnValue();
    }

    /** Stand-in: the level's environment attributes (built on first use). */
    public class_12205 attributes() {
        if (attributes == null) rebuildAttributes();
        return attributes;
    }

    /** Stand-in: builds the environment attributes afresh through method_76541 (once a frame). */
    public void rebuildAttributes() { attributes = method_76541(new class_12205.class_12314()).build(this); }

    /** Half way to the colour's own grey, alpha kept. */
    private static int grey(int argb) {
        int r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255, l = (r * 3 + g * 6 + b) / 10;
        return (argb & 0xFF000000) | ((r + l) / 2) << 16 | ((g + l) / 2) << 8 | (b + l) / 2;
    }
}
