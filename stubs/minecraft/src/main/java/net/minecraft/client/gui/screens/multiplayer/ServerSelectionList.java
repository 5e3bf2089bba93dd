// Stand-in for Minecraft's net.minecraft.client.gui.screens.multiplayer.ServerSelectionList: the server list widget.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ObjectSelectionList;

public class ServerSelectionList extends ObjectSelectionList<ServerSelectionList.Entry> {
    public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft mc, int width, int height, int y, int itemHeight) { super(mc, width, height, y, itemHeight); }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }
}
