/*
 * Hosts a ListScreen as a vanilla screen and owns the ListLayoutList shown inside it. The first
 * init creates the list, hands it to any consumer registered through onListCreate, and fills it
 * with the template's fixed entries followed by the preloaded template entries. Later inits only
 * resize the list. refreshEntries rebuilds the fixed entries right away, loads the template
 * entries asynchronously and swaps the whole list on the render thread. On failure it falls back
 * to an error header, and on an empty result to an empty header.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.util.RenderThreadUtils;

public class ListScreenWrapper extends ScreenWrapper implements IListScreen {
    protected final ListScreen screen;
    protected ListLayoutList list;
    protected final Theme theme;
    /**
     * Separates the first init, which builds and fills the list, from later inits, which only
     * resize it.
     */
    protected boolean initedOnce;
    /**
     * Fixed entries, wrapped without their own storage.
     */
    protected final List<AbstractListLayoutTemplate.ListEntry> entries;
    /**
     * Entries that were already loaded, each carrying its own storage.
     */
    protected final List<ListEntryLoader.ListEntryTemplate> entryTemplates;
    /**
     * Applied only when init creates the list, so it must be registered before the first init.
     */
    private Consumer<ListLayoutList> listConsumer;
    /**
     * -1 means no load failure has been recorded yet.
     */
    private long firstFailureTime = -1;
    /**
     * 30000 ms, that is 30 seconds.
     */
    private static final long ERROR_THRESHOLD_MS = 30000;

    public ListScreenWrapper(ListScreen screen, Theme theme, List<AbstractListLayoutTemplate.ListEntry> entries, List<ListEntryLoader.ListEntryTemplate> entryTemplates) {
        super(screen);
        this.screen = screen;
        this.theme = theme;
        this.entries = entries;
        this.entryTemplates = entryTemplates;

        screen.setWrapper(this);
    }

    @Override
    public void init() {
        super.init();

        if (initedOnce) {
            // The list spans the full width and starts at y 44, leaving 44 pixels at the top and
            // 64 at the bottom. For example, a screen height of 240 gives a list height of 132.
            list.setRectangle(screen.getWidth(), screen.getHeight() - 64 - 44, 0, 44);
        } else {
            initedOnce = true;

            if (list == null) {
                // Created at full screen size and resized by later inits.
                list = new ListLayoutList(Minecraft.getInstance(), screen.getWidth(), screen.getHeight(), theme);

                if (listConsumer != null) {
                    listConsumer.accept(list);
                }
            }

            // Fixed entries come before loaded entries, matching the order refreshEntries uses.
            for (var entry : entries) {
                list.addEntry(new ListLayoutList.ListEntry(getGui(), list, entry, null));
            }

            for (var template : entryTemplates) {
                var entry = template.entry();
                var internalEntry = new ListLayoutList.ListEntry(getGui(), list, entry, template.storage());
                list.addEntry(internalEntry);
            }
        }

        // The list is added again on every init, resizes included.
        addWidget(list);
    }

    public void refreshEntries() {
        // Fixed entries are rebuilt synchronously on the calling thread, before the loader
        // finishes.
        List<ListLayoutList.ListEntry> newEntries = new ArrayList<>();

        for (var entry : entries) {
            newEntries.add(new ListLayoutList.ListEntry(getGui(), list, entry, null));
        }

        CompletableFuture<List<ListEntryLoader.ListEntryTemplate>> newTemplateEntries = screen.getTemplate().getEntryLoader().loadEntries(screen.getStorage());

        // The callback runs on the render thread executor, so changes to the list happen there.
        // Its entries parameter hides the field of the same name.
        newTemplateEntries.whenCompleteAsync((entries, e) -> {
            if (e != null) {
                RocketClientMod.getLogger().error("Failed to load list entries", e);
                // The error header replaces only a list still showing the single loading header. A
                // list that already has entries keeps them.
                if (isInLoadingState()) {
                    if (firstFailureTime == -1) {
                        firstFailureTime = System.currentTimeMillis();
                    }
                    // For example, if the first failure happens at time t, later failures before t
                    // + 30000 leave the loading header in place. The first failure at or after
                    // that time swaps in the error header.
                    if (System.currentTimeMillis() - firstFailureTime >= ERROR_THRESHOLD_MS) {
                        list.refreshEntries(List.of(new ListLayoutList.ErrorHeader(screen.getTemplateScreen(), list, null, null)));
                    }
                }
                return;
            }

            for (var template : entries) {
                var entry = template.entry();
                var internalEntry = new ListLayoutList.ListEntry(getGui(), list, entry, template.storage());
                newEntries.add(internalEntry);
            }

            // The empty header is shown only when both the fixed and the loaded entries are empty
            // and the template defines one.
            if (newEntries.isEmpty() && screen.getTemplate().getEmptyEntry() != null) {
                newEntries.add(new ListLayoutList.EmptyHeader(screen.getTemplateScreen(), screen.getTemplate().getEmptyEntry(), list, null, null));
            }

            list.refreshEntries(newEntries);
        }, RenderThreadUtils.RENDER_THREAD_EXECUTOR);
    }

    private boolean isInLoadingState() {
        // True only when the list holds exactly one child and that child is a loading header.
        return list.children().size() == 1 && list.children().get(0) instanceof ListLayoutList.LoadingHeader;
    }

    @Override
    public ListScreen getGui() {
        return screen;
    }

    @Override
    public ListLayoutList getList() {
        return list;
    }

    @Override
    public TemplateScreen getTemplateScreen() {
        return screen;
    }

    @Override
    public void onListCreate(Consumer<ListLayoutList> listConsumer) {
        this.listConsumer = listConsumer;
    }
}
