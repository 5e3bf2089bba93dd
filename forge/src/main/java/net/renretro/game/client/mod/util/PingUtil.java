/*
 * Resolves a host and port to a socket address and starts a ServerQuery against it. When
 * resolution yields nothing, or any step throws, the caller instead gets an already-completed
 * future holding a default PingResponse, so failures reach callers as a response value rather than
 * a thrown exception.
 */
package net.renretro.game.client.mod.util;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.multiplayer.resolver.ResolvedServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerNameResolver;
import net.renretro.game.client.mod.RocketClientMod;

public final class PingUtil {
    public static CompletableFuture<ServerQuery.PingResponse> pingServer(String ip, int port) {
        try {
            ServerAddress serverAddress = new ServerAddress(ip, port);
            // The address goes through m_171890_ on f_171881_, and any result is mapped by
            // m_142641_ to an InetSocketAddress; an empty Optional takes the default path.
            Optional<InetSocketAddress> optional = ServerNameResolver.f_171881_.m_171890_(serverAddress).map(ResolvedServerAddress::m_142641_);
            if (optional.isEmpty()) {
                return CompletableFuture.completedFuture(new ServerQuery.PingResponse());
            }
            InetSocketAddress address = optional.get();
            return ServerQuery.query(address);
        } catch (Throwable t) {
            // Only the message is logged, not the stack trace; control then falls through to the
            // default response.
            RocketClientMod.getLogger().error("Failed to ping server {}:{} ({})", ip, port, t.getMessage());
        }

        return CompletableFuture.completedFuture(new ServerQuery.PingResponse());
    }
}
