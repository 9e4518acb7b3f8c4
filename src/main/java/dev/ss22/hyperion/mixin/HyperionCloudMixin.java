/*
 * Cancels class_9955's method_62168 before it draws anything, so the vanilla clouds are skipped
 * for that call. It reads the ember sky's cover from HyperionSky and a space factor from
 * HyperionSkyProgram. Any throwable is handed to HyperionGuard under "clouds", the same key the
 * broken check at the top reads.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionDiag;
import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.HyperionSky;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_243;
import net.minecraft.class_4063;
import net.minecraft.class_9955;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the vanilla cloud layer while the ember sky is up, or while the camera is
 * above the weather, by cancelling {@code method_62168} at HEAD.
 */
@Mixin(class_9955.class)
public abstract class HyperionCloudMixin {

    @Inject(method = "method_62168", at = @At("HEAD"), cancellable = true)
    private void ss22$emberSky(int color, class_4063 fancy, float height, class_243 cameraPos, long time,
                               float partialTicks, CallbackInfo ci) {
        // Checked outside the try, so this hook then does nothing and method_62168 runs as usual.
        if (HyperionGuard.broken("clouds")) {
            return;
        }
        try {
            // Cover is tested first. At cover 0.6, for example, the clouds are hidden whatever the
            // height.
            if (HyperionSky.cover() > 0.55f) {
                HyperionDiag.once("clouds", "clouds: hidden, the ember sky is up");
                ci.cancel();
            } else if (HyperionSkyProgram.space(partialTicks) > 0.02f) {
                HyperionDiag.once("clouds-space", "clouds: hidden, the camera is above the weather");
                ci.cancel();
            }
        } catch (Throwable t) {
            HyperionGuard.fail("clouds", "the cloud layer", t);
        }
    }
}
