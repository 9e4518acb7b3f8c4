/*
 * Three hooks on class_9975 share the guard key "dome". One handles the sun call at HEAD, one the
 * sun call at TAIL, and one the dark disc. HyperionSky.cover decides whether the ember dome
 * replaces the vanilla sun or is drawn after it.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.HyperionSky;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The sky-dome pass, wrapping the vanilla sun call at HEAD and TAIL.
 */
@Mixin(class_9975.class)
public abstract class HyperionSkyRenderMixin {

    /**
     * When the ember sky fully covers the vanilla one, draws the dome in place of the
     * vanilla sun and skips the vanilla call.
     */
    @Inject(method = "method_62307", at = @At("HEAD"), cancellable = true)
    private void ss22$ownSun(CallbackInfo ci) {
        if (HyperionGuard.broken("dome")) {
            return;
        }
        try {
            // This 0.85 threshold must match the one in the TAIL hook, or the dome would be drawn
            // twice or not at all.
            if (HyperionSky.cover() > 0.85f) {
                HyperionSkyProgram.renderDome();
                ci.cancel();
            }
        } catch (Throwable t) {
            HyperionGuard.fail("dome", "the ember dome over the vanilla sun", t);
        }
    }

    /**
     * Skips the dark disc under the horizon as soon as the ember sky or space shows.
     */
    @Inject(method = "method_62305", at = @At("HEAD"), cancellable = true)
    private void ss22$darkDisc(CallbackInfo ci) {
        if (HyperionGuard.broken("dome")) {
            return;
        }
        try {
            // These thresholds are far lower than the sun's. Cover 0.03, or any space factor above
            // 0.001 at height 0, removes the disc.
            if (HyperionSky.cover() > 0.02f || HyperionSkyProgram.space(0.0f) > 0.001f) {
                ci.cancel();
            }
        } catch (Throwable t) {
            HyperionGuard.fail("dome", "the dark disc under the horizon", t);
        }
    }

    @Inject(method = "method_62307", at = @At("TAIL"))
    private void ss22$dome(CallbackInfo ci) {
        if (HyperionGuard.broken("dome")) {
            return;
        }
        try {
            // Already drawn at HEAD in this case.
            if (HyperionSky.cover() > 0.85f) {
                return;
            }
            // At cover 0.85 or below, the dome is drawn after the vanilla sun has finished.
            HyperionSkyProgram.renderDome();
        } catch (Throwable t) {
            HyperionGuard.fail("dome", "the ember dome", t);
        }
    }
}
