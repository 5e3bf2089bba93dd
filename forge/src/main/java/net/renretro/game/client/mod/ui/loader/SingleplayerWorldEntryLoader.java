/*
 * Lists the local singleplayer worlds, producing one entry per LevelSummary obtained from the
 * game's level storage source. loadLevels resolves the level candidates and then their summaries
 * asynchronously. When candidate lookup throws, it logs the error, opens an ErrorScreen and
 * returns an empty list; when loading the summaries fails, it only logs the error and returns an
 * empty list. Each summary becomes a VariableStorage of path, id, name, info, icon URI,
 * last-played date and game mode, which fills the shared entry template. A null storage yields an
 * empty list with a warning.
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

public class SingleplayerWorldEntryLoader extends ListEntryLoader {
    /**
     * SimpleDateFormat instances shouldn't be shared between threads, and the thenApply stage may
     * run on another thread, so each thread gets its own instance built with the default pattern
     * and locale.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = ThreadLocal.withInitial(SimpleDateFormat::new);

    public SingleplayerWorldEntryLoader(String type, AbstractListLayoutTemplate.ListEntry entryTemplate) {
        super(type, entryTemplate);
    }

    @Override
    public CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage) {
        AbstractListLayoutTemplate.ListEntry entryTemplate = this.getEntryTemplate();

        if (storage == null) {
            RocketClientMod.getLogger().warn("No storage provided for singleplayer world list entry loader, so no entries will be loaded.");
            return CompletableFuture.completedFuture(List.of());
        }

        return loadLevels().thenApply(levels -> {
            // An empty level list returns an immutable empty list instead of allocating an
            // ArrayList.
            if (levels.isEmpty()) {
                return List.of();
            }

            List<ListEntryTemplate> entries = new ArrayList<>();
            for (LevelSummary level : levels) {
                // The level's id is resolved against a path taken from the level storage source;
                // the result is stored as worldPath, and the same id is also stored as worldId.
                Path levelPath = Minecraft.m_91087_().m_91392_().m_78257_().resolve(level.m_78358_());

                VariableStorage worldStorage = new VariableStorage();
                worldStorage.store("worldPath", levelPath.toString());
                worldStorage.store("worldId", level.m_78358_());
                worldStorage.store("worldName", level.m_78361_());
                worldStorage.store("worldInfo", level.m_78376_().getString());
                // The icon path is stored as a URI, and the last-played value is passed to Date as
                // epoch milliseconds before being formatted with this thread's DateFormat.
                worldStorage.store("worldIcon", level.m_230875_().toUri());
                worldStorage.store("worldLastPlayed", DATE_FORMAT.get().format(new Date(level.m_78366_())));
                worldStorage.store("worldGameMode", level.m_78367_().m_46405_());
                List<ElementTemplate<?>> elements = processElements(entryTemplate, worldStorage);

                AbstractListLayoutTemplate.ListEntry entry = new AbstractListLayoutTemplate.ListEntry(VariableProcessor.process(entryTemplate.getId(), worldStorage),
                        elements,
                        entryTemplate.requiredDoubleClickVariable(),
                        entryTemplate.getCallback(),
                        entryTemplate.selectedCallback()
                );
                entries.add(new ListEntryTemplate(entry, worldStorage));
            }

            return entries;
        });
    }

    /**
     * Returns an already completed empty list when candidate lookup throws or the candidate check
     * is true. Otherwise the summaries load asynchronously, and a failure there is logged and
     * replaced by an empty list, so callers see an empty result rather than an exception.
     */
    private static CompletableFuture<List<LevelSummary>> loadLevels() {
        LevelStorageSource.LevelCandidates levelCandidates;
        try {
            levelCandidates = Minecraft.m_91087_().m_91392_().m_230833_();
        } catch (LevelStorageException e) {
            RocketClientMod.getLogger().error("Couldn't load level list", e);
            // Only this failure shows the user an ErrorScreen carrying the exception's message.
            handleLevelLoadFailure(e.m_230806_());
            return CompletableFuture.completedFuture(List.of());
        }

        // When this check on the candidates returns true, no summaries are requested and an empty
        // list is returned.
        if (levelCandidates.m_230843_()) {
            return CompletableFuture.completedFuture(List.of());
        } else {
            return Minecraft.m_91087_().m_91392_().m_230813_(levelCandidates)
                    .exceptionally(throwable -> {
                        RocketClientMod.getLogger().error("Couldn't load level summaries", throwable);
                        return List.of();
                    });
        }
    }

    /**
     * Hands the client an ErrorScreen titled from the selectWorld.unable_to_load key, with the
     * exception's message as its detail text.
     */
    private static void handleLevelLoadFailure(Component exceptionMessage) {
        Minecraft.m_91087_().m_91152_(new ErrorScreen(Component.m_237115_("selectWorld.unable_to_load"), exceptionMessage));
    }
}
