// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.Panel: a widget holding child widgets. refreshWidgets()
// rebuilds them (addWidgets, then child panels, then alignWidgets); children sit at their pos offset by the panel's
// scroll, are drawn in order, only hovered (and so only clicked) inside the panel; input goes to the topmost taker.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.KeyModifiers;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Children that reach past the panel's edge are drawn whole here, because no scissor is set. FTB
 * Library's Panel clips its children to the panel's bounds.
 */
public abstract class Panel extends Widget {
    public final List<Widget> widgets = new ArrayList<>();
    private double scrollX, scrollY;

    public Panel(Panel panel) { super(panel); }

    public abstract void addWidgets();
    public abstract void alignWidgets();

    public void add(Widget w) { if (!widgets.contains(w)) widgets.add(w); }
    public void refreshWidgets() {
        widgets.clear();
        addWidgets();
        for (Widget w : List.copyOf(widgets)) if (w instanceof Panel p) p.refreshWidgets();
        alignWidgets();
    }
    private List<Widget> topFirst() { List<Widget> l = new ArrayList<>(widgets); java.util.Collections.reverse(l); return l; }
    boolean clips() { return true; }

    public double getScrollX() { return scrollX; }
    public double getScrollY() { return scrollY; }
    public void setScrollX(double x) { scrollX = x; }
    public void setScrollY(double y) { scrollY = y; }
    public int getContentWidth() { int m = 0; for (Widget w : widgets) m = Math.max(m, w.posX + w.width); return m; }
    public int getContentHeight() { int m = 0; for (Widget w : widgets) m = Math.max(m, w.posY + w.height); return m; }

    public void updateMouseOver(int mouseX, int mouseY) {
        super.updateMouseOver(mouseX, mouseY);
        boolean inside = mouseOver || !clips();
        for (Widget w : List.copyOf(widgets)) w.updateMouseOver(inside ? mouseX : Integer.MIN_VALUE / 2, inside ? mouseY : Integer.MIN_VALUE / 2);
    }

    public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
        drawBackground(g, theme, x, y, w, h);
        for (Widget c : List.copyOf(widgets)) {
            int cx = c.getX(), cy = c.getY();
            if (c.shouldDraw() && (!clips() || cx < x + w && cy < y + h && cx + c.width > x && cy + c.height > y)) c.draw(g, theme, cx, cy, c.width, c.height);
        }
    }
    public void drawBackground(GuiGraphics g, Theme theme, int x, int y, int w, int h) {}
    public void addMouseOverText(TooltipList list) { for (Widget w : List.copyOf(widgets)) if (w.shouldDraw() && w.shouldAddMouseOverText()) w.addMouseOverText(list); }
    public void tick() { for (Widget w : List.copyOf(widgets)) w.tick(); }

    public boolean mousePressed(MouseButton button) { for (Widget w : topFirst()) if (w.isEnabled() && w.mousePressed(button)) return true; return false; }
    public void mouseReleased(MouseButton button) { for (Widget w : topFirst()) if (w.isEnabled()) w.mouseReleased(button); }
    public boolean mouseDragged(int button, double dragX, double dragY) { for (Widget w : topFirst()) if (w.isEnabled() && w.mouseDragged(button, dragX, dragY)) return true; return false; }
    public boolean mouseScrolled(double scroll) { for (Widget w : topFirst()) if (w.isEnabled() && w.isMouseOver() && w.mouseScrolled(scroll)) return true; return false; }
    public boolean keyPressed(Key key) { for (Widget w : topFirst()) if (w.isEnabled() && w.keyPressed(key)) return true; return false; }
    public void keyReleased(Key key) { for (Widget w : topFirst()) if (w.isEnabled()) w.keyReleased(key); }
    public boolean charTyped(char c, KeyModifiers modifiers) { for (Widget w : topFirst()) if (w.isEnabled() && w.charTyped(c, modifiers)) return true; return false; }
}
