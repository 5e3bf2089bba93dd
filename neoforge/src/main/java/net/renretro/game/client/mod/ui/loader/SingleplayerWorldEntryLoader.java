/*
 * Lists the local singleplayer worlds. It scans the game's level source for candidates and loads
 * their summaries asynchronously. For each summary it stores the path, id, name, info, icon URI,
 * formatted last-played time and game mode in a new VariableStorage, then resolves the entry
 * template against it. A null caller storage or any load failure yields an empty list; a failed
 * candidate scan also opens an error screen.
 */
package net.renretro.game.client.mod.ui.loader;

import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ErrorScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageException;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * An entry loader for worlds list entries.
 */
public class SingleplayerWorldEntryLoader extends ListEntryLoader {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The no-argument
     * constructor uses the default locale's date and time pattern.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = ThreadLocal.withInitial(SimpleDateFormat::new);

    /**
     * Default constructor.
     *
     * @param type          the type of loader
     * @param entryTemplate the template to apply to each entry
     */
    public SingleplayerWorldEntryLoader(String type, AbstractListLayoutTemplate.ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        AbstractListLayoutTemplate.ListEntry entryTemplate = this.getEntryTemplate();

        // The caller's storage is only checked for null here; its contents are not read.
        if (storage == null) {
            RocketClientMod.getLogger().warn("No storage provided for singleplayer world list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        return loadLevels().thenApply((levels) -> {
            if (levels.isEmpty()) {
                return List.<ListEntryTemplate>of();
            }

            List<ListEntryTemplate> entries = new ArrayList<>();
            for (LevelSummary level : levels) {
                // The world folder is found by resolving the level id against the level source's
                // base directory.
                Path levelPath = Minecraft.getInstance().getLevelSource().getBaseDir().resolve(level.getLevelId());
                VariableStorage worldStorage = new VariableStorage();
                worldStorage.store("worldPath", levelPath.toString());
                worldStorage.store("worldId", level.getLevelId());
                worldStorage.store("worldName", level.getLevelName());
                worldStorage.store("worldInfo", level.getInfo().getString());
                worldStorage.store("worldIcon", level.getIcon().toUri());
                // The last-played value is in epoch milliseconds and is wrapped in a Date before
                // formatting.
                worldStorage.store("worldLastPlayed", DATE_FORMAT.get().format(new Date(level.getLastPlayed())));
                worldStorage.store("worldGameMode", level.getGameMode().getName());

                // Process elements
                List<ElementTemplate<?>> elements = this.processElements(entryTemplate, worldStorage);

                // Process list entry ID
                AbstractListLayoutTemplate.ListEntry entry = new AbstractListLayoutTemplate.ListEntry(
                        VariableProcessor.process(entryTemplate.getId(), worldStorage),
                        elements,
                        entryTemplate.requiredDoubleClickVariable(),
                        entryTemplate.getCallback(),
                        entryTemplate.selectedCallback()
                );

                entries.add(new ListEntryTemplate(
                        entry,
                        worldStorage
                ));
            }

            return entries;
        });
    }

    /**
     * Failures can occur at two points: the synchronous candidate scan and the asynchronous
     * summary load. Both are logged and turned into an empty list.
     */
    private static CompletableFuture<List<LevelSummary>> loadLevels() {
        LevelStorageSource.LevelCandidates candidates;
        try {
            candidates = Minecraft.getInstance().getLevelSource().findLevelCandidates();
        } catch (LevelStorageException e) {
            RocketClientMod.getLogger().error("Couldn't load level list", e);
            handleLevelLoadFailure(e.getMessageComponent());
            return CompletableFuture.completedFuture(List.of());
        }

        // When there are no candidates, the summary loader is not called at all.
        if (candidates.isEmpty()) {
            return CompletableFuture.completedFuture(List.of());
        } else {
            // exceptionally turns a failed summary load into an empty list, so loadEntries still
            // completes normally with no entries. Unlike a scan failure, no error screen is shown.
            return Minecraft.getInstance().getLevelSource().loadLevelSummaries(candidates).exceptionally(throwable -> {
                RocketClientMod.getLogger().error("Couldn't load level summaries", throwable);
                return List.of();
            });
        }
    }

    private static void handleLevelLoadFailure(Component exceptionMessage) {
        // Replaces the current screen with an error screen that shows a translated title and the
        // exception's message.
        Minecraft.getInstance().setScreen(new ErrorScreen(Component.translatable("selectWorld.unable_to_load"), exceptionMessage));
    }
}
