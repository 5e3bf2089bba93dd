// Stand-in for Minecraft's net.minecraft.client.gui.screens.multiplayer.ServerSelectionList: the server list widget.
// refreshEntries (SRG m_99806_) fills it with the saved and LAN servers, of which the stand-in has none.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ObjectSelectionList;

public class ServerSelectionList extends ObjectSelectionList<ServerSelectionList.Entry> {
    public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft mc, int width, int height, int y, int itemHeight) { super(mc, width, height, y, itemHeight); }

    void refreshEntries() { m_99806_(); }
    private void m_99806_() { clearEntries(); }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }
}
