// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl: when the server ends the
// connection, the client leaves it and shows the disconnect screen it builds.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

public class ClientCommonPacketListenerImpl {
    private static final Component GENERIC_DISCONNECT_MESSAGE = Component.translatable("disconnect.lost");

    public void onDisconnect(DisconnectionDetails details) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.connection != null) mc.connection.m_129507_(details.reason());
        mc.connection = null;
        mc.setScreen(createDisconnectScreen(details));
    }

    /**
     * Always goes back to a new server list; the game's listener returns to the screen open before
     * connecting, when there is one.
     */
    protected Screen createDisconnectScreen(DisconnectionDetails details) {
        return new DisconnectedScreen(new JoinMultiplayerScreen(new TitleScreen()), GENERIC_DISCONNECT_MESSAGE, details);
    }
}
