/* Stand-in for Minecraft's PacketCodec (class_9139): writes a value into a buffer and reads it back. */
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** A codec from a writer (value, buf) and a reader (buf -> value). */
    static <B, V> class_9139<B, V> method_56437(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) { return decoder.apply(buf); }

            @Override
            public void encode(B buf, V value) { encoder.accept(value, buf); }
        };
    }

    /** This codec carrying another type: to maps a value read, from maps a value to write. */
    default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        class_9139<B, V> self = this;
        return new class_9139<>() {
            @Override
            public O decode(B buf) { return to.apply(self.decode(buf)); }

            @Override
            public void encode(B buf, O value) { self.encode(buf, from.apply(value)); }
        };
    }
}
