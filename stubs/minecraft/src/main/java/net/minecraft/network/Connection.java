// Stand-in for Minecraft's net.minecraft.network.Connection: a pretend connection to a game server (nothing is sent);
// channelActive when joined, disconnect when left, under the 1.20.1 (Component) and 1.21 (DisconnectionDetails) forms.
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final PacketFlow receiving;
    private boolean connected;

    public Connection(PacketFlow receiving) { this.receiving = receiving; }
    public PacketFlow getReceiving() { return receiving; }
    public PacketFlow m_178313_() { return receiving; }
    public boolean isConnected() { return connected; }
    public void channelActive(Object context) { connected = true; }
    public void disconnect(Component reason) { m_129507_(reason); }
    public void m_129507_(Component reason) { disconnect(new DisconnectionDetails(reason)); }
    public void disconnect(DisconnectionDetails details) { connected = false; }
}
