// Stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ServerAddress: host and port (default 25565) parsed from "host[:port]".
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String s) {
        int i = s.lastIndexOf(':');
        if (i > 0 && s.indexOf(':') == i) {
            // Bad port: whole string becomes host here; Minecraft returns its invalid address.
            try { return new ServerAddress(s.substring(0, i), Integer.parseInt(s.substring(i + 1))); } catch (NumberFormatException e) { return new ServerAddress(s, 25565); }
        }
        return new ServerAddress(s, 25565);
    }
    public static ServerAddress m_171864_(String s) { return parseString(s); }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public String toString() { return host + ":" + port; }
}
