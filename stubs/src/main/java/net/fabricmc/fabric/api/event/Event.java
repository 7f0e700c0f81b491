// Stand-in for Fabric API's Event: listeners in registration order and an invoker that calls them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    private Event(Function<List<T>, T> invokerFactory) { this.invokerFactory = invokerFactory; }

    /** An event whose invoker is built from the current listeners. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) { return new Event<>(invokerFactory); }

    public void register(T listener) { listeners.add(listener); }

    /** A copy of the listeners, in registration order. */
    public List<T> listeners() { return List.copyOf(listeners); }

    /** One callback that runs every listener (as the event defines). */
    public T invoker() { return invokerFactory.apply(listeners()); }
}
