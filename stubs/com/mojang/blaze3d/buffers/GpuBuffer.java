/*
 * Stand-in for blaze3d's GpuBuffer: a buffer "on the GPU", here plain bytes in a ByteBuffer, with
 * its label, usage flags and size. Closing it is recorded; a closed buffer can no longer be used.
 */
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuBuffer implements AutoCloseable {
    /** Usage flags the stand-ins check (the mod's 40 = vertex + copy target, 136 = uniform + copy target). */
    public static final int USAGE_COPY_DST = 8;
    public static final int USAGE_VERTEX = 32;
    public static final int USAGE_INDEX = 64;
    public static final int USAGE_UNIFORM = 128;

    private final String label;
    private final int usage;
    private final ByteBuffer data;
    private boolean closed;

    /** Stand-in: made by GpuDevice.createBuffer, zero-filled. */
    public GpuBuffer(String label, int usage, long size) {
        if (size < 0 || size > Integer.MAX_VALUE) throw new IllegalArgumentException("buffer size " + size);
        this.label = label;
        this.usage = usage;
        this.data = ByteBuffer.allocate((int) size).order(ByteOrder.nativeOrder());
    }

    public long size() { return data.capacity(); }

    public boolean isClosed() { return closed; }

    public void close() { closed = true; }

    public GpuBufferSlice slice() { return slice(0, size()); }

    public GpuBufferSlice slice(long offset, long length) {
        if (offset < 0 || length < 0 || offset + length > size()) {
            throw new IllegalArgumentException("slice " + offset + "+" + length + " out of " + this);
        }
        return new GpuBufferSlice(this, offset, length);
    }

    /** Stand-in: the bytes (position 0, limit the size), for the stand-ins that read or write them. */
    public ByteBuffer data() { return data.duplicate().order(ByteOrder.nativeOrder()); }

    /** Stand-in: fails, as the real device would, when the buffer is closed or lacks a usage flag. */
    public void require(int flag, String use) {
        if (closed) throw new IllegalStateException("closed buffer " + this + " used as " + use);
        if ((usage & flag) == 0) throw new IllegalStateException("buffer " + this + " (usage " + usage + ") used as " + use);
    }

    @Override
    public String toString() { return "'" + label + "' (" + size() + " bytes)"; }
}
