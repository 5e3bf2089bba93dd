/*
 * Pings a server by resolving host and port through Minecraft's default server name resolver, then
 * passing the resulting socket address to ServerQuery.query. If the name does not resolve, or
 * anything in the process throws, it returns an already-completed future holding a default
 * PingResponse, so this method hands back a future rather than throwing.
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
            final ServerAddress serverAddress = new ServerAddress(ip, port);
            // Resolution runs synchronously on the caller's thread, before any future is created.
            final Optional<InetSocketAddress> optional = ServerNameResolver.DEFAULT.resolveAddress(
                    serverAddress
            ).map(ResolvedServerAddress::asInetSocketAddress);

            if (optional.isEmpty()) {
                return CompletableFuture.completedFuture(new ServerQuery.PingResponse());
            }
            final InetSocketAddress address = optional.get();
            return ServerQuery.query(address);
        } catch (Throwable t) {
            // Only the exception message is logged, not the stack trace.
            RocketClientMod.getLogger().error("Failed to ping server {}:{} ({})", ip, port, t.getMessage());
            return CompletableFuture.completedFuture(new ServerQuery.PingResponse());
        }
    }
}
