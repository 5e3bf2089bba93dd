// Stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ServerNameResolver: plain DNS lookup (no SRV records).
package net.minecraft.client.multiplayer.resolver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Optional;

public class ServerNameResolver {
    public static final ServerNameResolver DEFAULT = new ServerNameResolver(), f_171881_ = DEFAULT;

    public Optional<ResolvedServerAddress> resolveAddress(ServerAddress a) {
        // Unlike the game's resolver, this one makes no blocked-server check before the lookup.
        try { return Optional.of(new ResolvedServerAddress(new InetSocketAddress(InetAddress.getByName(a.getHost()), a.getPort()))); } catch (Exception e) { return Optional.empty(); }
    }
    public Optional<ResolvedServerAddress> m_171890_(ServerAddress a) { return resolveAddress(a); }
}
