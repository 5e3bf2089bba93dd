// Part of the stand-in host (not a Minecraft or loader class): the event dispatch shared by the stand-in Forge and
// NeoForge event buses. A listener added with its event class gets the events of that class; a listener added
// without one (a lambda or method reference) gets every event its parameter type accepts: a post that fails the
// lambda's own cast (a ClassCastException raised before the listener's body runs) counts as "not for this listener".
package stubs.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Listeners {
    private record Listener(Class<?> type, Consumer<Object> consumer) {}
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public void add(Class<?> type, Consumer<?> consumer) { listeners.add(new Listener(type, (Consumer<Object>) consumer)); }

    public <E> E post(E event) {
        for (Listener l : listeners) {
            if (l.type != null && !l.type.isInstance(event)) continue;
            try {
                l.consumer.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] st = e.getStackTrace();
                if (l.type != null || st.length == 0 || !st[0].getClassName().equals(Listeners.class.getName())) throw e;
            }
        }
        return event;
    }
}
