/* Stand-in for Fabric API's Event: listeners registered in order; the start fires them through listeners(). */
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    /** Stand-in: a new event with no listeners. */
    public Event() {}

    /** Adds a listener. */
    public void register(T listener) { listeners.add(listener); }

    /** Stand-in hook: the listeners in registration order, for firing. */
    public List<T> listeners() { return listeners; }
}
