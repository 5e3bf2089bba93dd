// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener: mouse and key input.
// The host calls the Mojang names; their default bodies call the SRG aliases, so an override under either name runs.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int button) { return m_6375_(x, y, button); }
    default boolean mouseReleased(double x, double y, int button) { return m_6348_(x, y, button); }
    default boolean mouseDragged(double x, double y, int button, double dx, double dy) { return m_7979_(x, y, button, dx, dy); }
    /**
     * The horizontal amount scrollX is dropped here, so only scrollY reaches m_6050_, unlike
     * Minecraft, where an override of mouseScrolled receives both amounts.
     */
    default boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return m_6050_(x, y, scrollY); }
    default boolean keyPressed(int key, int scan, int mods) { return m_7933_(key, scan, mods); }
    default boolean keyReleased(int key, int scan, int mods) { return m_7920_(key, scan, mods); }
    default boolean charTyped(char c, int mods) { return m_5534_(c, mods); }
    default boolean isMouseOver(double x, double y) { return false; }
    default void setFocused(boolean focused) { m_93692_(focused); }
    default boolean isFocused() { return false; }

    default boolean m_6375_(double x, double y, int button) { return false; }
    default boolean m_6348_(double x, double y, int button) { return false; }
    default boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }
    default boolean m_6050_(double x, double y, double scroll) { return false; }
    default boolean m_7933_(int key, int scan, int mods) { return false; }
    default boolean m_7920_(int key, int scan, int mods) { return false; }
    default boolean m_5534_(char c, int mods) { return false; }
    default void m_93692_(boolean focused) {}
}
