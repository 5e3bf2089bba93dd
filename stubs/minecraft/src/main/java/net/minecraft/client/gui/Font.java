// Stand-in for Minecraft's net.minecraft.client.gui.Font: fixed metrics, 6 pixels a character and 9 a line; word wrap.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Text is measured and split as plain characters, so styled input loses its formatting here.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9, f_92710_ = 9;

    public int width(String s) { return s == null ? 0 : s.length() * CHAR_WIDTH; }
    public int width(FormattedText t) { return width(t.getString()); }
    public int width(FormattedCharSequence t) { return width(t.getString()); }
    public int m_92895_(String s) { return width(s); }
    public int m_92852_(FormattedText t) { return width(t); }
    public int m_92724_(FormattedCharSequence t) { return width(t); }
    public String plainSubstrByWidth(String s, int maxWidth) { return s.substring(0, Math.min(s.length(), Math.max(0, maxWidth / CHAR_WIDTH))); }
    public int wordWrapHeight(FormattedText t, int maxWidth) { return lineHeight * wrap(t.getString(), maxWidth).size(); }
    public int wordWrapHeight(String s, int maxWidth) { return lineHeight * wrap(s, maxWidth).size(); }
    /**
     * Each line gets an empty Style, as do the lines from splitLines, whereas Minecraft's split
     * keeps each span's colour and formatting.
     */
    public List<FormattedCharSequence> split(FormattedText t, int maxWidth) { return wrap(t.getString(), maxWidth).stream().map(l -> FormattedCharSequence.forward(l, Style.EMPTY)).toList(); }
    public List<FormattedCharSequence> m_92923_(FormattedText t, int maxWidth) { return split(t, maxWidth); }
    public List<FormattedText> splitLines(FormattedText t, int maxWidth) { return wrap(t.getString(), maxWidth).stream().map(FormattedText::of).toList(); }

    /** Greedy word wrap: lines of at most maxWidth pixels, broken at spaces (long words are cut) and at newlines. */
    public static List<String> wrap(String text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > max) {
                    if (line.length() > 0) { lines.add(line.toString()); line.setLength(0); }
                    lines.add(word.substring(0, max));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) { lines.add(line.toString()); line.setLength(0); }
                else if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
