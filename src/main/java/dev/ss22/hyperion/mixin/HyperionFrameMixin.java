/*
 * Forwards the delta tracker from the start of class_757's method_3192 to
 * HyperionClient.frameStart.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionClient;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The per-frame hook: notifies the client at the start of every rendered frame.
 */
@Mixin(class_757.class)
public abstract class HyperionFrameMixin {

    @Inject(method = "method_3192", at = @At("HEAD"))
    private void ss22$frameStart(class_9779 deltaTracker, boolean advanceGameTime, CallbackInfo ci) {
        // There is no HyperionGuard check or try block here, so an exception from frameStart
        // reaches method_3192.
        HyperionClient.frameStart(deltaTracker);
    }
}
