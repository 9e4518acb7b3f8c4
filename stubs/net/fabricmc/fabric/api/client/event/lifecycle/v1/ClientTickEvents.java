/* Stand-in for Fabric API's ClientTickEvents: the end of each client tick (the stand-in client fires it in class_310.tick()). */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    /** Fired after each client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
