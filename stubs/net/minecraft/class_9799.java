/* Stand-in for Minecraft's byte buffer allocator (class_9799): the growable bytes a class_287 builds vertices into. */
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class class_9799 implements AutoCloseable {
    private ByteBuffer bytes;

    public class_9799(int capacity) {
        bytes = ByteBuffer.allocate(capacity).order(ByteOrder.nativeOrder());
    }

    /** Stand-in: the bytes, grown (contents kept) to hold at least {@code size}. */
    public ByteBuffer reserve(int size) {
        if (bytes == null) throw new IllegalStateException("allocator used after close");
        if (bytes.capacity() < size) {
            ByteBuffer grown = ByteBuffer.allocate(Math.max(size, bytes.capacity() * 2)).order(ByteOrder.nativeOrder());
            grown.put(bytes.clear());
            bytes = grown;
        }
        return bytes;
    }

    @Override
    public void close() {
        bytes = null;
    }
}
