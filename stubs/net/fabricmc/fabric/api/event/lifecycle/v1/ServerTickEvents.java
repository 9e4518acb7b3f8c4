/* Stand-in for Fabric API's ServerTickEvents: the end of each server tick (the start fires it). */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    /** Fired after each server tick. */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>();

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
