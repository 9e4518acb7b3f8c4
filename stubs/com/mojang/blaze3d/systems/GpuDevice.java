/* Stand-in for blaze3d's GpuDevice: makes buffers (ByteBuffer-backed), textures, their views and command encoders. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public final class GpuDevice {
    private final CommandEncoder encoder = new CommandEncoder();

    GpuDevice() {
    }

    /** A zeroed buffer of {@code size} bytes. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label.get(), usage, size);
    }

    /** A buffer holding a copy of the data's remaining bytes (the data's position is left as it is). */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(label.get(), usage, data.remaining());
        buffer.data().put(data.duplicate());
        return buffer;
    }

    public CommandEncoder createCommandEncoder() {
        return encoder;
    }

    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height,
                                    int layers, int mips) {
        if (width <= 0 || height <= 0 || layers < 1 || mips < 1) {
            throw new IllegalArgumentException("texture " + width + "x" + height + " layers " + layers + " mips " + mips);
        }
        return new GpuTexture(label.get(), usage, format, width, height);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        if (texture.isClosed()) throw new IllegalStateException("view of closed texture " + texture);
        return new GpuTextureView(texture);
    }
}
