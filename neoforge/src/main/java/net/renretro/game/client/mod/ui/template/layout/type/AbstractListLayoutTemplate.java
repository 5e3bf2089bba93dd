/*
 * Builds a list screen from a layout whose entries can come from an asynchronous loader.
 * createScreen0 leaves screen construction to the subclass's createListScreen and then fills in
 * rows. If the loader's future has already finished, its entries go straight into the screen.
 * Otherwise the screen opens with a loading header, and the loaded rows replace it once the future
 * completes on the deferred render-thread executor. When nothing is loaded and emptyEntry is set,
 * an empty header is shown instead. ListEntry holds the data for one entry: an id, its elements, a
 * double-click variable name and two callbacks, with equality based on those values.
 */
package net.renretro.game.client.mod.ui.template.layout.type;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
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

/**
 * A simple layout which contains a {@link ListLayoutList}.
 */
public abstract class AbstractListLayoutTemplate extends LayoutTemplate {
    protected List<ListEntry> entries;
    @SerializedName("render_background")
    public Boolean renderBackground;
    /**
     * When null, createScreen0 builds the screen with no entries and no loading step.
     */
    @SerializedName("entry_loader")
    protected ListEntryLoader loader;
    /**
     * Text shown as an EmptyHeader when the loader yields no entries; when this is null, an empty
     * result leaves the list with no rows.
     */
    @SerializedName("empty_entry")
    protected Component emptyEntry;

    public AbstractListLayoutTemplate(String type, String id, Component title, List<ElementTemplate<?>> elements) {
        super(type, id, title, elements);
    }

    public ListEntryLoader getEntryLoader() {
        return loader;
    }

    public Component getEmptyEntry() {
        return emptyEntry;
    }

    @Override
    public final Screen createScreen0(@Nullable VariableStorage storage) {
        // Without a loader there is nothing to wait for, so the screen gets an immutable empty
        // list and no empty header is added, even when emptyEntry is set.
        if (loader == null) {
            return this.createListScreen(storage, List.of());
        } else {
            // The loader receives the optional parent storage, which may be null here.
            CompletableFuture<List<ListEntryLoader.ListEntryTemplate>> future = loader.loadEntries(storage);
            // fix the main thread blocker when entries loader is fast
            if (future.isDone() && !future.isCompletedExceptionally()) {
                // This branch runs only when the future has already completed normally, so join
                // returns at once without blocking; a future that failed or is still running takes
                // the asynchronous branch below.
                List<ListEntryLoader.ListEntryTemplate> list = future.join();
                Screen screen = this.createListScreen(storage, list);
                // The cast holds because createListScreen's return type is bounded by IListScreen
                // as well as Screen.
                IListScreen listScreen = (IListScreen) screen;
                if (list.isEmpty() && emptyEntry != null) {
                    // The header is registered through onListCreate, which hands the callback the
                    // screen's ListLayoutList, rather than being added to the list directly here.
                    listScreen.onListCreate(layoutList -> {
                        layoutList.addEntry(new ListLayoutList.EmptyHeader(listScreen.getTemplateScreen(), emptyEntry, layoutList, null, null));
                    });
                }
                return screen;
            } else {
                // The screen starts with no entries, and a LoadingHeader is its only row until the
                // future completes.
                Screen screen = this.createListScreen(storage, new ArrayList<>());
                IListScreen listScreen = (IListScreen) screen;
                listScreen.onListCreate(layoutList -> {
                    ListLayoutList.LoadingHeader loadingHeader = new ListLayoutList.LoadingHeader(listScreen.getTemplateScreen(), layoutList, null, null);
                    layoutList.addEntry(loadingHeader);
                });
                // whenCompleteAsync runs this callback on the deferred render-thread executor
                // whether the future succeeds or fails; on failure e is non-null and
                // entryTemplates is null, hence the replacement with an empty list.
                future.whenCompleteAsync((entryTemplates, e) -> {
                    if (e != null) {
                        RocketClientMod.getLogger().error("Failed to load list entries", e);
                        entryTemplates = List.of(); // replace the loading header as an empty list does
                    }
                    ListLayoutList layoutList = listScreen.getList();
                    // Each loaded template becomes a ListLayoutList.ListEntry bound to the
                    // template screen, the list, the entry data and that template's own storage;
                    // for example, three templates give three rows in loader order.
                    List<ListLayoutList.ListEntry> entries = new ArrayList<>();
                    for (ListEntryLoader.ListEntryTemplate template : entryTemplates) {
                        ListEntry entry = template.entry();
                        ListLayoutList.ListEntry internalEntry = new ListLayoutList.ListEntry(listScreen.getTemplateScreen(), layoutList, entry, template.storage());
                        entries.add(internalEntry);
                    }
                    // An empty or failed load becomes a single EmptyHeader when emptyEntry is set;
                    // otherwise the row list stays empty.
                    if (entries.isEmpty() && emptyEntry != null) {
                        entries.add(new ListLayoutList.EmptyHeader(listScreen.getTemplateScreen(), emptyEntry, layoutList, null, null));
                    }
                    // All rows are handed over in one call, which takes the place of the
                    // LoadingHeader added earlier.
                    layoutList.refreshEntries(entries);
                }, RenderThreadUtils.DEFERRED_RENDER_THREAD_EXECUTOR);
                // The screen is returned before loading finishes, and its rows fill in later.
                return screen;
            }
        }
    }

    /**
     * Creates this layout as a native {@link Screen}
     *
     * @param storage         the optional parent storage
     * @param entryTemplates  the list of entries
     * @param <T> the screen type
     * @return the screen
     */
    public abstract <T extends Screen & IListScreen> T createListScreen(@Nullable VariableStorage storage, List<ListEntryLoader.ListEntryTemplate> entryTemplates);

    /**
     * A simple class for holding a list entry data.
     */
    public static final class ListEntry implements CallbackHolder {
        /**
         * Returned by both getId, from CallbackHolder, and id().
         */
        private final String id;
        private final List<ElementTemplate<?>> elements;
        /**
         * The variable required to be true to double-click entry.
         */
        @SerializedName("required_double_click_variable")
        private final String requiredDoubleClickVariable;
        /**
         * Exposed both through CallbackHolder.getCallback and through callback().
         */
        private final ElementCallback callback;
        @SerializedName("selected_callback")
        private final ElementCallback selectedCallback;

        /**
         * Every value is stored as given; elements keeps the caller's list reference, so later
         * changes to that list show through elements().
         */
        public ListEntry(String id, List<ElementTemplate<?>> elements, String requiredDoubleClickVariable,
                ElementCallback callback, ElementCallback selectedCallback) {
            this.id = id;
            this.elements = elements;
            this.requiredDoubleClickVariable = requiredDoubleClickVariable;
            this.callback = callback;
            this.selectedCallback = selectedCallback;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public ElementCallback getCallback() {
            return callback;
        }

        public String id() {
            return id;
        }

        public List<ElementTemplate<?>> elements() {
            return elements;
        }

        public String requiredDoubleClickVariable() {
            return requiredDoubleClickVariable;
        }

        public ElementCallback callback() {
            return callback;
        }

        public ElementCallback selectedCallback() {
            return selectedCallback;
        }

        /**
         * Two entries are equal when their classes match exactly and all five fields are equal by
         * Objects.equals, so a null field matches only another null.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj != null && obj.getClass() == getClass()) {
                ListEntry that = (ListEntry) obj;
                return Objects.equals(id, that.id) && Objects.equals(elements, that.elements)
                        && Objects.equals(requiredDoubleClickVariable, that.requiredDoubleClickVariable)
                        && Objects.equals(callback, that.callback)
                        && Objects.equals(selectedCallback, that.selectedCallback);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, so equal entries always have equal
            // hash codes.
            return Objects.hash(id, elements, requiredDoubleClickVariable, callback, selectedCallback);
        }

        @Override
        public String toString() {
            return "ListEntry[id=" + id + ", elements=" + elements + ", requiredDoubleClickVariable="
                    + requiredDoubleClickVariable + ", callback=" + callback + ", selectedCallback=" + selectedCallback
                    + "]";
        }
    }
}
