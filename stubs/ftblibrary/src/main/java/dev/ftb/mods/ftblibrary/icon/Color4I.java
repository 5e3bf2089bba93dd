// Replacement for FTB Library's dev.ftb.mods.ftblibrary.icon.Color4I: an ARGB colour, drawn as a filled rectangle.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;

public class Color4I extends Icon {
    public static final Color4I BLACK = rgb(0x000000), WHITE = rgb(0xFFFFFF), DARK_GRAY = rgb(0x404040), GREEN = rgb(0x00FF00);
    private final int argb;

    private Color4I(int argb) { this.argb = argb; }

    public static Color4I rgb(int rgb) { return new Color4I(0xFF000000 | rgb); }
    public static Color4I rgba(int r, int g, int b, int a) { return new Color4I((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255); }
    public Color4I withAlpha(int a) { return new Color4I((Math.max(0, Math.min(255, a)) << 24) | (argb & 0xFFFFFF)); }
    public int rgba() { return argb; }

    public void draw(GuiGraphics g, int x, int y, int w, int h) { if (w > 0 && h > 0) g.fill(x, y, x + w, y + h, argb); }
}
