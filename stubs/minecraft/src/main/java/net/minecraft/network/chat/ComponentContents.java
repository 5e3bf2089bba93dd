// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents: what a Component says, resolved to plain text.
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
