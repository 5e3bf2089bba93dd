// Stand-in for Minecraft's net.minecraft.network.DisconnectionDetails (1.21): why a connection ended.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public record DisconnectionDetails(Component reason) {
}
