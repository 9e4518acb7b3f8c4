/*
 * Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer with a read and a write
 * position (big-endian), plus the game's var-ints, strings and vectors.
 */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data = new byte[64];
    private int writeAt, readAt;

    public class_2540() {}

    private void put(int b) {
        if (writeAt == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeAt++] = (byte) b;
    }

    private int take() {
        if (readAt >= writeAt) throw new IndexOutOfBoundsException("read past the end of the buffer (" + writeAt + " bytes)");
        return data[readAt++] & 0xFF;
    }

    /** Bytes left to read. */
    public int readableBytes() { return writeAt - readAt; }

    public class_2540 method_52997(int b) {
        put(b);
        return this;
    }

    public byte readByte() { return (byte) take(); }

    public class_2540 method_52964(boolean b) { return method_52997(b ? 1 : 0); }

    public boolean readBoolean() { return take() != 0; }

    /** Writes an int, 4 bytes. */
    public class_2540 method_53002(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) put(v >>> shift);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | take();
        return v;
    }

    public class_2540 method_52974(long v) {
        for (int shift = 56; shift >= 0; shift -= 8) put((int) (v >>> shift));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = (v << 8) | take();
        return v;
    }

    public class_2540 method_52941(float v) { return method_53002(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public class_2540 method_52940(double v) { return method_52974(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** Writes an int in 7-bit groups, low first, the high bit marking more. */
    public class_2540 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            put((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    public int method_10816() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("var-int too long");
            int b = take();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** Writes a string (UTF-8 bytes after their var-int length) of at most maxLength chars. */
    public class_2540 method_10788(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    /** Reads a string of at most maxLength chars. */
    public String method_10800(int maxLength) {
        int n = method_10816();
        if (n < 0 || n > readableBytes() || n > maxLength * 3) throw new IllegalStateException("bad string length " + n);
        String s = new String(data, readAt, n, StandardCharsets.UTF_8);
        readAt += n;
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** Writes a vector as three doubles. */
    public void method_52955(class_243 v) {
        method_52940(v.field_1352);
        method_52940(v.field_1351);
        method_52940(v.field_1350);
    }

    public class_243 method_52996() { return new class_243(readDouble(), readDouble(), readDouble()); }
}
