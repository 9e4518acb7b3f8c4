/*
 * Stand-in for Minecraft's Registry (class_2378): entries by id, in registration order. Stand-in hook
 * freeze(): after it, registering throws, as the game's frozen registries do.
 */
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final class_5321<class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private boolean frozen;

    public class_2378(class_5321<class_2378<T>> key) { this.key = key; }

    /** Registers entry under id in the registry and returns the entry. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }

    private synchronized void add(class_2960 id, T entry) {
        if (frozen) throw new IllegalStateException("Registry " + key.method_29177() + " is frozen (trying to add " + id + ")");
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.method_29177());
        byId.put(id, entry);
        ids.put(entry, id);
    }

    /** The id of an entry, or null. */
    public synchronized class_2960 method_10221(T entry) { return ids.get(entry); }

    /** The entry with an id, or null. */
    public synchronized T method_10223(class_2960 id) { return byId.get(id); }

    /** Stand-in hook: closes the registry to new entries. */
    public synchronized void freeze() { frozen = true; }

    /** Stand-in hook: whether freeze() was called. */
    public synchronized boolean frozen() { return frozen; }
}
