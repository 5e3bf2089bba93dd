// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: one laid-out run of styled text (one line).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);
    String getString();
    /**
     * Drops the style, where Minecraft's sequence keeps a style for each character.
     */
    static FormattedCharSequence forward(String text, Style style) { return () -> text; }
}
