// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent: screen events; Init.Post is posted after a
// screen's init() and can add widgets to it.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }
    public Screen getScreen() { return screen; }

    /**
     * Only the Post stage exists here; Forge also has a cancelable Init.Pre, posted before init().
     */
    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add, remove;

        protected Init(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) { super(screen); this.listeners = listeners; this.add = add; this.remove = remove; }
        public List<GuiEventListener> getListenersList() { return List.copyOf(listeners); }
        public void addListener(GuiEventListener l) { add.accept(l); }
        public void removeListener(GuiEventListener l) { remove.accept(l); }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) { super(screen, listeners, add, remove); }
        }
    }
}
