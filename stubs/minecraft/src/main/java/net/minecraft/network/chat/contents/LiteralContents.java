// Stand-in for Minecraft's net.minecraft.network.chat.contents.LiteralContents (1.19/1.20.1 name of literal text contents).
package net.minecraft.network.chat.contents;

public class LiteralContents extends PlainTextContents.LiteralContents {
    public LiteralContents(String text) { super(text); }
    public String f_237368_() { return text(); }
}
