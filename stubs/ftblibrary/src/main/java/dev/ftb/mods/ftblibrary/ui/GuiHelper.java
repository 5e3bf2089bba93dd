// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.GuiHelper: drawing helpers (blend set-up, hollow
// rectangles, coloured quads added to a vertex buffer).
package dev.ftb.mods.ftblibrary.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import net.minecraft.client.gui.GuiGraphics;
import org.joml.Matrix4f;

public class GuiHelper {
    public static void setupDrawing() { RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); }

    public static void drawHollowRect(GuiGraphics g, int x, int y, int w, int h, Color4I col, boolean roundEdges) {
        int r = roundEdges ? 1 : 0;
        col.draw(g, x + r, y, w - 2 * r, 1); col.draw(g, x + r, y + h - 1, w - 2 * r, 1);
        col.draw(g, x, y + 1, 1, h - 2); col.draw(g, x + w - 1, y + 1, 1, h - 2);
    }

    public static void addRectToBuffer(GuiGraphics g, VertexConsumer buffer, int x, int y, int w, int h, Color4I col) {
        if (w <= 0 || h <= 0) return;
        Matrix4f m = g.pose().last().pose();
        int c = col.rgba();
        float a = (c >>> 24) / 255F, r = (c >> 16 & 255) / 255F, gr = (c >> 8 & 255) / 255F, b = (c & 255) / 255F;
        buffer.addVertex(m, x, y, 0).setColor(r, gr, b, a);
        buffer.addVertex(m, x, y + h, 0).setColor(r, gr, b, a);
        buffer.addVertex(m, x + w, y + h, 0).setColor(r, gr, b, a);
        buffer.addVertex(m, x + w, y, 0).setColor(r, gr, b, a);
    }
}
