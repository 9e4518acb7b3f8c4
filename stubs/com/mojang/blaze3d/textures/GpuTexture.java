/*
 * Stand-in for blaze3d's GpuTexture: a texture "on the GPU" with no pixels here; it keeps its
 * label, usage, format and size, and counts the render passes recorded into it and their clears.
 */
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    /** Usage flags the stand-ins check (the mod's 12 = sampled + rendered into). */
    public static final int USAGE_SAMPLED = 4;
    public static final int USAGE_RENDER_TARGET = 8;

    private final String label;
    private final int usage;
    private final TextureFormat format;
    private final int width;
    private final int height;
    private boolean closed;
    private int passes;
    private int clears;

    /** Stand-in: made by GpuDevice.createTexture. */
    public GpuTexture(String label, int usage, TextureFormat format, int width, int height) {
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public int usage() { return usage; }

    public boolean isClosed() { return closed; }

    public void close() { closed = true; }

    /** Stand-in: a render pass was opened on this texture, clearing it first when {@code cleared}. */
    public void rendered(boolean cleared) {
        passes++;
        if (cleared) clears++;
    }

    /** Stand-in: how many passes were recorded into it, and how many of them cleared it. */
    public int passes() { return passes; }

    public int clears() { return clears; }

    @Override
    public String toString() { return "'" + label + "' " + format + " " + width + "x" + height; }
}
