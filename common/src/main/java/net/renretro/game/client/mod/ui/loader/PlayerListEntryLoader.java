/*
 * Lists the players invited to a game server whose id comes from the gameServerId variable,
 * fetching that list asynchronously through the client handler. Players are ordered by approval
 * state and their names are looked up by UUID. A per-player VariableStorage then fills either the
 * main entry template, for approved players, or pendingEntryTemplate for the rest. A missing
 * storage or server id yields an empty list with a warning, and a failure during the fetch or the
 * building is logged and also yields an empty list.
 */
package net.renretro.game.client.mod.ui.loader;

import com.google.gson.annotations.SerializedName;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.renretro.client.generated.InvitedPlayer;
import net.renretro.client.generated.InvitedPlayersList;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class PlayerListEntryLoader extends ListEntryLoader {
    /**
     * Template for rows of players whose invite isn't approved; it is read from the serialized
     * name pending_entry_template rather than set by the constructor.
     */
    @SerializedName("pending_entry_template")
    private AbstractListLayoutTemplate.ListEntry pendingEntryTemplate;

    public PlayerListEntryLoader(String type, AbstractListLayoutTemplate.ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        AbstractListLayoutTemplate.ListEntry entryTemplate = this.getEntryTemplate();

        if (storage == null) {
            RocketClientMod.getLogger().warn("No storage provided for player list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        // Checking contains before retrieve lets a missing id be logged separately from a missing
        // storage.
        if (!storage.contains("gameServerId")) {
            RocketClientMod.getLogger().warn("No game server ID provided for player list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        String gameServerId = storage.retrieve("gameServerId");

        return RocketClientMod.getInstance().getClientHandler().thenCompose(client -> client.getInvitedPlayers(gameServerId))
                .thenApply((InvitedPlayersList playerList) -> {
                    List<ListEntryTemplate> entries = new ArrayList<>();

                    // Sorting on the Boolean from getApproved puts false before true, so pending
                    // invites come first; the sort is stable, so players with the same state keep
                    // the order the server returned.
                    List<InvitedPlayer> players = playerList.getPlayers().stream()
                            .sorted(Comparator.comparing(InvitedPlayer::getApproved))
                            .toList();
                    for (InvitedPlayer player : players) {
                        // Only the UUID is known, so the profile starts with no name; a playerId
                        // that isn't a valid UUID string makes fromString throw, and the
                        // exceptionally handler below turns that into an empty list.
                        GameProfile incompleteProfile = new GameProfile(UUID.fromString(player.getPlayerId()), null);
                        // This lookup runs once per player inside the thenApply stage, and the
                        // returned profile replaces the incomplete one.
                        incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);

                        VariableStorage playerStorage = new VariableStorage();
                        // A profile that still has no name is shown as Unknown rather than null.
                        playerStorage.store("playerName", incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName());
                        playerStorage.store("playerId", player.getPlayerId());
                        playerStorage.store("approved", player.getApproved());

                        List<ElementTemplate<?>> elements;
                        // Only the element list depends on approval; the id, double-click variable
                        // and callbacks come from the main template for every player.
                        if (player.getApproved()) {
                            elements = processElements(entryTemplate, playerStorage);
                        } else {
                            elements = processElements(this.pendingEntryTemplate, playerStorage);
                        }

                        AbstractListLayoutTemplate.ListEntry entry = new AbstractListLayoutTemplate.ListEntry(VariableProcessor.process(entryTemplate.getId(), playerStorage),
                                elements,
                                entryTemplate.requiredDoubleClickVariable(),
                                entryTemplate.getCallback(),
                                entryTemplate.selectedCallback()
                        );
                        entries.add(new ListEntryTemplate(entry, playerStorage));
                    }


                    return entries;
                })
                .exceptionally(e -> {
                    RocketClientMod.getLogger().error("Failed to load player entries", e);
                    return List.of();
                });
    }
}
