/* Stand-in for Fabric API's ItemGroupEvents: one modify-entries event per creative page (by key). */
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new HashMap<>();

    private ItemGroupEvents() {}

    /** The event fired when the page with that key is built (the start fires it). */
    public static synchronized Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> page) {
        return EVENTS.computeIfAbsent(page, k -> new Event<>());
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
