/* Stand-in for blaze3d's GpuTextureView: a view of a whole GpuTexture, as sampled or rendered into. */
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    /** Stand-in: made by GpuDevice.createTextureView. */
    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() { return texture; }

    /** Closed itself, or its texture is. */
    public boolean isClosed() { return closed || texture.isClosed(); }

    public void close() { closed = true; }

    @Override
    public String toString() { return "view of " + texture; }
}
