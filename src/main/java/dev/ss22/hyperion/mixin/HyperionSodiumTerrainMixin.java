/*
 * Cancels Sodium's drawChunkLayer at its start once HyperionSkyProgram reports the camera as
 * almost entirely in space.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops Sodium drawing chunk layers while the camera is fully out in space.
 */
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer", remap = false)
public abstract class HyperionSodiumTerrainMixin {

    /**
     * remap is false because the target is a Sodium class named by string, not a mapped Minecraft
     * one.
     */
    @Inject(method = "drawChunkLayer", at = @At("HEAD"), cancellable = true, remap = false)
    private void ss22$noSodiumTerrain(CallbackInfo ci) {
        // The threshold is the same 0.999 as in the vanilla terrain hook, and there is no
        // HyperionGuard check here.
        if (HyperionSkyProgram.space(0.0f) > 0.999f) {
            ci.cancel();
        }
    }
}
