// Stand-in for Minecraft's net.minecraft.client.gui.components.ObjectSelectionList (with AbstractSelectionList folded
// in): a scrolling list of entries with one selected; clicks go to the entry under the mouse, the wheel scrolls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A click that hits no entry, including one on the scrollbar, returns false here, whereas
 * Minecraft starts a scrollbar drag there and reports a left click on empty space as handled.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private GuiEventListener focused;
    private double scrollAmount;

    public ObjectSelectionList(Minecraft mc, int width, int height, int y0, int y1, int itemHeight) { super(0, y0, width, y1 - y0, Component.empty()); minecraft = mc; this.itemHeight = itemHeight; }
    public ObjectSelectionList(Minecraft mc, int width, int height, int y, int itemHeight) { super(0, y, width, height, Component.empty()); minecraft = mc; this.itemHeight = itemHeight; }

    public List<E> children() { return entries; }
    public List<E> m_6702_() { return entries; }
    public int addEntry(E e) { return m_7085_(e); }
    public int m_7085_(E e) { entries.add(e); return entries.size() - 1; }
    public boolean removeEntry(E e) { if (e == selected) selected = null; return entries.remove(e); }
    public void clearEntries() { entries.clear(); selected = null; }
    public void replaceEntries(java.util.Collection<E> es) { clearEntries(); entries.addAll(es); }
    public E getSelected() { return m_93511_(); }
    public E m_93511_() { return selected; }
    public void setSelected(E e) { m_6987_(e); }
    public void m_6987_(E e) { selected = e; }
    public int getRowWidth() { return m_5759_(); }
    public int m_5759_() { return 220; }
    protected int getScrollbarPosition() { return m_5756_(); }
    protected int m_5756_() { return getX() + width / 2 + 124; }
    public void updateSize(int width, int height, int y0, int y1) { m_93437_(width, height, y0, y1); }
    public void m_93437_(int width, int height, int y0, int y1) { setWidth(width); setY(y0); setHeight(y1 - y0); }
    public void setRectangle(int width, int height, int x, int y) { setSize(width, height); setPosition(x, y); }
    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2 + 2; }
    public int getRowTop(int index) { return getY() + 4 - (int) scrollAmount + index * itemHeight; }
    public double getScrollAmount() { return scrollAmount; }
    public int getMaxScroll() { return Math.max(0, entries.size() * itemHeight + 4 - (height - 4)); }
    public void setScrollAmount(double s) { scrollAmount = Math.max(0, Math.min(s, getMaxScroll())); }
    public GuiEventListener getFocused() { return focused; }
    public void setFocused(GuiEventListener l) {
        if (focused != null && focused != l) focused.setFocused(false);
        focused = l;
        if (l != null) { l.setFocused(true); if (entries.contains(l)) setSelected(entries.get(entries.indexOf(l))); }
    }

    protected E getEntryAtPosition(double mx, double my) {
        int half = getRowWidth() / 2, center = getX() + width / 2, m = (int) Math.floor(my - getY()) + (int) scrollAmount - 4, i = m / itemHeight;
        return mx < getScrollbarPosition() && mx >= center - half && mx <= center + half && m >= 0 && i < entries.size() ? entries.get(i) : null;
    }
    public boolean m_6375_(double mx, double my, int button) {
        if (!isMouseOver(mx, my)) return false;
        E e = getEntryAtPosition(mx, my);
        if (e != null && e.mouseClicked(mx, my, button)) { setFocused(e); return true; }
        return false;
    }
    public boolean m_6348_(double mx, double my, int button) { E e = getEntryAtPosition(mx, my); return e != null && e.mouseReleased(mx, my, button); }
    public boolean m_6050_(double mx, double my, double scroll) { setScrollAmount(scrollAmount - scroll * itemHeight / 2.0); return true; }
    public boolean m_7933_(int key, int scan, int mods) { return focused != null && focused.keyPressed(key, scan, mods); }
    public boolean m_5534_(char c, int mods) { return focused != null && focused.charTyped(c, mods); }

    /**
     * Only the rows in view and a grey box behind the selected one are drawn, leaving out the list
     * background and the scrollbar that Minecraft draws.
     */
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < entries.size(); i++) {
            int top = getRowTop(i);
            if (top + itemHeight < getY() || top > getY() + height) continue;
            E e = entries.get(i);
            if (e == selected) g.fill(getRowLeft() - 2, top - 2, getRowLeft() + getRowWidth() - 2, top + itemHeight - 2, 0xFF808080);
            e.render(g, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY, e == hovered, partialTick);
        }
    }

    /** A list entry: render is the Mojang name the host calls, m_6311_ its SRG alias. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private boolean focused;

        public void render(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) { m_6311_(g, index, top, left, width, height, mouseX, mouseY, hovering, partialTick); }
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {}
        public Component getNarration() { return m_142172_(); }
        public Component m_142172_() { return Component.empty(); }
        public boolean isFocused() { return focused; }
        public void m_93692_(boolean f) { focused = f; }
    }
}
