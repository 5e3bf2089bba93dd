// Replacement for FTB Library's dev.ftb.mods.ftblibrary.icon.ImageIcon: a texture (or a part of it) blitted through GuiGraphics.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ImageIcon extends Icon {
    public final ResourceLocation texture;
    private float u, v, uw = -1, vh = -1, texW = -1, texH = -1;

    public ImageIcon(ResourceLocation texture) { this.texture = texture; }

    public Icon withUV(float u, float v, float w, float h, float texW, float texH) {
        ImageIcon i = new ImageIcon(texture);
        i.u = u; i.v = v; i.uw = w; i.vh = h; i.texW = texW; i.texH = texH;
        return i;
    }

    public void draw(GuiGraphics g, int x, int y, int w, int h) {
        if (uw < 0) g.blit(texture, x, y, w, h, 0, 0, w, h, w, h);
        else g.blit(texture, x, y, w, h, u, v, (int) uw, (int) vh, (int) texW, (int) texH);
    }
}
