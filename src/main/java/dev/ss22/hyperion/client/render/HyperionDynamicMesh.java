/*
 * Keeps one reusable vertex buffer for geometry that is rebuilt on the CPU. upload() copies built
 * data into the buffer, replacing the buffer with a larger one only when it is too small or
 * closed, and records the topology and index count. draw() then binds that buffer together with
 * the shared sequential index buffer. upload() must run before draw() whenever the data changes,
 * and close() returns the object to its empty state.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;

import net.minecraft.class_9801;

/**
 * A mesh the CPU rewrites often, kept in one {@link GpuBuffer} that grows as needed and drawn with the
 * sequential index buffer for its topology.
 */
public final class HyperionDynamicMesh implements AutoCloseable {
    /** Usage flags for a vertex buffer written from the CPU. */
    private static final int VERTEX_BUFFER_FLAGS = 40;

    private final String label;
    private GpuBuffer buffer;
    private VertexFormat.class_5596 topology = VertexFormat.class_5596.field_27382;
    private int indexCount;

    public HyperionDynamicMesh(String label) {
        this.label = label;
    }

    /**
     * Upload the built mesh data and say whether there is anything in it to draw.
     *
     * <p>{@code built} is closed here whether or not there is anything to draw.</p>
     */
    public boolean upload(class_9801 built) {
        // The count is reset first so that a null or empty upload leaves nothing for draw(), even
        // if an earlier upload did.
        indexCount = 0;
        if (built == null) {
            return false;
        }
        // try-with-resources closes the built data on every path, including the early return for
        // empty data.
        try (class_9801 result = built) {
            ByteBuffer buffer = result.method_60818();
            int remaining = buffer.remaining();
            if (remaining == 0) {
                return false;
            }
            GpuDevice device = RenderSystem.getDevice();
            if (this.buffer == null || this.buffer.isClosed() || this.buffer.size() < remaining) {
                if (this.buffer != null) {
                    this.buffer.close();
                }
                // New capacity is half again the needed size and at least 65536 bytes: 100000
                // bytes of data gives 150000, and 1000 gives 65536.
                long max = Math.max(remaining + (remaining >> 1), 65536);
                this.buffer = device.createBuffer(() -> label, VERTEX_BUFFER_FLAGS, max);
            }
            // Only the first remaining bytes are written; anything past them in a larger buffer
            // lies beyond what indexCount lets draw() reach.
            device.createCommandEncoder().writeToBuffer(this.buffer.slice(0, remaining), buffer);
            topology = result.method_60822().comp_752();
            indexCount = result.method_60822().comp_751();
            // The result of method_43409 is ignored here; draw() calls it again and skips drawing
            // when it returns false.
            RenderSystem.getSequentialBuffer(topology).method_43409(indexCount);
            return indexCount > 0;
        }
    }

    /** Draw what {@link #upload} left with the bound pipeline; does nothing when there is nothing to draw. */
    public void draw(RenderPass pass) {
        RenderSystem.class_5590 sequentialBuffer = RenderSystem.getSequentialBuffer(topology);
        // Nothing is drawn without a buffer, with a count of zero, or when method_43409 returns
        // false.
        if (buffer == null || indexCount <= 0 || !sequentialBuffer.method_43409(indexCount)) {
            return;
        }
        pass.setVertexBuffer(0, buffer);
        // Indices come from the shared sequential buffer, so vertices are drawn in the order they
        // were written.
        pass.setIndexBuffer(sequentialBuffer.method_68274(indexCount), sequentialBuffer.method_31924());
        // Draws a single instance of indexCount indices, starting at the beginning of the buffer.
        pass.drawIndexed(0, 0, indexCount, 1);
    }

    @Override
    public void close() {
        if (buffer != null) {
            buffer.close();
            buffer = null;
        }
        // Resetting the count keeps draw() a no-op until the next upload.
        indexCount = 0;
    }
}
