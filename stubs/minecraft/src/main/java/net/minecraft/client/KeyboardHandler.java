// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: keeps the clipboard and prints each write.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    /**
     * Keeps the text in a field and prints it, where Minecraft writes it to the system clipboard.
     */
    public void setClipboard(String text) { clipboard = text; System.out.println("[clipboard] " + text); }
    public void m_90911_(String text) { setClipboard(text); }
    public String getClipboard() { return clipboard; }
}
