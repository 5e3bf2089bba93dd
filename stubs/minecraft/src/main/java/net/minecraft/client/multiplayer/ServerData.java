// Stand-in for Minecraft's net.minecraft.client.multiplayer.ServerData: a server list entry (name and address).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name, ip;
    public final Type type;

    public ServerData(String name, String ip, Type type) { this.name = name; this.ip = ip; this.type = type; }
    public ServerData(String name, String ip, boolean lan) { this(name, ip, lan ? Type.LAN : Type.OTHER); }

    public enum Type { LAN, REALM, OTHER }
}
