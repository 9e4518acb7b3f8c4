/*
 * Stand-in for blaze3d's RenderSystem: the one device, the render-thread check, the sampler
 * cache, the default uniform blocks a pass starts from (Projection, Fog, Globals, Lighting) and the
 * shared sequential index buffers, one per draw mode (the nested class_5590).
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_12137;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final Map<VertexFormat.class_5596, class_5590> SEQUENTIAL = new EnumMap<>(VertexFormat.class_5596.class);
    /** Default uniform blocks by name, made on first use: an identity projection, the others zeroed. */
    private static Map<String, GpuBuffer> defaults;
    /** The model-view stack; the level render sets its view rotation on it (identity otherwise). */
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    /** The first thread that asks is the render thread. */
    private static Thread renderThread;

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static synchronized void assertOnRenderThread() {
        if (renderThread == null) renderThread = Thread.currentThread();
        if (renderThread != Thread.currentThread()) {
            throw new IllegalStateException("Rendersystem called from wrong thread " + Thread.currentThread().getName());
        }
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    /** The model-view stack, for the stand-in game's level render to push its view on. */
    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /** The current model-view matrix (the top of the stack). */
    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    /** Binds the default Projection, Fog, Globals and Lighting blocks to the pass. */
    public static void bindDefaultUniforms(RenderPass pass) {
        if (defaults == null) {
            defaults = new LinkedHashMap<>();
            ByteBuffer identity = ByteBuffer.allocate(64).order(ByteOrder.nativeOrder());
            defaults.put("Projection", DEVICE.createBuffer(() -> "Projection", GpuBuffer.USAGE_UNIFORM,
                    Std140Builder.intoBuffer(identity).putMat4f(new Matrix4f()).get()));
            defaults.put("Fog", DEVICE.createBuffer(() -> "Fog", GpuBuffer.USAGE_UNIFORM, 48));
            defaults.put("Globals", DEVICE.createBuffer(() -> "Globals", GpuBuffer.USAGE_UNIFORM, 32));
            defaults.put("Lighting", DEVICE.createBuffer(() -> "Lighting", GpuBuffer.USAGE_UNIFORM, 32));
        }
        defaults.forEach(pass::setUniform);
    }

    /** The shared sequential index buffer for a draw mode. */
    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return SEQUENTIAL.computeIfAbsent(mode, class_5590::new);
    }

    /** A shared index buffer counting vertices in order for its draw mode, grown on demand. */
    public static final class class_5590 {
        private final VertexFormat.class_5596 mode;
        private GpuBuffer buffer;
        private int size;

        private class_5590(VertexFormat.class_5596 mode) {
            this.mode = mode;
        }

        /** Whether {@code indices} is a count this buffer can serve: whole primitives of its mode. */
        public boolean method_43409(int indices) {
            return mode.whole(indices);
        }

        /** The buffer, holding at least {@code indices} indices. */
        public GpuBuffer method_68274(int indices) {
            if (buffer == null || buffer.isClosed() || size < indices) {
                if (buffer != null) buffer.close();
                size = Math.max(indices, size * 2);
                ByteBuffer data = ByteBuffer.allocate(size * 4).order(ByteOrder.nativeOrder());
                for (int i = 0; i < size; i++) data.putInt(mode.index(i));
                buffer = DEVICE.createBuffer(() -> "sequential " + mode, GpuBuffer.USAGE_INDEX, data.flip());
            }
            return buffer;
        }

        /** The type of the indices in {@link #method_68274}. */
        public VertexFormat.class_5595 method_31924() {
            return VertexFormat.class_5595.INT;
        }
    }

    /** Samplers by their settings, each made once. */
    public static final class SamplerCache {
        private final Map<class_12137, class_12137> made = new HashMap<>();

        private SamplerCache() {
        }

        /** A clamped sampler filtering both ways with {@code filter}, no mipmaps. */
        public class_12137 method_75294(FilterMode filter) {
            return method_75293(AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE, filter, filter, false);
        }

        public synchronized class_12137 method_75293(AddressMode u, AddressMode v, FilterMode min, FilterMode mag, boolean mipmaps) {
            return made.computeIfAbsent(new class_12137(u, v, min, mag, mipmaps), sampler -> sampler);
        }
    }
}
