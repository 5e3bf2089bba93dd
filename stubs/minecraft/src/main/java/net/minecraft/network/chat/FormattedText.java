// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: something that has plain text.
package net.minecraft.network.chat;

public interface FormattedText {
    FormattedText EMPTY = () -> "";
    String getString();
    static FormattedText of(String s) { return () -> s; }
}
