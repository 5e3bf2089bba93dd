/*
 * Shows the template-driven entries of a list layout as a scrollable, selectable list, plus three
 * placeholder rows for empty, loading and error states. ListEntry builds its widgets from the
 * template's elements, rebuilds them whenever its row geometry changes, and redraws them every
 * frame with the list's theme. Clicks and focus select the row and fire the template's selected
 * callback, and a second click within 250 ms runs the main callbacks instead. refreshEntries swaps
 * in a new set of rows and moves the selection to the new row with the same id. The placeholder
 * rows use identity equality, so they never match a different instance.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.LoadingDotsText;
import net.minecraft.network.chat.Component;
import net.minecraft.util.SingleKeyCache;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.ui.widget.MultilineStringWidget;
import net.renretro.game.client.mod.util.GuiUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ListLayoutList extends ObjectSelectionList<ListLayoutList.ListEntry> {

    private final Theme theme;

    public ListLayoutList(Minecraft minecraft, int width, int height, Theme theme) {
        // Leaves 64 pixels below and 44 above, places the list at y 44 and gives each row 36
        // pixels; for a height of 300 the list is 192 tall.
        this(minecraft, width, height - 64 - 44, 44, 36, theme);
    }

    public ListLayoutList(Minecraft minecraft, int width, int height, int y, int itemHeight, Theme theme) {
        super(minecraft, width, height, y, itemHeight);
        this.theme = theme;
    }

    @Override
    public int addEntry(ListEntry entry) {
        return super.addEntry(entry);
    }

    @Override
    public int getRowWidth() {
        // Widens every row by 85 pixels beyond the base row width, giving room for the template
        // widgets.
        return super.getRowWidth() + 85;
    }

    public void refreshEntries(List<ListEntry> newEntries) {
        // The old rows are dropped first, but the selection still points at the old instance and
        // is matched by id below.
        children().clear();
        children().addAll(newEntries);

        ListEntry prevSelected = getSelected();
        // Matching uses ListEntry.equals, so a regular row counts as present when a new row has
        // the same template id, while a placeholder row counts only if the same instance is passed
        // again; an empty list always clears the selection.
        if (prevSelected != null && !newEntries.contains(prevSelected)) {
            setSelected(null);
        } else if (prevSelected != null) { // Re-select the previous selected entry if it still exists
            // Selection moves to the new instance, so later clicks and callbacks act on the fresh
            // template data rather than the stale row.
            var newSelected = newEntries.stream().filter(e -> e.equals(prevSelected)).findFirst().orElse(null);
            setSelected(newSelected);

            if (newSelected != null && newSelected.entry.selectedCallback() != null) {
                // The selected callback fires again on every refresh that keeps the selection, run
                // against the new row's entry and storage.
                CallbackHolder.runCallbacks(prevSelected.screen, newSelected.entry, newSelected.entry.selectedCallback(), newSelected.variableStorage);
            }
        }
    }

    /**
     * Row backed by one template entry; its widgets are built lazily during rendering and keyed to
     * the row's last seen geometry.
     */
    public static class ListEntry extends CompatListEntry<ListEntry> {

        private final TemplateScreen screen;
        private final ListLayoutList list;
        private final AbstractListLayoutTemplate.ListEntry entry;
        /**
         * Time of the previous click in milliseconds; it starts at 0, so the first click is never
         * treated as a double click.
         */
        private long lastClickTime;
        private final List<Widget> widgets = new ArrayList<>();
        /**
         * Cleared whenever size or position changes, which forces the widget list to be rebuilt on
         * the next frame.
         */
        private boolean initedOnce;
        private int lastWidth;
        private int lastHeight;
        private int lastLeft;
        private int lastTop;
        /**
         * May be null; when present it inherits the screen's storage once, at construction.
         */
        private final VariableStorage variableStorage;

        public ListEntry(TemplateScreen screen, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            this.screen = screen;
            this.list = list;
            this.entry = entry;
            this.variableStorage = variableStorage;

            if (variableStorage != null) {
                variableStorage.inherit(screen.getStorage(), false);
            }
        }

        @Override
        public @NotNull Component getNarration() {
            return Component.literal("Entry");
        }

        @Override
        protected void renderContent(GuiGraphics guiGraphics, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            // Scrolling changes top, so scrolling rebuilds the widgets on each frame where the row
            // moves.
            if (lastWidth != width || lastHeight != height || lastLeft != left || lastTop != top) {
                initedOnce = false;
                lastWidth = width;
                lastHeight = height;
                lastLeft = left;
                lastTop = top;
            }

            if (!initedOnce) {
                initedOnce = true;
                widgets.clear();
                for (ElementTemplate<?> element : entry.elements()) {
                    // Only widget-backed elements are drawn here; other element templates in the
                    // entry are skipped.
                    if (element instanceof WidgetElementTemplate ftbElement) {
                        widgets.add(ftbElement.createElement(screen, width, height, left, top, variableStorage));
                    }
                }
            }

            for (var widget : widgets) {
                // Each widget is drawn at the position it was created with, sized to the current
                // row.
                widget.draw(guiGraphics, list.theme, widget.posX, widget.posY, width, height);
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Any click selects the row before the callbacks run, so callbacks see this row as
            // selected.
            list.setSelected(this);

            // Two clicks within 250 ms, for example at 1000 and 1200, form a double click; the
            // second one then skips the selected callback.
            if (Util.getMillis() - lastClickTime < 250L) { // Handle double clicking
                // A double click runs the callbacks only when there is a callback and either no
                // gating variable is set or that variable passes for this row's storage.
                if ((entry.requiredDoubleClickVariable() == null || GuiUtils.shouldProcess(entry.requiredDoubleClickVariable(), variableStorage)) && entry.callback() != null) {
                    entry.runCallbacks(screen);
                }
            } else if (entry.selectedCallback() != null) { // Handle selection callback
                CallbackHolder.runCallbacks(screen, entry, entry.selectedCallback(), variableStorage);
            }

            // Updated after every click, so three quick clicks give two double clicks.
            lastClickTime = Util.getMillis();

            return false;
        }

        @Override
        public void setFocused(boolean focused) {
            // Gaining focus, such as through keyboard navigation, fires the same selected callback
            // as a single click; losing focus does nothing.
            if (focused && entry != null && entry.selectedCallback() != null) {
                CallbackHolder.runCallbacks(screen, entry, entry.selectedCallback(), variableStorage);
            }
        }

        public List<Widget> getWidgets() {
            return widgets;
        }

        /**
         * Check equality based on the ID of the entry
         * i.e. if the entry is the same
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ListEntry listEntry = (ListEntry) o;
            // Two rows are equal when their template ids are equal, which refreshEntries relies on
            // to keep the selection.
            return Objects.equals(entry.id(), listEntry.entry.id());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(entry.id());
        }
    }

    public static class EmptyHeader extends ListEntry {

        private final Component emptyEntry;
        /**
         * Holds the wrapped label for the last key and rebuilds it only when a key not equal to
         * the previous one is passed.
         */
        private final SingleKeyCache<MultilineStringWidget.CacheKey, MultiLineLabel> cache;

        public EmptyHeader(TemplateScreen screen, Component emptyEntry, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            super(screen, list, entry, variableStorage);
            this.emptyEntry = emptyEntry;
            this.cache = Util.singleKeyCache(key -> {
                // Keys from this class never set a row limit, so only the unlimited branch below
                // is reached.
                if (key.maxRows().isPresent()) {
                    return MultiLineLabel.create(Theme.DEFAULT.getFont(), key.maxWidth(), key.maxRows().getAsInt(), key.message());
                }
                return MultiLineLabel.create(Theme.DEFAULT.getFont(), key.message(), key.maxWidth());
            });
        }

        @Override
        protected void renderContent(GuiGraphics guiGraphics, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            // With no message the row stays blank.
            if (emptyEntry == null) {
                return;
            }

            Minecraft minecraft = Minecraft.getInstance();
            MultiLineLabel multiLineLabel = cache.getValue(getFreshCacheKey());
            // Centered on the whole screen's width, not the row; for top 50 and height 36 the
            // first line sits at y 63, with 12 pixels per line.
            multiLineLabel.renderCentered(guiGraphics, minecraft.screen.width / 2, top + (height - 9) / 2, 12, -1);
        }

        private MultilineStringWidget.CacheKey getFreshCacheKey() {
            // Wraps the message at 250 pixels with no row limit.
            return new MultilineStringWidget.CacheKey(emptyEntry, 250, OptionalInt.empty());
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Placeholder rows never take the click, so they are not selected through clicks.
            return false;
        }

        @Override
        public @NotNull Component getNarration() {
            return emptyEntry;
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality keeps a placeholder from matching any other placeholder or entry
            // during refreshEntries.
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    public static class LoadingHeader extends ListEntry {

        private static final Component LOADING_LABEL = Component.translatable("rgp_client.gui.loading_entries");

        public LoadingHeader(TemplateScreen screen, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            super(screen, list, entry, variableStorage);
        }

        @Override
        protected void renderContent(GuiGraphics guiGraphics, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            Minecraft minecraft = Minecraft.getInstance();

            // Centers the label on the screen's width; a 400 wide screen and a 100 wide label give
            // x 150.
            int labelX = (minecraft.screen.width - minecraft.font.width(LOADING_LABEL)) / 2;
            int labelY = top + (height - 9) / 2;
            guiGraphics.drawString(minecraft.font, LOADING_LABEL, labelX, labelY, -1, false);
            // The animated dots depend only on the current time, so they advance without any
            // stored state.
            String dots = LoadingDotsText.get(Util.getMillis());
            int dotsX = (minecraft.screen.width - minecraft.font.width(dots)) / 2;
            // The dots go on the next text row, 9 pixels below the label.
            int dotsY = labelY + 9;
            guiGraphics.drawString(minecraft.font, dots, dotsX, dotsY, -8355712, false);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Like the other placeholders, the loading row never takes a click.
            return false;
        }

        @Override
        public @NotNull Component getNarration() {
            return LOADING_LABEL;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    public static class ErrorHeader extends ListEntry {

        private static final Component ERROR_MESSAGE = Component.translatable("rgp_client.gui.error_loading_entries");
        private final SingleKeyCache<MultilineStringWidget.CacheKey, MultiLineLabel> cache;

        public ErrorHeader(TemplateScreen screen, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            super(screen, list, entry, variableStorage);
            // Same label cache as EmptyHeader, but always keyed on the fixed error message.
            this.cache = Util.singleKeyCache(key -> {
                if (key.maxRows().isPresent()) {
                    return MultiLineLabel.create(Theme.DEFAULT.getFont(), key.maxWidth(), key.maxRows().getAsInt(), key.message());
                }
                return MultiLineLabel.create(Theme.DEFAULT.getFont(), key.message(), key.maxWidth());
            });
        }

        @Override
        protected void renderContent(GuiGraphics guiGraphics, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            Minecraft minecraft = Minecraft.getInstance();
            MultiLineLabel multiLineLabel = cache.getValue(getFreshCacheKey());
            // Centered on the screen the same way as the empty message, with a different text
            // color.
            multiLineLabel.renderCentered(guiGraphics, minecraft.screen.width / 2, top + (height - 9) / 2, 12, -43691);
        }

        private MultilineStringWidget.CacheKey getFreshCacheKey() {
            return new MultilineStringWidget.CacheKey(ERROR_MESSAGE, 250, OptionalInt.empty());
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return false;
        }

        @Override
        public @NotNull Component getNarration() {
            return ERROR_MESSAGE;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    @Override
    protected int getScrollbarPosition() {
        // Moves the scrollbar 30 pixels further out, away from the wider rows.
        return super.getScrollbarPosition() + 30;
    }
}
