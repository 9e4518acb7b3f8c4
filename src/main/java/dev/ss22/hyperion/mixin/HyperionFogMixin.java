/*
 * Passes the fog colour that class_758's method_62185 returns to HyperionSkyProgram, guarded under
 * the key "fog".
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands the computed fog colour to the sky program so it can take the ember tint.
 */
@Mixin(class_758.class)
public abstract class HyperionFogMixin {

    /**
     * RETURN means the colour is the final one computed. No new value is set, so
     * HyperionSkyProgram gets the same Vector4f object the caller receives.
     */
    @Inject(method = "method_62185", at = @At("RETURN"))
    private void ss22$fogColor(class_4184 camera, float tickDelta, class_638 world, int viewDistance,
                               float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        if (HyperionGuard.broken("fog")) {
            return;
        }
        try {
            HyperionSkyProgram.fogColor(cir.getReturnValue());
        } catch (Throwable t) {
            HyperionGuard.fail("fog", "the ember fog colour", t);
        }
    }
}
