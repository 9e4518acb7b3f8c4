/*
 * Lets HyperionSkyProgram add its layers to the builder that class_638's method_76541 returns,
 * guarded under the key "layers".
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_12205;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Merges Hyperion's sky attribute layers into the builder returned by
 * {@code method_76541}.
 */
@Mixin(class_638.class)
public abstract class HyperionSkyMixin {

    @Inject(method = "method_76541", at = @At("RETURN"))
    private void ss22$skyLayers(class_12205.class_12314 builder,
                                CallbackInfoReturnable<class_12205.class_12314> cir) {
        if (HyperionGuard.broken("layers")) {
            return;
        }
        try {
            // The layers go onto the returned builder, not the builder argument, so they land on
            // whatever object the caller actually receives.
            HyperionSkyProgram.addLayers(cir.getReturnValue());
        } catch (Throwable t) {
            HyperionGuard.fail("layers", "its sky attribute layers", t);
        }
    }
}
