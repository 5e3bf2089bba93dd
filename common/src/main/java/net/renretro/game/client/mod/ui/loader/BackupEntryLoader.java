/*
 * Builds list rows for the backups of one world on a game server. The loader reads the server and
 * world ids from the caller's VariableStorage and asks the client handler asynchronously for that
 * server's worlds and their backups. It then finds the matching world and turns each backup into
 * its own VariableStorage, whose values are substituted into the entry template's elements and id.
 * Missing inputs, an unknown world, no backups or any failure in the chain all resolve to an empty
 * list instead of a failed future.
 */
package net.renretro.game.client.mod.ui.loader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.renretro.client.generated.PlayerModpackServerWorld;
import net.renretro.client.generated.PlayerModpackServerWorldBackup;
import net.renretro.client.generated.PlayerModpackServerWorldBackupsList;
import net.renretro.client.generated.PlayerModpackServerWorldsList;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate.ListEntry;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class BackupEntryLoader extends ListEntryLoader {
    /**
     * SimpleDateFormat instances must not be shared between threads, and the mapping below runs on
     * whichever thread completes the request, so each thread gets its own instance; the
     * no-argument constructor uses the default locale's short date and time pattern.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = ThreadLocal.withInitial(SimpleDateFormat::new);

    public BackupEntryLoader(String type, ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    /**
     * The returned future always completes with a list: the early returns hand back an already
     * completed future holding an immutable empty list, and exceptionally at the end turns any
     * failure into one too.
     */
    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        ListEntry entryTemplate = getEntryTemplate();
        if (storage == null) {
            RocketClientMod.getLogger().warn("No storage provided for player list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        // Both ids are checked before either is read, so a storage holding only one of them loads
        // nothing and logs which key was absent.
        if (!storage.contains("gameServerId")) {
            RocketClientMod.getLogger().warn("No game server ID provided for backup list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        if (!storage.contains("selectedWorldId")) {
            RocketClientMod.getLogger().warn("No world ID provided for backup list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        String gameServerId = storage.retrieve("gameServerId");
        // The value under selectedWorldId is unboxed into an int here, before any future exists,
        // so it must be a non-null integer.
        int worldId = storage.retrieve("selectedWorldId");

        return RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.getPlayerServerWorldBackups(gameServerId))
                .<List<ListEntryLoader.ListEntryTemplate>>thenApply(server -> {
                    PlayerModpackServerWorldsList serverWorlds = server.getWorlds();
                    if (serverWorlds == null) {
                        return List.of();
                    }

                    PlayerModpackServerWorld world = null;
                    for (PlayerModpackServerWorld nextWorld : serverWorlds.getWorlds()) {
                        // Worlds without an id are skipped so that the comparison below never
                        // unboxes a null.
                        if (nextWorld.getWorldId() == null) {
                            continue;
                        }

                        // The boxed id is unboxed against the int worldId, so this compares values
                        // rather than references; the first match wins.
                        if (nextWorld.getWorldId() == worldId) {
                            world = nextWorld;
                            break;
                        }
                    }

                    if (world == null) {
                        RocketClientMod.getLogger().warn("No world found for ID {} when loading world backups.", worldId);
                        return List.of();
                    }

                    PlayerModpackServerWorldBackupsList worldBackups = world.getBackups();
                    // A missing or empty backup list yields no rows and, unlike an unknown world,
                    // logs nothing.
                    if (worldBackups == null || worldBackups.getBackups() == null || worldBackups.getBackups().isEmpty()) {
                        return List.of();
                    }

                    // Newest backups first
                    List<PlayerModpackServerWorldBackup> backups = worldBackups.getBackups().stream()
                            .filter(backup -> backup.getBackupId() != null)
                            .sorted((a, b) -> Long.compare(b.getTakenAt(), a.getTakenAt()))
                            .toList();

                    List<ListEntryTemplate> entries = new ArrayList<>();

                    // Numbers follow the newest-first order and start at 1; backups taken at 100,
                    // 300 and 200 seconds get numbers 1 for 300, 2 for 200 and 3 for 100.
                    int i = 1;
                    for (PlayerModpackServerWorldBackup backup : backups) {
                        if (backup.getBackupId() == null) {
                            continue;
                        }

                        VariableStorage backupStorage = new VariableStorage();
                        backupStorage.store("backupNumber", i++);
                        backupStorage.store("backupId", backup.getBackupId());
                        // The done flags are nullable Booleans; a null counts as false, so the
                        // template always receives a real boolean.
                        backupStorage.store("backupDone", backup.getDone() != null && backup.getDone());
                        backupStorage.store("backupDoneSuccessfully", backup.getDoneSuccessfully() != null && backup.getDoneSuccessfully());

                        // takenAt is in seconds
                        backupStorage.store("backupTakenAt", DATE_FORMAT.get().format(backup.getTakenAt() * 1000L));

                        // Template elements and the row id both go through this row's variables,
                        // so an id that references a variable such as backupId differs per row,
                        // while the double-click variable and both callbacks are shared by every
                        // row.
                        List<ElementTemplate<?>> elements = processElements(entryTemplate, backupStorage);
                        ListEntry entry = new ListEntry(
                                VariableProcessor.process(entryTemplate.getId(), backupStorage),
                                elements,
                                entryTemplate.requiredDoubleClickVariable(),
                                entryTemplate.getCallback(),
                                entryTemplate.selectedCallback()
                        );
                        // Each row is paired with its own storage, so the values stored above stay
                        // attached to that entry.
                        entries.add(new ListEntryTemplate(entry, backupStorage));
                    }
                    return entries;
                }).exceptionally(e -> {
                    // Failures from the client handler, the backup request or the mapping above
                    // all end here; they are logged and replaced with an empty list, so the future
                    // completes normally.
                    RocketClientMod.getLogger().error("Failed to load backup entries", e);
                    return List.of();
                });
    }
}
