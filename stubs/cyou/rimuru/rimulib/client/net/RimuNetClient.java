/*
 * Stand-in for the library rimulib's RimuNetClient (small working replacement): client-side
 * receivers of server payloads and the client's sends to the server, through RimuNet's in-process
 * wire. Receivers run when the payload arrives; they reach the client thread with
 * context.client().execute(...), which runs on the next client tick.
 */
package cyou.rimuru.rimulib.client.net;

import cyou.rimuru.rimulib.net.RimuNet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Client side of the mod network. */
public final class RimuNetClient {
    /** Client receivers, by type id. */
    private static final Map<class_2960, Handler<?>> RECEIVERS = new HashMap<>();

    private RimuNetClient() {}

    /** Handles one payload on the client. */
    @FunctionalInterface
    public interface Handler<T> {
        void handle(T payload, Context context);
    }

    /** The client a payload arrived at. */
    public record Context(class_310 client) {}

    /** Sets the client's receiver of a server-to-client type. */
    public static synchronized <T extends class_8710> void receive(class_8710.class_9154<T> type, Handler<T> handler) {
        RECEIVERS.put(type.comp_2242(), handler);
    }

    /** Whether the server is here and receives that type. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return RimuNet.connected() != null && RimuNet.receives(type.comp_2242());
    }

    /** Sends a payload to the server over the wire of its codec. */
    public static void sendToServer(class_8710 payload) {
        RimuNet.deliver(payload);
    }

    /** Whether the client receives a server-to-client type (for RimuNet.canSend). */
    public static synchronized boolean receives(class_2960 id) {
        return RECEIVERS.containsKey(id);
    }

    /** A payload from the server has arrived (called by RimuNet after the wire). */
    public static void deliver(class_2960 id, class_8710 payload) {
        Handler<?> handler;
        synchronized (RimuNetClient.class) {
            handler = RECEIVERS.get(id);
        }
        if (handler != null) handle(handler, payload, new Context(class_310.method_1551()));
    }

    @SuppressWarnings("unchecked")
    private static <T> void handle(Handler<T> handler, Object payload, Context context) {
        handler.handle((T) payload, context);
    }
}
