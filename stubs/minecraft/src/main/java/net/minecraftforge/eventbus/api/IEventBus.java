// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: listeners get the events of their type (see stubs.host.Listeners).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;
import stubs.host.Listeners;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);
    boolean post(Event event);

    static IEventBus create() {
        Listeners l = new Listeners();
        return new IEventBus() {
            // No event type is passed here; Forge infers it from the consumer's type argument.
            public <T extends Event> void addListener(Consumer<T> c) { l.add(null, c); }
            public <T extends Event> void addListener(Class<T> type, Consumer<T> c) { l.add(type, c); }
            public boolean post(Event event) { return l.post(event).isCanceled(); }
        };
    }
}
