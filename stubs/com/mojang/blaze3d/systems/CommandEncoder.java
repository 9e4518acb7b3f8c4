/* Stand-in for blaze3d's CommandEncoder: copies bytes into buffers and opens render passes on textures. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

public final class CommandEncoder {
    CommandEncoder() {
    }

    /** Copies the data's remaining bytes to the start of the slice; they must fit in it. */
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        slice.buffer().require(GpuBuffer.USAGE_COPY_DST, "copy target");
        if (data.remaining() > slice.length()) {
            throw new IllegalArgumentException(data.remaining() + " bytes do not fit a slice of " + slice.length() + " in " + slice.buffer());
        }
        ByteBuffer target = slice.buffer().data();
        target.position((int) slice.offset());
        target.put(data.duplicate());
    }

    /** A pass drawing into a colour texture, cleared first to the ARGB colour when given. */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colour, OptionalInt clear) {
        return createRenderPass(label, colour, clear, null, OptionalDouble.empty());
    }

    /** A pass drawing into a colour texture and a depth texture (null for none), each cleared when asked. */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colour, OptionalInt clear,
                                       GpuTextureView depth, OptionalDouble clearDepth) {
        target(colour, "colour").rendered(clear.isPresent());
        if (depth != null) target(depth, "depth").rendered(clearDepth.isPresent());
        return new RenderPass(label.get());
    }

    private static GpuTexture target(GpuTextureView view, String what) {
        if (view == null || view.isClosed()) throw new IllegalStateException("render pass on a missing or closed " + what + " texture: " + view);
        if ((view.texture().usage() & GpuTexture.USAGE_RENDER_TARGET) == 0) {
            throw new IllegalStateException("render pass on " + view.texture() + ", which is not a render target");
        }
        return view.texture();
    }
}
