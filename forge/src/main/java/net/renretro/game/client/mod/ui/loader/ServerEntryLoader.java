/*
 * Loads the player's servers asynchronously and turns each into a list entry with its own variable
 * storage. The chain fetches the client handler, requests all player servers, updates global
 * variables from the returned client context, sorts the servers, then for each one resolves the
 * owner's name, fills a fresh storage with every server variable and builds the entry's elements
 * against it. Any failure along the chain is logged and produces an empty list, as does having no
 * modpack id. For healthy servers a ping later adds online player names to the same storage that
 * the entry holds.
 */
package net.renretro.game.client.mod.ui.loader;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.renretro.client.generated.GameServer;
import net.renretro.client.generated.GameServerState;
import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.ModpackLoadout;
import net.renretro.client.generated.OnlineGameServerInfo;
import net.renretro.client.generated.OnlineGameServerStateInfo;
import net.renretro.client.generated.PlayerModpackServer;
import net.renretro.client.generated.PlayerModpackServerWorld;
import net.renretro.client.generated.PlayerModpackServerWorldsList;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.PingUtil;
import net.renretro.game.client.mod.util.ServerQuery;

import org.jetbrains.annotations.Nullable;

public class ServerEntryLoader extends ListEntryLoader {
    public ServerEntryLoader(String type, AbstractListLayoutTemplate.ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        RocketClientMod clientMod = RocketClientMod.getInstance();
        // Without a modpack id nothing is requested; this check also guarantees the non-null id
        // that sortServers and store compare against.
        if (clientMod.getModpackId() == null) {
            return CompletableFuture.completedFuture(List.of());
        }
        AbstractListLayoutTemplate.ListEntry entryTemplate = this.getEntryTemplate();

        return clientMod.getClientHandler().thenCompose(RocketClientHandler::getAllPlayerServers)
                .thenApply(servers -> {
                    // Global variables are refreshed once per load, before any entry is built.
                    clientMod.getGlobalVariables().update(servers.getClientContext());

                    List<PlayerModpackServer> playerServers = sortServers(servers.getServers());

                    List<ListEntryTemplate> entries = new ArrayList<>();
                    for (PlayerModpackServer server : playerServers) {
                        // Resolve the owner's name from the session service
                        GameProfile incompleteProfile = new GameProfile(UUID.fromString(server.getOwnerId()), null);
                        incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);

                        VariableStorage serverStorage = new VariableStorage();
                        // A profile with no name falls back to "Unknown", which then also feeds
                        // the default server and world names in store.
                        store(serverStorage, server, incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName());

                        // The template's elements are resolved against this server's storage, so
                        // each entry shows its own values.
                        List<ElementTemplate<?>> elements = processElements(entryTemplate, serverStorage);

                        // Only the id has variables substituted, giving each entry a distinct id;
                        // the double-click variable and callbacks are copied from the template
                        // unchanged.
                        AbstractListLayoutTemplate.ListEntry entry = new AbstractListLayoutTemplate.ListEntry(VariableProcessor.process(entryTemplate.getId(), serverStorage),
                                elements,
                                entryTemplate.requiredDoubleClickVariable(),
                                entryTemplate.getCallback(),
                                entryTemplate.selectedCallback()
                        );
                        // The entry keeps the same storage object that the ping callback in store
                        // writes to, so later player names reach this entry.
                        entries.add(new ListEntryTemplate(entry, serverStorage));
                    }

                    return entries;
                })
                .exceptionally(e -> {
                    // Catches failures from the handler, the server request and the per-server
                    // work alike.
                    RocketClientMod.getLogger().error("Failed to load server entries", e);
                    return List.of();
                });
    }

    /**
     * Sorts the list of servers to make sure servers that are
     * suspended are at the bottom, and servers that the player owns are at the top
     */
    private List<PlayerModpackServer> sortServers(List<PlayerModpackServer> servers) {
        // Defensive copy
        servers = new ArrayList<>(servers);
        // Keys in priority order: unsuspended before suspended, the viewer's own servers first,
        // servers for the current modpack first, then the game server id's hash. Two unsuspended
        // servers where only one is owned by the viewer sort with the owned one first, whatever
        // their modpacks.
        servers.sort((o1, o2) -> {
            // Sort suspended servers last
            boolean isSuspended1 = o1.getSuspended();
            boolean isSuspended2 = o2.getSuspended();

            if (isSuspended1 != isSuspended2) {
                return isSuspended1 ? 1 : -1;
            }

            // Sort your servers first
            boolean isOwner1 = UUID.fromString(o1.getOwnerId()).equals(Minecraft.m_91087_().m_91094_().m_240411_());
            boolean isOwner2 = UUID.fromString(o2.getOwnerId()).equals(Minecraft.m_91087_().m_91094_().m_240411_());

            if (isOwner1 != isOwner2) {
                return isOwner1 ? -1 : 1;
            }

            // Sort servers for the current modpack first
            boolean isForThisModpack1 = RocketClientMod.getInstance().getModpackId().equals(o1.getModpackId());
            boolean isForThisModpack2 = RocketClientMod.getInstance().getModpackId().equals(o2.getModpackId());

            if (isForThisModpack1 != isForThisModpack2) {
                return isForThisModpack1 ? -1 : 1;
            }

            // After that, order by the hash of the server ID
            return Integer.compare(o1.getGameServerId().hashCode(), o2.getGameServerId().hashCode());
        });
        return servers;
    }

    /**
     * Every key is stored on every path, with empty, zero, false or -1 defaults, so templates can
     * reference any of them for any server.
     */
    private static void store(VariableStorage storage, PlayerModpackServer server, String ownerName) {
        boolean isOwner = UUID.fromString(server.getOwnerId()).equals(Minecraft.m_91087_().m_91094_().m_240411_());

        storage.store("gameServerInstance", server);
        storage.store("gameServerId", server.getGameServerId());
        storage.store("loadoutId", server.getLoadoutId());
        ModpackLoadout loadout = server.getLoadout();
        // A server with no loadout is given one world slot.
        if (loadout != null) {
            storage.store("maxWorldSlots", loadout.getMaxWorldSlots());
        } else {
            storage.store("maxWorldSlots", 1);
        }

        String modpackForServer = server.getModpackId();
        // True only when the server names a modpack that differs from the current one; a server
        // with no modpack id counts as the same modpack.
        if (modpackForServer != null && !modpackForServer.equals(RocketClientMod.getInstance().getModpackId())) {
            storage.store("differentModpack", true);
        } else {
            storage.store("differentModpack", false);
        }

        storage.store("ownerId", server.getOwnerId());
        storage.store("ownerName", ownerName);
        storage.store("motd", "Dummy MOTD"); // placeholder MOTD
        storage.store("suspended", server.getSuspended());
        // True only when the server is suspended and the viewer owns it.
        storage.store("ownerSuspended", server.getSuspended() && isOwner);
        storage.store("region", server.getRegionId());
        // With no server name, the translated fallback is built from the owner's name.
        storage.store("serverName", server.getServerName() == null ?
                Component.m_237110_("rgp_client.gui.worlds_list.server_name", ownerName).getString()
                : server.getServerName());

        // Do the worlds list
        PlayerModpackServerWorldsList worlds = server.getWorlds();
        // Either a missing worlds wrapper or a missing list gives a count of 0.
        if (worlds != null && worlds.getWorlds() != null) {
            storage.store("worldCount", worlds.getWorlds().size());
        } else {
            storage.store("worldCount", 0);
        }

        // Do the modpack info
        Modpack modpack = server.getModpack();
        if (modpack != null) { // Modpack (not "versionized" modpack or modpack loadout but rather the base modpack) info
            storage.store("packName", modpack.getDisplayName());
        } else { // Still store something so templates referencing it don't error
            storage.store("packName", "");
        }

        // Do the selected world info
        PlayerModpackServerWorld selectedWorld = server.getSelectedWorld();
        // With no selected world, or a world missing a name or id, the name becomes the owner's
        // name plus "'s World" (owner X gives "X's World") and the id becomes -1.
        if (selectedWorld != null) {
            if (selectedWorld.getWorldName() != null) {
                storage.store("selectedWorldName", selectedWorld.getWorldName());
            } else {
                storage.store("selectedWorldName", ownerName + "'s World");
            }
            if (selectedWorld.getWorldId() != null) {
                storage.store("selectedWorldId", selectedWorld.getWorldId());
            } else {
                storage.store("selectedWorldId", -1);
            }
        } else {
            storage.store("selectedWorldName", ownerName + "'s World");
            storage.store("selectedWorldId", -1);
        }

        storage.store("isOwner", isOwner);
        // The ping is stored as the text "0", not a number.
        storage.store("ping", "0");
        // Filled in asynchronously by the ping below, if the server is healthy
        storage.store("onlinePlayers", ""); // Default to nothing, called again later after ping is performed to allow for async player loading

        GameServer gameServer = server.getGameServer();
        // No game server is treated as stopped: startable but not joinable, with empty address and
        // zero counts.
        if (gameServer == null) {
            storage.store("state", GameServerState.STOPPED); // default to stopped if gameServer doesn't exist
            storage.store("joinable", false);
            storage.store("startable", true);
            storage.store("online", false);
            storage.store("serverIp", "");
            storage.store("serverPort", 0);
            storage.store("playerCount", 0);
            storage.store("maxPlayers", 0);
        } else {
            storage.store("state", gameServer.getState().toString());
            // Joinable covers HEALTHY, STARTING and STOPPED, as long as the server is not
            // suspended: an unsuspended STOPPED server is both joinable and startable, while a
            // suspended one is never joinable.
            storage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) &&
                    !server.getSuspended());
            storage.store("startable", gameServer.getState() == GameServerState.STOPPED);

            OnlineGameServerInfo info = gameServer.getInfo();
            // The address is known only when info exists; otherwise every network field is empty
            // or zero.
            if (info != null) {
                storage.store("serverIp", info.getIp());
                storage.store("serverPort", info.getPort());
                // Only healthy servers are pinged; the result arrives after store has returned and
                // writes into the storage the entry already holds.
                if (gameServer.getState() == GameServerState.HEALTHY) {
                    PingUtil.pingServer(info.getIp(), info.getPort()).whenComplete((ping, e) -> {
                        if (e != null) {
                            // On a failed ping, onlinePlayers stays empty.
                            RocketClientMod.getLogger().error("Failed to ping server", e);
                            return;
                        }

                        ServerQuery.PingResponse.Players players = ping.getPlayers();
                        if (players == null) {
                            return;
                        }

                        List<String> playerNames = new ArrayList<>();
                        // Sample names are joined one per line, so ["a", "b"] becomes "a\nb"; an
                        // empty sample leaves the value empty.
                        for (ServerQuery.PingResponse.Players.Player player : players.getSample()) {
                            playerNames.add(player.getName());
                        }

                        if (!playerNames.isEmpty()) {
                            storage.store("onlinePlayers", String.join("\n", playerNames));
                        }
                    });
                }

                // Player counts come from the online state when present, otherwise 0.
                OnlineGameServerStateInfo state = info.getOnlineState();
                if (state != null) {
                    storage.store("playerCount", state.getPlayerCount());
                    storage.store("maxPlayers", state.getMaxPlayers());
                } else {
                    storage.store("playerCount", 0);
                    storage.store("maxPlayers", 0);
                }
            } else {
                storage.store("serverIp", "");
                storage.store("serverPort", 0);
                storage.store("playerCount", 0);
                storage.store("maxPlayers", 0);
            }
        }
    }
}
