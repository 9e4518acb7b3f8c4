/*
 * Stand-in for the library rimulib's RimuNet (small working replacement): payload types and
 * server-side receivers, and the in-process hub between the server and the one client. A payload
 * is encoded through its codec into a class_9129 buffer and decoded back, as on a wire, before the
 * other side's receiver gets it. The client is connected while the in-process client (class_310)
 * has joined: its player mirrors one server player, the one the client's payloads come from.
 */
package cyou.rimuru.rimulib.net;

import cyou.rimuru.rimulib.client.net.RimuNetClient;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.client.main.Report;

/** Server side of the mod network, and the wire between the in-process server and client. */
public final class RimuNet {
    /** Codecs of server-to-client types, by type id. */
    private static final Map<class_2960, class_9139<class_9129, ?>> S2C = new HashMap<>();
    /** Codecs of client-to-server types, by type id. */
    private static final Map<class_2960, class_9139<class_9129, ?>> C2S = new HashMap<>();
    /** Server receivers, by type id. */
    private static final Map<class_2960, Handler<?>> RECEIVERS = new HashMap<>();
    private RimuNet() {}

    /** Handles one payload on the server. */
    @FunctionalInterface
    public interface Handler<T> {
        void handle(T payload, Context context);
    }

    /** Who sent a payload to the server. */
    public record Context(class_3222 player) {}

    /** Registers a server-to-client payload type with its codec. */
    public static synchronized <T extends class_8710> void s2c(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        if (S2C.putIfAbsent(type.comp_2242(), codec) != null) {
            throw new IllegalStateException("s2c payload " + type.comp_2242() + " is already registered");
        }
    }

    /** Registers a client-to-server payload type with its codec. */
    public static synchronized <T extends class_8710> void c2s(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        if (C2S.putIfAbsent(type.comp_2242(), codec) != null) {
            throw new IllegalStateException("c2s payload " + type.comp_2242() + " is already registered");
        }
    }

    /** Sets the server's receiver of a client-to-server type (registered with c2s first). */
    public static synchronized <T extends class_8710> void receive(class_8710.class_9154<T> type, Handler<T> handler) {
        if (!C2S.containsKey(type.comp_2242())) {
            throw new IllegalStateException("c2s payload " + type.comp_2242() + " is not registered");
        }
        RECEIVERS.put(type.comp_2242(), handler);
    }

    /** Whether the player's client is here and receives that type. */
    public static synchronized boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return isConnected(player) && S2C.containsKey(type.comp_2242()) && RimuNetClient.receives(type.comp_2242());
    }

    /** Sends a payload to the player's client, over the wire of its codec. Dropped if nobody takes it. */
    public static void send(class_3222 player, class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_9129, ?> codec;
        synchronized (RimuNet.class) {
            codec = S2C.get(id);
            if (codec == null) throw new IllegalArgumentException("s2c payload " + id + " is not registered");
            if (!isConnected(player)) return;
        }
        class_8710 arrived = wire(codec, payload);
        Report.payload("s2c", id.toString(), arrived);
        RimuNetClient.deliver(id, arrived);
    }

    /** The server player the in-process client plays as, or null while no client has joined. */
    public static class_3222 connected() {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        return player == null ? null : player.server();
    }

    /** Whether a client-to-server type has a server receiver. */
    public static synchronized boolean receives(class_2960 id) {
        return RECEIVERS.containsKey(id);
    }

    /** On the server: a payload from the client, sent over the wire of its codec. */
    public static void deliver(class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_9129, ?> codec;
        Handler<?> handler;
        class_3222 player;
        synchronized (RimuNet.class) {
            codec = C2S.get(id);
            if (codec == null) throw new IllegalArgumentException("c2s payload " + id + " is not registered");
            handler = RECEIVERS.get(id);
            player = connected();
        }
        if (player == null) return;
        class_8710 arrived = wire(codec, payload);
        Report.payload("c2s", id.toString(), arrived);
        if (handler != null) handle(handler, arrived, new Context(player));
    }

    /** Encodes a payload to bytes and decodes them back, as the other side reads it. */
    @SuppressWarnings("unchecked")
    private static <T> T wire(class_9139<class_9129, ?> codec, T payload) {
        class_9139<class_9129, T> typed = (class_9139<class_9129, T>) codec;
        class_9129 buf = new class_9129();
        typed.encode(buf, payload);
        T read = typed.decode(buf);
        // As on a real connection, a codec that leaves bytes behind is an error.
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left unread decoding " + payload.getClass().getSimpleName());
        }
        return read;
    }

    @SuppressWarnings("unchecked")
    private static <T> void handle(Handler<T> handler, Object payload, Context context) {
        handler.handle((T) payload, context);
    }

    private static boolean isConnected(class_3222 player) {
        class_3222 connected = connected();
        return connected != null && player != null && connected.method_5667().equals(player.method_5667());
    }
}
