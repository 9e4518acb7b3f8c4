/*
 * Stand-in for Fabric API's WorldRenderEvents: points in the world render where mods draw (the
 * stand-in world render, class_761.method_22710, fires them).
 */
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    /** Fired after the level's bodies are drawn. */
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>();

    /** Fired at the end of the main world pass. */
    public static final Event<EndMain> END_MAIN = new Event<>();

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
