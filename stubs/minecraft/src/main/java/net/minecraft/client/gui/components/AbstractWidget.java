// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: a rectangle with a message that is
// clicked when visible, active and under the mouse. visible and its SRG alias f_93624_ are two fields kept in step.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, LayoutElement {
    protected int width, height;
    private int x, y;
    protected Component message;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true, f_93624_ = true;
    private boolean seenVisible = true, focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    /** Whichever of visible / f_93624_ was written last wins; both are brought in step. */
    protected boolean shown() {
        if (visible != seenVisible) f_93624_ = visible; else if (f_93624_ != seenVisible) visible = f_93624_;
        return seenVisible = visible;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!shown()) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(g, mouseX, mouseY, partialTick);
        // The tooltip is drawn at once, inside the widget's own render, where Minecraft defers it
        // until after the whole screen so it sits on top.
        if (isHovered && tooltip != null) g.renderTooltip(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
    }
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public boolean m_6375_(double mx, double my, int button) {
        // No click sound plays here, where Minecraft's widget plays the button-press sound on each
        // left click it accepts.
        if (!active || !shown() || button != 0 || !clicked(mx, my)) return false;
        onClick(mx, my);
        return true;
    }
    public boolean m_6348_(double mx, double my, int button) { if (button == 0) onRelease(mx, my); return button == 0; }
    protected boolean clicked(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
    public boolean isMouseOver(double mx, double my) { return active && shown() && clicked(mx, my); }
    public void onClick(double mx, double my) {}
    public void onRelease(double mx, double my) {}

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int w) { width = w; }
    public void setHeight(int h) { height = h; }
    public void setSize(int w, int h) { width = w; height = h; }
    public void visitWidgets(Consumer<AbstractWidget> v) { v.accept(this); }
    public Component getMessage() { return message; }
    public void setMessage(Component m) { message = m; }
    public boolean isHovered() { return isHovered; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }
    public boolean isActive() { return active && shown(); }
    public boolean isFocused() { return focused; }
    public void m_93692_(boolean f) { focused = f; }
    public void setTooltip(Tooltip t) { tooltip = t; }
    public void m_257544_(Tooltip t) { setTooltip(t); }
    public Tooltip getTooltip() { return tooltip; }
}
