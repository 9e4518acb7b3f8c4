/*
 * Stand-in for Minecraft's WorldRenderer (class_761): the world render of one frame, in order: the
 * sky (sun and moon, dark disc; overworld only), the clouds, the terrain (through the Sodium
 * stand-in), the weather, then the world-render events AFTER_ENTITIES and END_MAIN. method_22710
 * and method_72157 are mixin targets; method_64059 is called by one.
 */
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.main.Mixins;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class class_761 {
    /** The clouds' height. */
    private static final float CLOUD_HEIGHT = 192.0F;

    private final class_9975 sky = new class_9975();
    private final class_9955 clouds = new class_9955();
    private final class_9976 weather = new class_9976();
    private final SodiumWorldRenderer sodium = new SodiumWorldRenderer();
    /** The terrain prepared for the camera's chunk (null: to be prepared again). */
    private class_11532 terrain;
    private long terrainChunk;

    /** Renders the world for a frame. Mixin target (HEAD, RETURN). */
    public void method_22710(class_9922 renderStates, class_9779 tickCounter, boolean isOutlinePass, class_4184 camera,
                             Matrix4f positionMatrix, Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
                             GpuBufferSlice fog, Vector4f fogColor, boolean renderBlockOutline) {
        Object[] args = {renderStates, tickCounter, isOutlinePass, camera, positionMatrix, modelViewMatrix,
                projectionMatrix, fog, fogColor, renderBlockOutline};
        if (Mixins.at(this, class_761.class, "method_22710", "HEAD", new CallbackInfo("method_22710", true), args)) return;
        class_638 level = class_310.method_1551().field_1687;
        float partial = tickCounter.method_60637(false);
        class_12205 attributes = camera.method_75756();
        class_243 at = camera.method_71156();
        if (level.method_8597().comp_5220() == class_2874.class_12326.field_64386) {
            sky.method_62307(attributes.method_75689(class_12206.field_64340, partial),
                    attributes.method_75689(class_12206.field_64341, partial));
            sky.method_62305();
            clouds.method_62168(attributes.method_75689(class_12206.field_64126, partial), class_4063.field_18164,
                    CLOUD_HEIGHT, at, level.method_75260(), partial);
        }
        method_72157(new Matrix4f(projectionMatrix).mul(positionMatrix), at.field_1352, at.field_1351, at.field_1350);
        weather.method_62320(new class_4597() {}, at, new class_12077());
        class_11659 queue = new class_11659();
        class_4587 matrices = new class_4587();
        WorldRenderContext context = new WorldRenderContext() {
            @Override
            public class_11659 commandQueue() { return queue; }

            @Override
            public class_4587 matrices() { return matrices; }
        };
        for (WorldRenderEvents.AfterEntities l : WorldRenderEvents.AFTER_ENTITIES.listeners()) l.afterEntities(context);
        for (WorldRenderEvents.EndMain l : WorldRenderEvents.END_MAIN.listeners()) l.endMain(context);
        Mixins.at(this, class_761.class, "method_22710", "RETURN", new CallbackInfo("method_22710", true), args);
    }

    /**
     * The terrain step: prepares the terrain around the camera (again when the camera changed chunk
     * or it was dropped) and has the terrain renderer draw its chunk layer. Mixin target (HEAD,
     * RETURN).
     */
    public class_11532 method_72157(Matrix4fc frustumMatrix, double camX, double camY, double camZ) {
        Object[] args = {frustumMatrix, camX, camY, camZ};
        CallbackInfoReturnable<class_11532> head = new CallbackInfoReturnable<>("method_72157", true);
        if (Mixins.at(this, class_761.class, "method_72157", "HEAD", head, args)) return head.getReturnValue();
        class_310 client = class_310.method_1551();
        long chunk = ((long) (class_3532.method_15357(camX) >> 4) << 32) | ((class_3532.method_15357(camZ) >> 4) & 0xFFFFFFFFL);
        if (terrain == null || chunk != terrainChunk) {
            terrain = new class_11532();
            terrainChunk = chunk;
        }
        sodium.setup(client.field_1687, camX, camZ, client.field_1690.method_42503().method_41753());
        sodium.drawChunkLayer();
        CallbackInfoReturnable<class_11532> end = new CallbackInfoReturnable<>("method_72157", true, terrain);
        Mixins.at(this, class_761.class, "method_72157", "RETURN", end, args);
        return end.getReturnValue();
    }

    /** Drops the prepared terrain, so the next terrain step prepares it again. */
    public void method_64059() { terrain = null; }
}
