/*
 * Stand-in for blaze3d's Std140Builder: writes floats, vectors and matrices into a ByteBuffer with
 * the std140 alignment a GLSL uniform block expects (vec4 and mat4 on 16 bytes).
 */
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4fc;
import org.lwjgl.system.MemoryStack;

public final class Std140Builder {
    private final ByteBuffer out;

    private Std140Builder(ByteBuffer out) {
        this.out = out.order(ByteOrder.nativeOrder());
    }

    /** A builder over {@code size} zeroed bytes taken from the stack. */
    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.calloc(size));
    }

    /** A builder writing into {@code buffer} from its position. */
    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    /** Skips to the next multiple of {@code alignment}. */
    public Std140Builder align(int alignment) {
        int at = out.position();
        out.position((at + alignment - 1) / alignment * alignment);
        return this;
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        align(16).out.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    /** A mat4, column by column (copied through a float array: JOML's buffer writes assume direct buffers). */
    public Std140Builder putMat4f(Matrix4fc m) {
        align(16);
        for (float v : m.get(new float[16])) out.putFloat(v);
        return this;
    }

    /** What was written: position 0, limit the end of the last value. */
    public ByteBuffer get() {
        return out.flip();
    }
}
