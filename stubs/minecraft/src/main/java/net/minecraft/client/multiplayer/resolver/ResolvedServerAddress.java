// Stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ResolvedServerAddress: a resolved socket address.
package net.minecraft.client.multiplayer.resolver;

import java.net.InetSocketAddress;

public record ResolvedServerAddress(InetSocketAddress asInetSocketAddress) {
    public InetSocketAddress m_142641_() { return asInetSocketAddress; }
}
