// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: draws nothing; records every string, fill and
// texture it is asked to draw, at its position mapped through the pose stack, for the console's `screen` command.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/**
 * enableScissor, setColor and flush do nothing here, so every draw is recorded even outside a
 * scissor area and untinted, whereas Minecraft clips and tints what it draws.
 */
public class GuiGraphics {
    /** One recorded draw: kind is text, fill, texture or tooltip; text holds the string or the texture id. */
    public record Drawn(String kind, String text, int x, int y, int width, int height, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    private void record(String kind, String text, int x, int y, int w, int h, int color) {
        // Only the corner goes through the pose, so a scaled pose moves a recorded draw but leaves
        // its width and height as given.
        Vector3f p = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        drawn.add(new Drawn(kind, text, Math.round(p.x), Math.round(p.y), w, h, color));
    }

    public int guiWidth() { return minecraft.guiWidth; }
    public int guiHeight() { return minecraft.guiHeight; }
    public PoseStack pose() { return pose; }
    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource bufferSource() { return buffers; }
    public MultiBufferSource.BufferSource m_280091_() { return buffers; }
    public void flush() {}
    public void setColor(float r, float g, float b, float a) {}
    public void m_280246_(float r, float g, float b, float a) {}
    public void enableScissor(int x1, int y1, int x2, int y2) {}
    public void disableScissor() {}

    /**
     * A null string returns x here, where Minecraft's drawString returns 0.
     */
    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) { if (s != null) record("text", s, x, y, font.width(s), 9, color); return x + font.width(s); }
    public int drawString(Font font, String s, int x, int y, int color) { return drawString(font, s, x, y, color, true); }
    public int drawString(Font font, Component c, int x, int y, int color, boolean shadow) { return drawString(font, c.getString(), x, y, color, shadow); }
    public int drawString(Font font, Component c, int x, int y, int color) { return drawString(font, c.getString(), x, y, color, true); }
    public int drawString(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return drawString(font, s.getString(), x, y, color, shadow); }
    public int drawString(Font font, FormattedCharSequence s, int x, int y, int color) { return drawString(font, s.getString(), x, y, color, true); }
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { return drawString(font, s, x, y, color, shadow); }
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return drawString(font, c, x, y, color, shadow); }
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return drawString(font, s, x, y, color, shadow); }
    public void drawCenteredString(Font font, String s, int x, int y, int color) { drawString(font, s, x - font.width(s) / 2, y, color); }
    public void drawCenteredString(Font font, Component c, int x, int y, int color) { drawCenteredString(font, c.getString(), x, y, color); }
    public void drawCenteredString(Font font, FormattedCharSequence s, int x, int y, int color) { drawCenteredString(font, s.getString(), x, y, color); }
    public void m_280653_(Font font, Component c, int x, int y, int color) { drawCenteredString(font, c, x, y, color); }
    public void m_280364_(Font font, FormattedCharSequence s, int x, int y, int color) { drawCenteredString(font, s, x, y, color); }

    public void fill(int x1, int y1, int x2, int y2, int color) { record("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color); }
    public void fill(RenderType type, int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }
    /**
     * Only the start colour is kept, so a gradient is recorded as a plain fill of its top colour.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int from, int to) { fill(x1, y1, x2, y2, from); }
    public void fillGradient(RenderType type, int x1, int y1, int x2, int y2, int from, int to, int z) { fill(x1, y1, x2, y2, from); }
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) { fillGradient(x1, y1, x2, y2, from, to); }

    public void blit(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { record("texture", String.valueOf(tex), x, y, w, h, -1); }
    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { record("texture", String.valueOf(tex), x, y, w, h, -1); }
    public void blit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) { record("texture", String.valueOf(tex), x, y, w, h, -1); }
    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { blit(tex, x, y, u, v, w, h); }
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { blit(tex, x, y, u, v, w, h, texW, texH); }
    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) { record("texture", String.valueOf(sprite), x, y, w, h, -1); }
    public void blitSprite(ResourceLocation sprite, int texW, int texH, int u, int v, int x, int y, int w, int h) { record("texture", String.valueOf(sprite), x, y, w, h, -1); }

    /**
     * Lines sit at fixed offsets from the mouse, with no background, no image and no shift to keep
     * them on screen as Minecraft's tooltip positioning does.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int x, int y) { for (int i = 0; i < lines.size(); i++) record("tooltip", lines.get(i).getString(), x + 12, y - 12 + i * 10, font.width(lines.get(i)), 9, -1); }
    public void renderTooltip(Font font, Component line, int x, int y) { renderTooltip(font, List.of(line), Optional.empty(), x, y); }
    public void renderTooltip(Font font, ItemStack stack, int x, int y) { renderTooltip(font, stack.getHoverName(), x, y); }
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) { renderTooltip(font, lines, image, x, y); }
    public void m_280153_(Font font, ItemStack stack, int x, int y) { renderTooltip(font, stack, x, y); }
}
