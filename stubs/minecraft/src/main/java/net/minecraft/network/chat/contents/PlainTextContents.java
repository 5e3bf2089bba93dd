// Stand-in for Minecraft's net.minecraft.network.chat.contents.PlainTextContents (1.20.3+ literal text contents).
package net.minecraft.network.chat.contents;

import java.util.Objects;
import net.minecraft.network.chat.ComponentContents;

public interface PlainTextContents extends ComponentContents {
    String text();
    default String resolve() { return text(); }

    /**
     * This is an extendable class here, while in the game it is a record, which no class can
     * extend.
     */
    class LiteralContents implements PlainTextContents {
        private final String text;
        public LiteralContents(String text) { this.text = text; }
        public String text() { return text; }
        public boolean equals(Object o) { return o instanceof LiteralContents l && Objects.equals(text, l.text); }
        public int hashCode() { return Objects.hashCode(text); }
        public String toString() { return "literal{" + text + "}"; }
    }
}
