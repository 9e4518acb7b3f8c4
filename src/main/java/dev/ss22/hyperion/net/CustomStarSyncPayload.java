/*
 * Sends the same star configuration as CustomStarPayload under its own payload id,
 * custom_star_sync instead of custom_star.
 */
package dev.ss22.hyperion.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Wraps a full {@link CustomStarPayload} star config under its own payload id.
 */
public record CustomStarSyncPayload(CustomStarPayload config) implements class_8710 {
    public static final class_8710.class_9154<CustomStarSyncPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("shooting_star_ss22", "custom_star_sync"));
    /**
     * The codec reuses CustomStarPayload's byte layout unchanged. It wraps a decoded config with
     * the constructor and unwraps it through config when encoding.
     */
    public static final class_9139<class_9129, CustomStarSyncPayload> CODEC =
        CustomStarPayload.CODEC.method_56432(CustomStarSyncPayload::new, CustomStarSyncPayload::config);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
