/*
 * Hooks the end of class_329's method_1753 to draw HyperionTelemetry's overlay, guarded under the
 * key "hud".
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.HyperionTelemetry;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the telemetry HUD after the rest of the GUI. Declared with
 * {@code require = 0}, so a HUD that fails to apply does not stop the game.
 */
@Mixin(class_329.class)
public abstract class HyperionGuiMixin {

    /**
     * TAIL places the HUD after everything method_1753 has already drawn.
     */
    @Inject(method = "method_1753", at = @At("TAIL"), require = 0)
    private void ss22$hud(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (HyperionGuard.broken("hud")) {
            return;
        }
        try {
            // The float passed to render comes from deltaTracker.method_60637(false).
            HyperionTelemetry.render(graphics, deltaTracker.method_60637(false));
        } catch (Throwable t) {
            HyperionGuard.fail("hud", "its HUD", t);
        }
    }
}
