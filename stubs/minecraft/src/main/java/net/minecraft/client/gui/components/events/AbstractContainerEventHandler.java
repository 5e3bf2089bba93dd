// Stand-in for Minecraft's net.minecraft.client.gui.components.events.AbstractContainerEventHandler: routes input to
// its children (clicks to the child under the mouse, keys and typed characters to the focused child).
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

/**
 * Setting focus to the listener that already has it does nothing here. Minecraft's setFocused
 * unfocuses that listener and then focuses it again.
 */
public abstract class AbstractContainerEventHandler implements GuiEventListener {
    private GuiEventListener focused;
    private boolean dragging;

    public abstract List<? extends GuiEventListener> children();
    public GuiEventListener getFocused() { return focused; }
    public void setFocused(GuiEventListener l) {
        if (focused == l) return;
        if (focused != null) focused.setFocused(false);
        if (l != null) l.setFocused(true);
        focused = l;
    }
    public boolean isDragging() { return dragging; }
    public void setDragging(boolean d) { dragging = d; }
    public Optional<GuiEventListener> getChildAt(double x, double y) {
        for (GuiEventListener c : List.copyOf(children())) if (c.isMouseOver(x, y)) return Optional.of(c);
        return Optional.empty();
    }

    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener c : List.copyOf(children())) {
            if (c.mouseClicked(x, y, button)) { setFocused(c); if (button == 0) setDragging(true); return true; }
        }
        return false;
    }
    public boolean m_6348_(double x, double y, int button) {
        setDragging(false);
        return getChildAt(x, y).filter(c -> c.mouseReleased(x, y, button)).isPresent();
    }
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.mouseDragged(x, y, button, dx, dy);
    }
    public boolean m_6050_(double x, double y, double scroll) { return getChildAt(x, y).filter(c -> c.mouseScrolled(x, y, 0, scroll)).isPresent(); }
    public boolean m_7933_(int key, int scan, int mods) { return focused != null && focused.keyPressed(key, scan, mods); }
    public boolean m_7920_(int key, int scan, int mods) { return focused != null && focused.keyReleased(key, scan, mods); }
    public boolean m_5534_(char c, int mods) { return focused != null && focused.charTyped(c, mods); }
}
