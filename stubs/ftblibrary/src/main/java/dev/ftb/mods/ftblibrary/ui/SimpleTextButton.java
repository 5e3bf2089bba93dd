// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.SimpleTextButton: a button showing its icon and title
// (left after the icon, or centred), sized to fit its title by default.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Titles wider than the button are drawn in full here. FTB Library's SimpleTextButton trims them
 * to fit.
 */
public abstract class SimpleTextButton extends Button {
    public SimpleTextButton(Panel panel, Component title, Icon icon) {
        super(panel, title, icon);
        setSize(Minecraft.getInstance().font.width(title) + (this.icon.isEmpty() ? 8 : 28), 20);
    }

    public static SimpleTextButton create(Panel panel, Component title, Icon icon, Consumer<MouseButton> onClick) {
        return new SimpleTextButton(panel, title, icon) { public void onClicked(MouseButton button) { onClick.accept(button); } };
    }

    public boolean renderTitleInCenter() { return false; }

    public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
        drawBackground(g, theme, x, y, w, h);
        int iconSize = icon.isEmpty() ? 0 : Math.min(16, h - 4), textX = x + 4;
        if (iconSize > 0) { drawIcon(g, theme, x + 4, y + (h - iconSize) / 2, iconSize, iconSize); textX += iconSize + 4; }
        String text = title.getString();
        if (text.isEmpty()) return;
        int tw = theme.getFont().width(text);
        if (renderTitleInCenter()) textX = Math.max(textX, x + (w - tw) / 2);
        theme.drawString(g, text, textX, y + (h - 8) / 2, theme.getContentColor(getWidgetType()), Theme.SHADOW);
    }
}
