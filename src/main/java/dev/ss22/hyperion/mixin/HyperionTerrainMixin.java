/*
 * Before class_761 runs method_72157, calls its own method_64059 when HyperionSkyProgram's space
 * factor at height 0 exceeds 0.999.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_11532;
import net.minecraft.class_761;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Calls {@code method_64059} before the vanilla terrain pass while the camera is
 * fully out in space.
 */
@Mixin(class_761.class)
public abstract class HyperionTerrainMixin {

    /**
     * This shadows class_761's own method, so the call below runs on the renderer instance being
     * hooked.
     */
    @Shadow(remap = false)
    public abstract void method_64059();

    @Inject(method = "method_72157", at = @At("HEAD"))
    private void ss22$noTerrain(Matrix4fc frustumMatrix, double camX, double camY, double camZ,
                                CallbackInfoReturnable<class_11532> cir) {
        // Nothing is cancelled. method_72157 still runs after method_64059 and still returns its
        // result.
        if (HyperionSkyProgram.space(0.0f) > 0.999f) {
            method_64059();
        }
    }
}
