/*
 * Sends a star lock as a register index followed by an id string, and decodes them back in the
 * same order.
 */
package dev.ss22.hyperion.net;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A star lock: the star's register index and its id (up to 16 characters;
 * a null id is sent as an empty string).
 */
public record HyperionStarLockPayload(int star, String id) implements class_8710 {
    public static final class_8710.class_9154<HyperionStarLockPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("shooting_star_ss22", "star_lock"));
    public static final class_9139<class_9129, HyperionStarLockPayload> CODEC =
        class_9139.method_56437((value, buf) -> value.write(buf), HyperionStarLockPayload::read);

    private void write(class_2540 buf) {
        buf.method_10804(this.star);
        // A null id is replaced by an empty string, so the receiver always gets a non-null id and
        // cannot tell null from empty.
        buf.method_10788(this.id == null ? "" : this.id, 16);
    }

    private static HyperionStarLockPayload read(class_2540 buf) {
        // Java evaluates the constructor arguments left to right, so the index is read before the
        // id, matching the order write uses.
        return new HyperionStarLockPayload(buf.method_10816(), buf.method_10800(16));
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
