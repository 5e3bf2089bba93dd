// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.Widget: a rectangle in its parent panel (posX/posY relative
// to the panel's scrolled content, getX()/getY() on screen), with mouse-over state, drawing, tooltips and input hooks.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.KeyModifiers;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftblibrary.util.WrappedIngredient;
import java.util.Optional;
import net.minecraft.client.gui.GuiGraphics;

public class Widget {
    public final Panel parent;
    public int posX, posY, width, height;
    boolean mouseOver;

    public Widget(Panel panel) { this.parent = panel; }

    public BaseScreen getGui() { return parent.getGui(); }
    public int getX() { return parent == null ? posX : parent.getX() - (int) parent.getScrollX() + posX; }
    public int getY() { return parent == null ? posY : parent.getY() - (int) parent.getScrollY() + posY; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Widget setPos(int x, int y) { posX = x; posY = y; return this; }
    public Widget setSize(int w, int h) { width = Math.max(0, w); height = Math.max(0, h); return this; }
    public Widget setPosAndSize(int x, int y, int w, int h) { setPos(x, y); return setSize(w, h); }

    public boolean isEnabled() { return true; }
    public boolean shouldDraw() { return true; }
    public boolean isMouseOver() { return mouseOver; }
    public void updateMouseOver(int mouseX, int mouseY) { mouseOver = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height; }
    public WidgetType getWidgetType() { return !isEnabled() ? WidgetType.DISABLED : isMouseOver() ? WidgetType.MOUSE_OVER : WidgetType.NORMAL; }

    public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {}
    public boolean shouldAddMouseOverText() { return isEnabled() && isMouseOver(); }
    public void addMouseOverText(TooltipList list) {}
    public Optional<WrappedIngredient> getIngredientUnderMouse() { return Optional.empty(); }
    /**
     * Plays nothing in this stub; FTB Library's widget plays the button click sound here.
     */
    public void playClickSound() {}
    public void tick() {}

    public boolean mousePressed(MouseButton button) { return false; }
    public void mouseReleased(MouseButton button) {}
    public boolean mouseDragged(int button, double dragX, double dragY) { return false; }
    public boolean mouseScrolled(double scroll) { return false; }
    public boolean keyPressed(Key key) { return false; }
    public void keyReleased(Key key) {}
    public boolean charTyped(char c, KeyModifiers modifiers) { return false; }
}
