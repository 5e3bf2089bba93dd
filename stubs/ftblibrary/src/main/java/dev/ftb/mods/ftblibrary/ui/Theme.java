// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.Theme: draws strings and the backgrounds of guis, buttons,
// slots, text boxes, context menus and scroll bars as flat fills through GuiGraphics.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Theme {
    public static final Theme DEFAULT = new Theme();
    /**
     * SHADOW is the only flag defined or honoured here; FTB Library's theme also has flags such as
     * CENTERED and DARK.
     */
    public static final int SHADOW = 2;

    public Font getFont() { return Minecraft.getInstance().font; }
    public int getContentColor(WidgetType type) { return type == WidgetType.DISABLED ? 0xFF808080 : type == WidgetType.MOUSE_OVER ? 0xFFFFFFA0 : 0xFFFFFFFF; }

    public int drawString(GuiGraphics g, Object text, int x, int y, int color, int flags) {
        String s = text instanceof FormattedText t ? t.getString() : text instanceof FormattedCharSequence f ? f.getString() : String.valueOf(text);
        g.drawString(getFont(), s, x, y, color, (flags & SHADOW) != 0);
        return getFont().width(s);
    }
    public int drawString(GuiGraphics g, Object text, int x, int y, int flags) { return drawString(g, text, x, y, 0xFFFFFFFF, flags); }
    public int drawString(GuiGraphics g, Object text, int x, int y) { return drawString(g, text, x, y, 0); }

    private static void box(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x, y, x + w, y + h, border);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }
    public void drawGui(GuiGraphics g, int x, int y, int w, int h, WidgetType type) { box(g, x, y, w, h, 0xFFC6C6C6, 0xFF000000); }
    public void drawWidget(GuiGraphics g, int x, int y, int w, int h, WidgetType type) { box(g, x, y, w, h, type == WidgetType.MOUSE_OVER ? 0xFF8B8B8B : 0xFF6B6B6B, 0xFF373737); }
    public void drawSlot(GuiGraphics g, int x, int y, int w, int h, WidgetType type) { box(g, x, y, w, h, 0xFF8B8B8B, 0xFF373737); }
    public void drawButton(GuiGraphics g, int x, int y, int w, int h, WidgetType type) { box(g, x, y, w, h, type == WidgetType.DISABLED ? 0xFF2C2C2C : type == WidgetType.MOUSE_OVER ? 0xFF7E88BF : 0xFF6F6F6F, 0xFF000000); }
    public void drawTextBox(GuiGraphics g, int x, int y, int w, int h) { box(g, x, y, w, h, 0xFF000000, 0xFFA0A0A0); }
    public void drawContextMenuBackground(GuiGraphics g, int x, int y, int w, int h) { box(g, x, y, w, h, 0xFF1E1E1E, 0xFF646464); }
    public void drawScrollBarBackground(GuiGraphics g, int x, int y, int w, int h, WidgetType type) { g.fill(x, y, x + w, y + h, 0x80000000); }
    public void drawScrollBar(GuiGraphics g, int x, int y, int w, int h, WidgetType type, boolean vertical) { box(g, x, y, w, h, 0xFFC0C0C0, 0xFF808080); }
}
