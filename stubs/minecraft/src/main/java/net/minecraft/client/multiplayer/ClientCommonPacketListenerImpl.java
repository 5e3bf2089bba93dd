// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl: builds the disconnect screen.
package net.minecraft.client.multiplayer;

import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

public class ClientCommonPacketListenerImpl {
    private static final Component GENERIC_DISCONNECT_MESSAGE = Component.translatable("disconnect.lost");

    protected Screen createDisconnectScreen(DisconnectionDetails details) {
        return new DisconnectedScreen(new JoinMultiplayerScreen(new TitleScreen()), GENERIC_DISCONNECT_MESSAGE, details);
    }
}
