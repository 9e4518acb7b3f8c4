/*
 * Stand-in for Minecraft's FogRenderer (class_758): works out the frame's fog from the level's
 * environment attributes (colour, start and end) and hands the world render its colour and a
 * small uniform buffer holding it. method_62185 is a mixin target.
 */
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import java.nio.ByteBuffer;
import net.minecraft.client.main.Mixins;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class class_758 {
    private final GpuBuffer buffer = new GpuBuffer("Fog", GpuBuffer.USAGE_UNIFORM, 32);

    /**
     * The fog colour (RGBA, 0..1) seen from the camera: the level's fog colour attribute, deep blue
     * under water, darkened by the sky's darkness. Mixin target (HEAD, RETURN).
     */
    public Vector4f method_62185(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
        Object[] args = {camera, tickDelta, world, viewDistance, skyDarkness};
        CallbackInfoReturnable<Vector4f> head = new CallbackInfoReturnable<>("method_62185", true);
        if (Mixins.at(this, class_758.class, "method_62185", "HEAD", head, args)) return head.getReturnValue();
        Vector4f colour;
        if (camera.method_19334() == class_5636.field_27886) {
            colour = new Vector4f(0.02F, 0.06F, 0.25F, 1.0F);
        } else {
            int argb = camera.method_75756().method_75689(class_12206.field_63742, tickDelta);
            float dark = 1.0F - Math.max(0.0F, Math.min(1.0F, skyDarkness));
            colour = new Vector4f(((argb >> 16) & 255) / 255.0F * dark, ((argb >> 8) & 255) / 255.0F * dark,
                    (argb & 255) / 255.0F * dark, 1.0F);
        }
        CallbackInfoReturnable<Vector4f> end = new CallbackInfoReturnable<>("method_62185", true, colour);
        Mixins.at(this, class_758.class, "method_62185", "RETURN", end, args);
        return end.getReturnValue();
    }

    /**
     * Stand-in: the fog uniforms for the world render (colour, then start and end in blocks), from
     * the colour this frame settled on and the level's fog distances.
     */
    public GpuBufferSlice buffer(Vector4f colour, class_4184 camera, float tickDelta) {
        class_12205 attributes = camera.method_75756();
        ByteBuffer data = buffer.data();
        data.putFloat(colour.x).putFloat(colour.y).putFloat(colour.z).putFloat(colour.w);
        data.putFloat(attributes.method_75689(class_12206.field_64120, tickDelta));
        data.putFloat(attributes.method_75689(class_12206.field_64121, tickDelta));
        data.putFloat(attributes.method_75689(class_12206.field_63748, tickDelta));
        return buffer.slice();
    }
}
