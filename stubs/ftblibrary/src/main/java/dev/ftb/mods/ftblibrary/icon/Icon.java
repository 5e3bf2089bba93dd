// Replacement for FTB Library's dev.ftb.mods.ftblibrary.icon.Icon: something drawn into a rectangle through GuiGraphics
// (a texture, a colour, a player face, nothing); getIcon reads a resource location or an http(s)/file URL.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public abstract class Icon {
    private static final Icon EMPTY = new Icon() {
        public void draw(GuiGraphics g, int x, int y, int w, int h) {}
        public boolean isEmpty() { return true; }
    };

    public static Icon empty() { return EMPTY; }
    public static Icon getIcon(ResourceLocation id) { return id == null ? EMPTY : new ImageIcon(id); }
    public static Icon getIcon(String id) {
        if (id == null || id.isBlank()) return EMPTY;
        if (id.contains("://")) return new ImageIcon(new ResourceLocation("remote_image", Integer.toHexString(id.hashCode())));
        ResourceLocation loc = ResourceLocation.tryParse(id.strip());
        return loc == null ? EMPTY : new ImageIcon(loc);
    }

    public abstract void draw(GuiGraphics g, int x, int y, int w, int h);
    public boolean isEmpty() { return false; }
    /**
     * Ignores the UV arguments and returns this icon; FTB Library uses them to draw only that
     * region of the texture.
     */
    public Icon withUV(float u, float v, float w, float h, float texW, float texH) { return this; }

    public Icon withBorder(Color4I color, boolean roundEdges) {
        Icon inner = this;
        return new Icon() {
            public void draw(GuiGraphics g, int x, int y, int w, int h) {
                inner.draw(g, x + 1, y + 1, w - 2, h - 2);
                color.draw(g, x, y, w, 1); color.draw(g, x, y + h - 1, w, 1);
                color.draw(g, x, y + 1, 1, h - 2); color.draw(g, x + w - 1, y + 1, 1, h - 2);
            }
        };
    }
}
