// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.PanelScrollBar: a vertical scroll bar beside a panel whose
// value is the panel's scroll offset (0..getMaxValue(), by default the content overflow). The wheel over it (or over
// anything forwarding to it once setCanAlwaysScroll) moves it by the scroll step; a click or drag moves it to the mouse.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import net.minecraft.client.gui.GuiGraphics;

public class PanelScrollBar extends Widget {
    public enum Plane { HORIZONTAL(false), VERTICAL(true); public final boolean isVertical; Plane(boolean v) { isVertical = v; } }

    public final Plane plane = Plane.VERTICAL;
    public final Panel panel;
    private double maxValue = -1, scrollStep = 20;
    private boolean canAlwaysScroll, grabbed;

    public PanelScrollBar(Panel parent, Panel panel) { super(parent); this.panel = panel; }

    public double getMaxValue() { return maxValue >= 0 ? maxValue : panel.getContentHeight() - panel.height; }
    public void setMaxValue(double max) { maxValue = max; }
    public double getValue() { return panel.getScrollY(); }
    public void setValue(double v) { panel.setScrollY(Math.max(0, Math.min(v, getMaxValue()))); }
    public void setCanAlwaysScroll(boolean v) { canAlwaysScroll = v; }
    public void setScrollStep(double step) { scrollStep = step; }
    public int getScrollBarSize() { double max = getMaxValue(); return max <= 0 ? 0 : Math.max(8, (int) (height * panel.height / (panel.height + max))); }

    public boolean mouseScrolled(double scroll) {
        if (getMaxValue() <= 0 || !canAlwaysScroll && !isMouseOver()) return false;
        setValue(getValue() - scroll * scrollStep);
        return true;
    }
    private void moveToMouse() { int s = getScrollBarSize(); setValue((getGui().getMouseY() - getY() - s / 2.0) / Math.max(1, height - s) * getMaxValue()); }
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver() || getScrollBarSize() <= 0) return false;
        grabbed = true;
        moveToMouse();
        return true;
    }
    public void mouseReleased(MouseButton button) { grabbed = false; }
    public boolean mouseDragged(int button, double dragX, double dragY) { if (grabbed) moveToMouse(); return grabbed; }

    public void drawBackground(GuiGraphics g, Theme theme, int x, int y, int w, int h) { theme.drawScrollBarBackground(g, x, y, w, h, getWidgetType()); }
    public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
        drawBackground(g, theme, x, y, w, h);
        int s = getScrollBarSize();
        if (s > 0) theme.drawScrollBar(g, x, y + (int) ((h - s) * getValue() / getMaxValue()), w, s, getWidgetType(), true);
    }
}
