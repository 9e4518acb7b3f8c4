/*
 * Calls HyperionClient.renderLight when class_761's method_22710 returns, and ignores every
 * argument of that call.
 */
package dev.ss22.hyperion.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import dev.ss22.hyperion.client.HyperionClient;

import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the in-world light source once the world render call returns.
 */
@Mixin(class_761.class)
public abstract class HyperionLightMixin {

    @Inject(method = "method_22710", at = @At("RETURN"))
    private void ss22$light(class_9922 renderStates, class_9779 deltaTracker, boolean isOutlinePass,
                            class_4184 camera, Matrix4f positionMatrix, Matrix4f modelViewMatrix,
                            Matrix4f projectionMatrix, GpuBufferSlice fog, Vector4f fogColor,
                            boolean renderBlockOutline, CallbackInfo ci) {
        // The hook has no guard or try block. A RETURN injection is reached only when method_22710
        // completes normally, not when it throws.
        HyperionClient.renderLight();
    }
}
