/*
 * Builds the list entries for one game server's worlds. It reads the server id from the given
 * variable storage, fetches that server's worlds from the client handler asynchronously, and turns
 * each world that has an id into its own variable storage plus a list entry built from the shared
 * entry template. The per-world variables (name, ids, selection flags, pack name, modpack
 * mismatch, storage usage) are what the template's id and elements are resolved against. Failures
 * anywhere in the chain are logged and give an empty list instead of an exceptional future.
 */
package net.renretro.game.client.mod.ui.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.PlayerModpackServerWorld;
import net.renretro.client.generated.PlayerModpackServerWorldStorage;
import net.renretro.client.generated.PlayerModpackServerWorldsList;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class WorldEntryLoader extends ListEntryLoader {

    public WorldEntryLoader(String type, AbstractListLayoutTemplate.ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryLoader.ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        AbstractListLayoutTemplate.ListEntry entryTemplate = getEntryTemplate();
        // Without a storage, or without a gameServerId in it, nothing can be fetched, so an
        // already completed empty list is returned.
        if (storage == null) {
            RocketClientMod.getLogger().warn("No storage provided for world list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }
        if (!storage.contains("gameServerId")) {
            RocketClientMod.getLogger().warn("No game server ID provided for player list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }
        String gameServerId = storage.retrieve("gameServerId");
        RocketClientMod clientMod = RocketClientMod.getInstance();
        return clientMod.getClientHandler()
                .thenCompose(client -> client.getPlayerServerWorlds(gameServerId))
                .<List<ListEntryLoader.ListEntryTemplate>>thenApply(server -> {
                    PlayerModpackServerWorldsList serverWorlds = server.getWorlds();
                    // A server reply with no world list gives no entries rather than an error.
                    if (serverWorlds == null) {
                        return List.of();
                    }
                    PlayerModpackServerWorld selectedWorld = server.getSelectedWorld();
                    List<ListEntryLoader.ListEntryTemplate> entries = new ArrayList<>();
                    List<PlayerModpackServerWorld> worlds = serverWorlds.getWorlds();
                    // The counter only advances for worlds that produced an entry, because skipped
                    // worlds continue before the increment; e.g. if the first world has no id, the
                    // next unnamed world is shown as "World #1".
                    int i = 1;
                    for (PlayerModpackServerWorld world : worlds) {
                        if (world.getWorldId() == null) {
                            RocketClientMod.getLogger().warn("World ID is null for world {}, skipping.", world.getWorldName());
                            continue;
                        }
                        VariableStorage worldStorage = new VariableStorage();
                        worldStorage.store("worldName", world.getWorldName() == null ? "World #" + i : world.getWorldName());
                        worldStorage.store("worldId", world.getWorldId());
                        worldStorage.store("gameServerId", gameServerId);
                        // The selected flag is true only when the server reports a selected world
                        // and its id matches this world's id.
                        if (selectedWorld != null && selectedWorld.getWorldId().equals(world.getWorldId())) {
                            worldStorage.store("selected", true);
                        } else {
                            worldStorage.store("selected", false);
                        }
                        Modpack modpack = world.getModpack();
                        if (modpack != null) {
                            worldStorage.store("packName", modpack.getDisplayName());
                        } else {
                            worldStorage.store("packName", "");
                        }
                        String modpackForWorld = world.getModpackId();
                        // A world with no modpack id is treated as matching the running modpack.
                        if (modpackForWorld != null && !modpackForWorld.equals(clientMod.getModpackId())) {
                            worldStorage.store("worldDifferentModpack", true);
                        } else {
                            worldStorage.store("worldDifferentModpack", false);
                        }
                        // This is not the negation of "selected": when no world is selected, both
                        // flags are false.
                        worldStorage.store("unselected", selectedWorld != null && !selectedWorld.getWorldId().equals(world.getWorldId()));
                        PlayerModpackServerWorldStorage serverStorage = world.getStorage();
                        if (serverStorage != null) {
                            Long bytesUsed = serverStorage.getBytesUsed();
                            // A max of 1 or less forces used to 0 while max is stored as at least
                            // 1, so used/max comes out as 0 instead of dividing by zero; e.g. max
                            // 0 stores used 0 and max 1. Without storage info, neither key is
                            // stored.
                            if (serverStorage.getBytesMax() <= 1) {
                                bytesUsed = 0L;
                            }
                            worldStorage.store("usedStorage", bytesUsed);
                            worldStorage.store("maxStorage", Math.max(1L, serverStorage.getBytesMax().longValue()));
                        }
                        // The elements and the entry id are resolved against this world's storage,
                        // so each entry gets its own values while the double-click variable and
                        // callbacks come unchanged from the template.
                        List<ElementTemplate<?>> elements = processElements(entryTemplate, worldStorage);
                        AbstractListLayoutTemplate.ListEntry entry = new AbstractListLayoutTemplate.ListEntry(
                                VariableProcessor.process(entryTemplate.getId(), worldStorage),
                                elements,
                                entryTemplate.requiredDoubleClickVariable(),
                                entryTemplate.getCallback(),
                                entryTemplate.selectedCallback()
                        );
                        entries.add(new ListEntryLoader.ListEntryTemplate(entry, worldStorage));
                        i++;
                    }
                    return entries;
                })
                .exceptionally(e -> {
                    RocketClientMod.getLogger().error("Failed to load world entries", e);
                    return List.of();
                });
    }

}
