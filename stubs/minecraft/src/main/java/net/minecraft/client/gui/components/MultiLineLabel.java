// Stand-in for Minecraft's net.minecraft.client.gui.components.MultiLineLabel: wrapped lines drawn left-aligned or centred.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/**
 * Lines are kept as plain strings, so any style in the given text is lost when drawn, unlike
 * Minecraft's label.
 */
public class MultiLineLabel {
    private final Font font;
    private final List<String> lines;

    private MultiLineLabel(Font font, List<String> lines) { this.font = font; this.lines = lines; }
    public static MultiLineLabel create(Font font, FormattedText text, int maxWidth, int maxLines) {
        List<String> l = Font.wrap(text.getString(), maxWidth);
        return new MultiLineLabel(font, l.subList(0, Math.min(l.size(), maxLines)));
    }
    public static MultiLineLabel create(Font font, FormattedText text, int maxWidth) { return create(font, text, maxWidth, Integer.MAX_VALUE); }
    public static MultiLineLabel create(Font font, int maxWidth, int maxLines, Component... texts) {
        List<String> l = new ArrayList<>();
        Arrays.stream(texts).forEach(t -> l.addAll(Font.wrap(t.getString(), maxWidth)));
        return new MultiLineLabel(font, l.subList(0, Math.min(l.size(), maxLines)));
    }
    public static MultiLineLabel create(Font font, int maxWidth, Component... texts) { return create(font, maxWidth, Integer.MAX_VALUE, texts); }
    public static MultiLineLabel create(Font font, Component... texts) { return create(font, Integer.MAX_VALUE, Integer.MAX_VALUE, texts); }
    public static MultiLineLabel m_94341_(Font font, FormattedText text, int maxWidth) { return create(font, text, maxWidth); }
    public static MultiLineLabel m_94345_(Font font, FormattedText text, int maxWidth, int maxLines) { return create(font, text, maxWidth, maxLines); }

    public void renderCentered(GuiGraphics g, int x, int y) { renderCentered(g, x, y, font.lineHeight, 0xFFFFFF); }
    public void renderCentered(GuiGraphics g, int x, int y, int lineHeight, int color) { for (int i = 0; i < lines.size(); i++) g.drawCenteredString(font, lines.get(i), x, y + i * lineHeight, color); }
    public int renderLeftAligned(GuiGraphics g, int x, int y, int lineHeight, int color) { for (int i = 0; i < lines.size(); i++) g.drawString(font, lines.get(i), x, y + i * lineHeight, color); return y + lines.size() * lineHeight; }
    /**
     * Forwards to the shadowed path, so the recorded draw matches renderLeftAligned, whereas
     * Minecraft's version draws without shadow.
     */
    public int renderLeftAlignedNoShadow(GuiGraphics g, int x, int y, int lineHeight, int color) { return renderLeftAligned(g, x, y, lineHeight, color); }
    public void m_6514_(GuiGraphics g, int x, int y, int lineHeight, int color) { renderCentered(g, x, y, lineHeight, color); }
    public int m_6508_(GuiGraphics g, int x, int y, int lineHeight, int color) { return renderLeftAligned(g, x, y, lineHeight, color); }
    public int m_6516_(GuiGraphics g, int x, int y, int lineHeight, int color) { return renderLeftAlignedNoShadow(g, x, y, lineHeight, color); }
    public int getLineCount() { return lines.size(); }
    public int getWidth() { return lines.stream().mapToInt(font::width).max().orElse(0); }
}
