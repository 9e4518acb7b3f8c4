/*
 * Stand-in for Fabric API's ClientPlayConnectionEvents: the client joined a server or left it (the
 * stand-in client fires them in class_310.join() and leave()).
 */
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    /** Fired once the client has joined, with its world and player in place. */
    public static final Event<Join> JOIN = new Event<>();

    /** Fired as the client leaves, before its world and player are dropped. */
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_634 handler, PacketSender sender, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
