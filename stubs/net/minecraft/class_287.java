/*
 * Stand-in for Minecraft's BufferBuilder (class_287): writes vertices into a class_9799 in its
 * format's layout (each element at its offset, in whatever order the calls come; elements the
 * format lacks are skipped) and hands them over as a class_9801, or null when there are none.
 */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat.Element;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class class_287 implements class_4588 {
    private final class_9799 bytes;
    private final VertexFormat.class_5596 mode;
    private final VertexFormat format;
    private final int size;
    private int vertices;
    private boolean built;

    /** A builder starting at the beginning of the allocator's bytes. */
    public class_287(class_9799 bytes, VertexFormat.class_5596 mode, VertexFormat format) {
        this.bytes = bytes;
        this.mode = mode;
        this.format = format;
        this.size = format.getVertexSize();
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        if (built) throw new IllegalStateException("vertex after the buffer was built");
        ByteBuffer out = bytes.reserve((vertices + 1) * size);
        out.put(vertices * size, new byte[size]);
        vertices++;
        int at = at(Element.POSITION);
        if (at >= 0) out.putFloat(at, x).putFloat(at + 4, y).putFloat(at + 8, z);
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        int at = at(Element.COLOR);
        if (at >= 0) bytes.reserve(0).put(at, unit(red)).put(at + 1, unit(green)).put(at + 2, unit(blue)).put(at + 3, unit(alpha));
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        int at = at(Element.UV0);
        if (at >= 0) bytes.reserve(0).putFloat(at, u).putFloat(at + 4, v);
        return this;
    }

    @Override
    public class_4588 method_22922(int overlay) {
        return shorts(Element.UV1, overlay);
    }

    @Override
    public class_4588 method_60803(int light) {
        return shorts(Element.UV2, light);
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        int at = at(Element.NORMAL);
        if (at >= 0) bytes.reserve(0).put(at, (byte) (x * 127)).put(at + 1, (byte) (y * 127)).put(at + 2, (byte) (z * 127));
        return this;
    }

    /** The vertices built so far, or null when there are none; the builder takes no more. */
    public class_9801 method_60794() {
        built = true;
        if (vertices == 0) return null;
        ByteBuffer copy = ByteBuffer.allocate(vertices * size).order(ByteOrder.nativeOrder());
        copy.put(0, bytes.reserve(0), 0, vertices * size);
        return new class_9801(copy, new class_9801.class_4574(vertices, mode.indexCount(vertices), mode));
    }

    /** The current vertex's byte offset of an element, or -1 when the format lacks it. */
    private int at(Element element) {
        if (vertices == 0 || built) throw new IllegalStateException("vertex element before any vertex");
        int offset = format.offset(element);
        return offset < 0 ? -1 : (vertices - 1) * size + offset;
    }

    /** A value packed as two shorts (low half, high half). */
    private class_4588 shorts(Element element, int packed) {
        int at = at(element);
        if (at >= 0) bytes.reserve(0).putShort(at, (short) packed).putShort(at + 2, (short) (packed >>> 16));
        return this;
    }

    private static byte unit(float channel) {
        return (byte) Math.round(Math.max(0, Math.min(1, channel)) * 255);
    }
}
