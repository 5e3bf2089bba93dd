// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.Button: a widget with a title and an icon whose onClicked
// runs when it is pressed under the mouse and not disabled.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Button extends Widget {
    protected Component title;
    protected Icon icon;

    public Button(Panel panel, Component title, Icon icon) { super(panel); this.title = title == null ? Component.empty() : title; this.icon = icon == null ? Icon.empty() : icon; setSize(16, 16); }

    public Component getTitle() { return title; }
    public abstract void onClicked(MouseButton button);

    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) return false;
        if (getWidgetType() != WidgetType.DISABLED) onClicked(button);
        return true;
    }
    public void drawBackground(GuiGraphics g, Theme theme, int x, int y, int w, int h) { theme.drawButton(g, x, y, w, h, getWidgetType()); }
    public void drawIcon(GuiGraphics g, Theme theme, int x, int y, int w, int h) { icon.draw(g, x, y, w, h); }
    public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) { drawBackground(g, theme, x, y, w, h); drawIcon(g, theme, x, y, w, h); }
}
