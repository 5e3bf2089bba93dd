// Stand-in for NeoForge's net.neoforged.bus.api.IEventBus: listeners get the events of their type (see stubs.host.Listeners).
package net.neoforged.bus.api;

import java.util.function.Consumer;
import stubs.host.Listeners;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);
    <T extends Event> T post(T event);

    static IEventBus create() {
        Listeners l = new Listeners();
        return new IEventBus() {
            // No event type is passed here; NeoForge infers it from the consumer's type argument.
            public <T extends Event> void addListener(Consumer<T> c) { l.add(null, c); }
            public <T extends Event> void addListener(Class<T> type, Consumer<T> c) { l.add(type, c); }
            public <T extends Event> T post(T event) { return l.post(event); }
        };
    }
}
