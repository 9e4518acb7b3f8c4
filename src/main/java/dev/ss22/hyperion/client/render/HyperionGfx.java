/*
 * Render-state helpers the strike's drawing shares. camera() is always the game renderer's live
 * camera. captureFrameView() runs at WorldRenderEvents.END_MAIN and keeps that frame's partial
 * tick, its view rotation (the level's model-view matrix, which holds no translation because
 * everything the level draws is camera-relative) and a projection rebuilt from the field of view
 * and the window; viewRotation(), projection(), framePartial() and frameTransforms() hand those
 * back later in the frame, and to the HUD after it, until the next capture. transforms() writes a
 * DynamicTransforms block into a small ring of uniform slots, so several blocks written before one
 * pass opens stay intact. levelPass() opens a pass on the main target with its depth, so light
 * drawn there is hidden by terrain. depthFar() is the level's far distance, four times the render
 * distance in blocks.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryStack;

/**
 * The camera, the captured frame (partial tick, view rotation and projection) and its transforms,
 * the level pass and the far distance, for the light, the sky and the HUD.
 */
public final class HyperionGfx {
    /**
     * One std140 DynamicTransforms block: mat4 ModelViewMat (0), vec4 ColorModulator (64), vec3
     * ModelOffset (80, padded to 16) and mat4 TextureMat (96), 160 bytes in all.
     */
    private static final int TRANSFORM_SIZE = 160;
    /**
     * Distance between slots; uniform slices must start on the device's offset alignment, and 256
     * is the largest any driver asks for.
     */
    private static final int SLOT = 256;
    /**
     * Slots in the ring. A frame writes about nine blocks (the atlas bake, six sky faces, the dome
     * and the captured frame), so a block is never overwritten before the pass that reads it ran.
     */
    private static final int SLOTS = 32;

    /** The ring of transform blocks, made on first use and again after it was closed. */
    private static GpuBuffer ring;
    /** The slot the next transforms() call writes. */
    private static int next;

    /** Whether a frame view has been captured at END_MAIN since start-up. */
    private static boolean framed;
    private static float partial;
    private static final Matrix4f VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();

    private HyperionGfx() {
    }

    /** The game renderer's camera, live. */
    public static class_4184 camera() {
        return class_310.method_1551().field_1773.method_19418();
    }

    /**
     * Keeps this frame's partial tick, view rotation and projection. Called at END_MAIN, while the
     * level's model-view matrix is still set.
     */
    public static void captureFrameView() {
        class_310 client = class_310.method_1551();
        partial = client.method_61966().method_60637(true);
        VIEW.set(RenderSystem.getModelViewMatrix());
        perspective(client, PROJECTION);
        framed = true;
    }

    /** Whether a frame view has been captured; until then the frame getters answer live. */
    public static boolean framed() {
        return framed;
    }

    /** The captured frame's partial tick. */
    public static float framePartial() {
        return framed ? partial : class_310.method_1551().method_61966().method_60637(true);
    }

    /**
     * The captured frame's transforms: positions relative to the camera go through its view
     * rotation. Written afresh on each call, so no later write to the ring can have replaced it.
     */
    public static GpuBufferSlice frameTransforms() {
        return framed ? transforms(VIEW) : levelTransforms();
    }

    /** The level's current model-view matrix as a transforms block, for geometry centred on the camera. */
    public static GpuBufferSlice levelTransforms() {
        return transforms(new Matrix4f(RenderSystem.getModelViewMatrix()));
    }

    /**
     * A DynamicTransforms block for {@code modelView}, with a white colour modulator, no model
     * offset and an identity texture matrix.
     */
    public static GpuBufferSlice transforms(Matrix4f modelView) {
        if (ring == null || ring.isClosed()) {
            // 136 = uniform | copy destination, the same flags the sky program's blocks use.
            ring = RenderSystem.getDevice().createBuffer(() -> "SS-22 Hyperion transforms", 136, (long) SLOT * SLOTS);
            next = 0;
        }
        GpuBufferSlice slice = ring.slice((long) next * SLOT, TRANSFORM_SIZE);
        next = (next + 1) % SLOTS;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // ModelOffset is written as a vec4 whose w pads the vec3 to the 16 bytes std140
            // gives it, so TextureMat still starts at 96.
            ByteBuffer bytes = Std140Builder.onStack(stack, TRANSFORM_SIZE)
                    .putMat4f(modelView)
                    .putVec4(1.0F, 1.0F, 1.0F, 1.0F)
                    .putVec4(0.0F, 0.0F, 0.0F, 0.0F)
                    .putMat4f(new Matrix4f())
                    .get();
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(slice, bytes);
        }
        return slice;
    }

    /**
     * A pass on the main render target and its depth, neither cleared: what it draws is tested
     * against the level already there.
     */
    public static RenderPass levelPass(String label) {
        class_276 target = class_310.method_1551().method_1522();
        return RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> label,
                target.method_71639(), OptionalInt.empty(), target.method_71640(), OptionalDouble.empty());
    }

    /**
     * The level's far distance: four times the render distance in blocks, so 8 chunks give 512.
     */
    public static double depthFar() {
        class_310 client = class_310.method_1551();
        int chunks = client.field_1690 == null ? 12 : client.field_1690.method_42503().method_41753();
        return chunks * 16.0 * 4.0;
    }

    /** The captured view rotation (a copy), or the level's current one before any capture. */
    public static Matrix4f viewRotation() {
        return framed ? new Matrix4f(VIEW) : new Matrix4f(RenderSystem.getModelViewMatrix());
    }

    /** The captured projection (a copy), or one built now before any capture. */
    public static Matrix4f projection() {
        return framed ? new Matrix4f(PROJECTION) : perspective(class_310.method_1551(), new Matrix4f());
    }

    /**
     * The level's perspective: the field of view option across the window's height, the window's
     * aspect, and the near plane of 0.05 out to depthFar().
     */
    private static Matrix4f perspective(class_310 client, Matrix4f into) {
        float fov = client.field_1690 == null ? 70.0F : client.field_1690.method_41808().method_41753();
        int width = Math.max(1, client.method_22683().method_4489());
        int height = Math.max(1, client.method_22683().method_4506());
        return into.setPerspective((float) Math.toRadians(fov), (float) width / height, 0.05F, (float) depthFar());
    }
}
