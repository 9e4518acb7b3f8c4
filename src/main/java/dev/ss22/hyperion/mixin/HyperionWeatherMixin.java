/*
 * Guards class_9976's method_62320 under the key "weather" and decides from HyperionSkyProgram's
 * space factor whether rain and thunder are drawn.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionDiag;
import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_12077;
import net.minecraft.class_243;
import net.minecraft.class_4597;
import net.minecraft.class_9976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The weather seam.
 */
@Mixin(class_9976.class)
public abstract class HyperionWeatherMixin {

    /**
     * Keeps rain and thunder out of space.
     */
    @Inject(method = "method_62320", at = @At("HEAD"), cancellable = true)
    private void ss22$noWeatherInSpace(class_4597 bufferSource, class_243 cameraPos,
                                       class_12077 weatherState, CallbackInfo ci) {
        if (HyperionGuard.broken("weather")) {
            return;
        }
        try {
            // The factor is judged at height 0, unlike the cloud hook, which uses the cloud
            // height. At 0.3, for example, the call is cancelled and the message goes through
            // HyperionDiag.once under "weather".
            if (HyperionSkyProgram.space(0.0f) > 0.25f) {
                HyperionDiag.once("weather", "weather: hidden, the camera is out of the air");
                ci.cancel();
            }
        } catch (Throwable t) {
            HyperionGuard.fail("weather", "the weather layer", t);
        }
    }
}
