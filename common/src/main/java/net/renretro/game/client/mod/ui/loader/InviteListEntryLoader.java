/*
 * Builds list rows for the invite codes of one game server. It reads gameServerId from the
 * caller's storage and fetches that server's codes asynchronously through the client handler. Each
 * code gets its own VariableStorage holding the code, its remaining uses and a display label, and
 * that storage fills in the entry template. Missing input or any failure yields an empty list.
 */
package net.renretro.game.client.mod.ui.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.renretro.client.generated.InviteCode;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate.ListEntry;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class InviteListEntryLoader extends ListEntryLoader {
    public InviteListEntryLoader(String type, ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        ListEntry entryTemplate = getEntryTemplate();
        if (storage == null) {
            RocketClientMod.getLogger().warn("No storage provided for player list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        // Only the server id is required here; unlike the backup loader, no world id is read.
        if (!storage.contains("gameServerId")) {
            RocketClientMod.getLogger().warn("No game server ID provided for player list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        String gameServerId = storage.retrieve("gameServerId");

        return RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.getInviteCodes(gameServerId))
                .thenApply(inviteCodes -> {
                    List<ListEntryTemplate> entries = new ArrayList<>();

                    // The code list is iterated directly, so a null list would throw inside this
                    // mapping and be caught by exceptionally below, which also yields an empty
                    // list.
                    for (InviteCode code : inviteCodes.getInviteCodes()) {
                        VariableStorage codeStorage = new VariableStorage();
                        codeStorage.store("inviteCode", code.getCode());
                        codeStorage.store("remainingUses", code.getUsesRemaining());
                        // Exactly one remaining use gets the single-use label; any other count,
                        // such as 0 or 5, stores an empty string so the template variable still
                        // resolves.
                        if (code.getUsesRemaining() == 1) {
                            codeStorage.store("autoAcceptDisplay", "(Single Use)");
                        } else {
                            codeStorage.store("autoAcceptDisplay", "");
                        }

                        // Elements and the row id are resolved against this code's variables,
                        // while the double-click variable and the callbacks are taken unchanged
                        // from the template.
                        List<ElementTemplate<?>> elements = processElements(entryTemplate, codeStorage);
                        ListEntry entry = new ListEntry(
                                VariableProcessor.process(entryTemplate.getId(), codeStorage),
                                elements,
                                entryTemplate.requiredDoubleClickVariable(),
                                entryTemplate.getCallback(),
                                entryTemplate.selectedCallback()
                        );
                        entries.add(new ListEntryTemplate(entry, codeStorage));
                    }
                    return entries;
                }).exceptionally(e -> {
                    // A failed request or mapping is logged and becomes an empty list, so the UI
                    // receives a normally completed future.
                    RocketClientMod.getLogger().error("Failed to load invite codes", e);
                    return List.of();
                });
    }
}
