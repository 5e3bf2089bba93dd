/*
 * Base for list layouts whose entries can come from an asynchronous loader set in the JSON data.
 * createScreen0 builds the list screen at once: if the loader has already finished, it uses the
 * loaded entries directly. Otherwise it shows a loading header, and once the future settles it
 * rebuilds the entries on the render thread and hands them to the list. When no entries arrive and
 * an empty_entry text is set, an empty header stands in for them. Subclasses supply the concrete
 * screen through createListScreen.
 */
package net.renretro.game.client.mod.ui.template.layout.type;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.list.IListScreen;
import net.renretro.game.client.mod.ui.template.layout.type.list.ListLayoutList;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractListLayoutTemplate
        extends LayoutTemplate {
    protected List<ListEntry> entries;
    @SerializedName("render_background")
    public Boolean renderBackground;
    @SerializedName("entry_loader")
    protected ListEntryLoader loader;
    @SerializedName("empty_entry")
    protected Component emptyEntry;

    public AbstractListLayoutTemplate(String type, String id, Component title, List<ElementTemplate<?>> elements) {
        super(type, id, title, elements);
    }

    public ListEntryLoader getEntryLoader() {
        return this.loader;
    }

    public Component getEmptyEntry() {
        return this.emptyEntry;
    }

    /**
     * Entries that are still loading are added through {@link RenderThreadUtils#RENDER_THREAD_EXECUTOR}
     * once the loader completes.
     *
     * @param storage Parent variable storage
     * @return Screen
     */
    @Override
    public final Screen createScreen0(@Nullable VariableStorage storage) {
        // Without a loader the screen gets an empty entry list and neither a loading nor an empty
        // header.
        if (this.loader == null) {
            return this.createListScreen(storage, List.of());
        }
        CompletableFuture<List<ListEntryLoader.ListEntryTemplate>> future = this.loader.loadEntries(storage);
        // A future that already finished normally is used at once. A failed or cancelled one
        // counts as completed exceptionally, so it takes the asynchronous path, whose handler then
        // receives the exception.
        if (future.isDone() && !future.isCompletedExceptionally()) {
            List<ListEntryLoader.ListEntryTemplate> list = future.join();
            Screen screen = this.createListScreen(storage, list);
            IListScreen listScreen = (IListScreen) screen;
            if (list.isEmpty() && this.emptyEntry != null) {
                // Adding the header is deferred through onListCreate, which receives the list
                // widget, and the header goes to layoutList.m_7085_.
                listScreen.onListCreate(layoutList -> layoutList.m_7085_(new ListLayoutList.EmptyHeader(listScreen.getTemplateScreen(), this.emptyEntry, layoutList, null, null)));
            }
            return screen;
        }
        // The screen starts with no entries; the loaded ones are installed later by
        // refreshEntries.
        Screen screen = this.createListScreen(storage, new ArrayList<>());
        IListScreen listScreen = (IListScreen) screen;
        // Show a loading header until the entries have been loaded
        listScreen.onListCreate(layoutList -> {
            ListLayoutList.LoadingHeader loadingHeader = new ListLayoutList.LoadingHeader(listScreen.getTemplateScreen(), layoutList, null, null);
            layoutList.m_7085_(loadingHeader);
        });
        // The completion handler runs on the render thread executor, so the list entries are built
        // and swapped there and not on the thread that completed the loader's future.
        future.whenCompleteAsync((list, e) -> {
            if (e != null) {
                RocketClientMod.getLogger().error("Failed to load list entries", e);
                list = List.of(); // replace the loading header as an empty list does
            }
            // Each loaded template becomes a ListLayoutList.ListEntry bound to the template
            // screen, this list and the template's own storage.
            ListLayoutList listLayoutList = listScreen.getList();
            List<ListLayoutList.ListEntry> entries = new ArrayList<>();
            for (ListEntryLoader.ListEntryTemplate template : list) {
                ListEntry entry = template.entry();
                ListLayoutList.ListEntry internalEntry = new ListLayoutList.ListEntry(listScreen.getTemplateScreen(), listLayoutList, entry, template.storage());
                entries.add(internalEntry);
            }
            // A failed load and an empty result both arrive here with no entries, so the empty
            // header is added when emptyEntry is set.
            if (entries.isEmpty() && this.emptyEntry != null) {
                entries.add(new ListLayoutList.EmptyHeader(listScreen.getTemplateScreen(), this.emptyEntry, listLayoutList, null, null));
            }
            listLayoutList.refreshEntries(entries);
        }, RenderThreadUtils.RENDER_THREAD_EXECUTOR);
        return screen;
    }

    /**
     * Creates the screen that shows the list, typed as both {@link Screen} and {@link IListScreen}.
     *
     * @param storage        Parent variable storage
     * @param entryTemplates List of list entry forms
     * @param <T>            Type of screen
     * @return Screen
     */
    public abstract <T extends Screen & IListScreen> T createListScreen(@Nullable VariableStorage storage, List<ListEntryLoader.ListEntryTemplate> entryTemplates);

    /**
     * One list row as read from the data: its id, its elements, the variable named by
     * required_double_click_variable, and the callback and selected_callback callbacks. Through
     * CallbackHolder, getId and getCallback expose its id and callback.
     */
    public record ListEntry(String id, List<ElementTemplate<?>> elements,
            @SerializedName("required_double_click_variable") String requiredDoubleClickVariable,
            ElementCallback callback, @SerializedName("selected_callback") ElementCallback selectedCallback)
            implements CallbackHolder {

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public ElementCallback getCallback() {
            return this.callback;
        }

        /**
         * These accessors carry the same serialized names as their components.
         */
        @SerializedName("required_double_click_variable")
        public String requiredDoubleClickVariable() {
            return this.requiredDoubleClickVariable;
        }

        @SerializedName("selected_callback")
        public ElementCallback selectedCallback() {
            return this.selectedCallback;
        }
    }
}
