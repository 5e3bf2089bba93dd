// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConnectScreen: startConnecting records and prints the
// host and port, sets the quick-play world data and shows "Connecting to the server..."; on the next tick it joins:
// opens a client Connection (channelActive), writes the quick-play log and closes the screen.
package net.minecraft.client.gui.screens;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.quickplay.QuickPlayLog;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;

public class ConnectScreen extends Screen {
    public static final List<ServerAddress> CONNECTIONS = new CopyOnWriteArrayList<>();
    private final Screen parent;
    private final ServerAddress address;

    private ConnectScreen(Screen parent, ServerAddress address) { super(Component.translatable("connect.connecting")); this.parent = parent; this.address = address; }

    public static void startConnecting(Screen parent, Minecraft mc, ServerAddress address, ServerData data, boolean quickPlay) {
        CONNECTIONS.add(address);
        System.out.println("[connect] " + address.getHost() + ":" + address.getPort() + (data == null ? "" : " (" + data.name + ")"));
        mc.quickPlayLog().m_278642_(QuickPlayLog.Type.MULTIPLAYER, address.getHost() + ":" + address.getPort(), data == null ? address.getHost() : data.name);
        mc.setScreen(new ConnectScreen(parent, address));
    }
    /**
     * The transferState argument is ignored.
     */
    public static void startConnecting(Screen parent, Minecraft mc, ServerAddress address, ServerData data, boolean quickPlay, Object transferState) { startConnecting(parent, mc, address, data, quickPlay); }
    public static void m_278792_(Screen parent, Minecraft mc, ServerAddress address, ServerData data, boolean quickPlay) { startConnecting(parent, mc, address, data, quickPlay); }

    /**
     * No address lookup or network connect happens here, unlike Minecraft, which connects on a
     * background thread. The first tick just makes a Connection, marks it active and closes the
     * screen.
     */
    public void m_86600_() {
        minecraft.connection = new Connection(PacketFlow.CLIENTBOUND);
        minecraft.connection.channelActive(null);
        minecraft.quickPlayLog().m_278768_(minecraft);
        minecraft.setScreen(null);
    }
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, title, width / 2, height / 2 - 50, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
    public boolean m_6913_() { return false; }
}
