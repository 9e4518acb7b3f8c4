/* Stand-in for Minecraft's projection matrix buffer (class_11286): a uniform buffer holding one projection mat4. */
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryStack;

public class class_11286 implements AutoCloseable {
    private final GpuBuffer buffer;

    public class_11286(String label) {
        buffer = RenderSystem.getDevice().createBuffer(() -> label, GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, 64);
    }

    /** Writes the projection and returns the block holding it. */
    public GpuBufferSlice method_71123(Matrix4f projection) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            RenderSystem.getDevice().createCommandEncoder()
                    .writeToBuffer(buffer.slice(), Std140Builder.onStack(stack, 64).putMat4f(projection).get());
        }
        return buffer.slice();
    }

    @Override
    public void close() {
        buffer.close();
    }
}
