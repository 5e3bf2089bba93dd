/*
 * A scrolling, selectable list whose rows are built from AbstractListLayoutTemplate entries. Each
 * ListEntry turns its template's widget elements into FTB widgets on its first draw, and again
 * whenever its row geometry changes, then draws them with the list's theme. A click selects the
 * row and runs the template's selected callbacks; a quick second click runs its main callbacks
 * instead. EmptyHeader and LoadingHeader are placeholder rows that only draw text and ignore
 * clicks. refreshEntries swaps in a new set of rows and keeps the selection when an entry with the
 * same id survives.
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

import org.jetbrains.annotations.Nullable;

public class ListLayoutList extends ObjectSelectionList<ListLayoutList.ListEntry> {
    private final Theme theme;

    public ListLayoutList(Minecraft minecraft, int width, int height, Theme theme) {
        // Default geometry: the row area starts at 44 and stops 64 above the bottom, with 36 per
        // row. A height of 240 therefore leaves the area from 44 to 176.
        this(minecraft, width, height, 44, height - 64, 36, theme);
    }

    public ListLayoutList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight, Theme theme) {
        super(minecraft, width, height, top, bottom, itemHeight);
        this.theme = theme;
    }

    @Override
    public int m_7085_(ListEntry entry) {
        return super.m_7085_(entry);
    }

    @Override
    public int m_5759_() {
        // Widens the rows beyond the default width
        return super.m_5759_() + 85;
    }

    /**
     * Rows compare by template id, so a rebuilt row for the same id counts as the same row.
     */
    public void refreshEntries(List<ListEntry> newEntries) {
        // The selection is read only after the rows are replaced. A header row uses identity
        // equality, so it never matches a new row and its selection is dropped. Example: if the
        // row with id "a" was selected and the new set holds a fresh row with id "a", that fresh
        // object becomes selected and its selected callbacks run.
        this.m_6702_().clear();
        // Add all the new entries
        this.m_6702_().addAll(newEntries);

        // Determine the current selected entry
        var prevSelected = m_93511_();
        // Clear the selection if the selected entry was removed
        if (prevSelected != null && !newEntries.contains(prevSelected)) {
            // The previously selected row has no equal in the new set, so null is passed and no
            // callback runs.
            this.m_6987_(null);
        } else if (prevSelected != null) {
            // Find the equivalent entry from the new set (entries compare by id)
            ListEntry newSelected = newEntries.stream().filter(e -> e.equals(prevSelected)).findFirst().orElse(null);
            // The new object becomes selected rather than the old one, so later clicks use its
            // storage. Its callbacks still run against the old row's screen.
            this.m_6987_(newSelected);
            // Now if this new selection has a selected callback, run it
            if (newSelected != null && newSelected.entry.selectedCallback() != null)
                CallbackHolder.runCallbacks(prevSelected.screen, newSelected.entry, newSelected.entry.selectedCallback(), newSelected.variableStorage);
        }
    }

    /**
     * One list row. It holds the template entry, an optional per-row VariableStorage, and the
     * widgets last built for the row's geometry.
     */
    public static class ListEntry extends ObjectSelectionList.Entry<ListEntry> {
        private final TemplateScreen screen;
        private final ListLayoutList list;
        private final AbstractListLayoutTemplate.ListEntry entry;
        /**
         * Time of the previous click, compared with the next click to detect a double click.
         */
        private long lastClickTime;
        private final List<Widget> widgets = new ArrayList<>();
        private boolean initedOnce;
        /**
         * The geometry the current widgets were built for. Any difference forces a rebuild.
         */
        private int lastWidth, lastHeight, lastLeft, lastTop;
        private final VariableStorage variableStorage;

        public ListEntry(TemplateScreen screen, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            this.screen = screen;
            this.list = list;
            this.entry = entry;
            this.variableStorage = variableStorage;
            // When a row storage is present, it is given the screen's storage through inherit
            // before any widget is built. Without one, elements receive null storage.
            if (variableStorage != null)
                variableStorage.inherit(screen.getStorage(), false);
        }

        public Component m_142172_() {
            return Component.m_237113_("Entry");
        }

        public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            // First we need to check if the size has changed
            if (this.lastWidth != width || this.lastHeight != height || this.lastLeft != left || this.lastTop != top) {
                this.initedOnce = false;
                this.lastWidth = width;
                this.lastHeight = height;
                this.lastLeft = left;
                this.lastTop = top;
            }

            if (!this.initedOnce) {
                this.initedOnce = true;
                this.widgets.clear();
                // First we need to get the elements and create our widgets from them
                for (var element : this.entry.elements()) {
                    if (element instanceof WidgetElementTemplate ftbElement) {
                        // left and top are passed as offsets, so each element lands inside this
                        // row's rectangle.
                        this.widgets.add(ftbElement.createElement(this.screen, width, height, left, top, this.variableStorage));
                    }
                }
            }

            // We are all setup now so draw the widgets
            for (var widget : this.widgets) {
                // Each widget draws at its own stored position, but with the row's full width and
                // height.
                widget.draw(guiGraphics, this.list.theme, widget.posX, widget.posY, width, height);
            }
        }

        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // The row becomes selected on every click, before any callback runs.
            this.list.m_6987_(this);

            // Check for double click
            if (Util.m_137550_() - this.lastClickTime < 250L) {
                // We have a double click so lets see if we have a double click requirement
                if (this.entry.requiredDoubleClickVariable() == null || GuiUtils.shouldProcess(this.entry.requiredDoubleClickVariable(), this.variableStorage)) {
                    // We can process the callbacks
                    if (this.entry.callback() != null) {
                        // Reached only on a second click less than 250 ms after the previous one,
                        // and only when no double-click variable is required or
                        // GuiUtils.shouldProcess accepts it. entry.callback() is only checked for
                        // null here; the callbacks themselves run through the entry.
                        this.entry.runCallbacks(this.screen);
                    }
                }
            } else if (this.entry.selectedCallback() != null) {
                // A single click runs only the selected callbacks, using this row's storage.
                CallbackHolder.runCallbacks(this.screen, this.entry, this.entry.selectedCallback(), this.variableStorage);
            }

            // Updated on every click. Clicks at 1000, 1200 and 1400 ms therefore make both the
            // second and the third click double clicks.
            this.lastClickTime = Util.m_137550_();
            // Returns false whatever callbacks ran.
            return false;
        }

        public void m_93692_(boolean focused) {
            // Gaining focus runs the same selected callbacks as a single click. Losing focus does
            // nothing.
            if (focused && this.entry != null && this.entry.selectedCallback() != null) {
                CallbackHolder.runCallbacks(this.screen, this.entry, this.entry.selectedCallback(), this.variableStorage);
            }
        }

        public List<Widget> getWidgets() {
            return this.widgets;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListEntry listEntry = (ListEntry) o;
            // Rows match by template id alone, which refreshEntries relies on. Two rows whose ids
            // are both null compare equal.
            return Objects.equals(this.entry.id(), listEntry.entry.id());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(this.entry.id());
        }
    }

    /**
     * A placeholder row that shows the emptyEntry message centred across the screen and cannot be
     * clicked.
     */
    public static class EmptyHeader extends ListEntry {
        private final Component emptyEntry;
        /**
         * Keeps the last wrapped label for one key, so the text is rewrapped only when the key
         * changes.
         */
        private final SingleKeyCache<MultilineStringWidget.CacheKey, MultiLineLabel> cache;

        public EmptyHeader(TemplateScreen screen, Component emptyEntry, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            super(screen, list, entry, variableStorage);
            this.emptyEntry = emptyEntry;
            // A key with a row limit builds a label capped at that many rows. Otherwise the label
            // takes as many lines as the text needs.
            this.cache = Util.m_269175_((key) -> key.maxRows().isPresent() ? MultiLineLabel.m_94345_(Theme.DEFAULT.getFont(), key.message(), key.maxWidth(), key.maxRows().getAsInt()) : MultiLineLabel.m_94341_(Theme.DEFAULT.getFont(), key.message(), key.maxWidth()));
        }

        @Override
        public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            if (this.emptyEntry == null) return; // Nothing to draw without a message
            // The text is centred on half of minecraft.f_91080_.f_96543_. Vertically it starts at
            // top + (height - 9) / 2, which is 13 below the row top for a 36-high row.
            Minecraft minecraft = Minecraft.m_91087_();
            // Check if we have the entry in the cache
            MultiLineLabel multiLineLabel = this.cache.m_269185_(this.getFreshCacheKey());

            // Centered on the screen width, with a line height of 12
            multiLineLabel.m_6514_(guiGraphics, minecraft.f_91080_.f_96543_ / 2, top + (height - 9) / 2, 12, 0xFFFFFF);
        }

        /**
         * A new key is made every frame from the same fields. The width is always 250 with no row
         * limit, so the cache function always takes its unlimited branch.
         */
        private MultilineStringWidget.CacheKey getFreshCacheKey() {
            return new MultilineStringWidget.CacheKey(this.emptyEntry, 250, OptionalInt.empty());
        }

        @Override
        public Component m_142172_() {
            return this.emptyEntry;
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return false; // Disable interactions
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality keeps a placeholder from matching any other row, so refreshEntries
            // never carries a selection over to a new placeholder.
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    /**
     * A placeholder row that shows a translated loading label with animated dots beneath it.
     * Clicks are ignored.
     */
    public static class LoadingHeader extends ListEntry {
        private static final Component LOADING_LABEL = Component.m_237115_("rgp_client.gui.loading_entries");

        public LoadingHeader(TemplateScreen screen, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            super(screen, list, entry, variableStorage);
        }

        @Override
        public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            // Both texts are centred on minecraft.f_91080_.f_96543_ rather than on the row's left
            // and width. With a value of 320 there and a label 100 wide, the label starts at x
            // 110.
            Minecraft minecraft = Minecraft.m_91087_();
            // Centered relative to the full screen width
            int labelX = (minecraft.f_91080_.f_96543_ - minecraft.f_91062_.m_92852_(LOADING_LABEL)) / 2;
            int labelY = top + (height - 9) / 2;

            guiGraphics.m_280614_(minecraft.f_91062_, LOADING_LABEL, labelX, labelY, 16777215, false);

            // Animating dots
            String dots = LoadingDotsText.m_232744_(Util.m_137550_());
            int dotsX = (minecraft.f_91080_.f_96543_ - minecraft.f_91062_.m_92895_(dots)) / 2;
            // The dots sit 9 below the label. The label itself starts (height - 9) / 2 below the
            // row top, for example 13 for a 36-high row.
            int dotsY = labelY + 9;

            // Dots are drawn in grey below the label
            guiGraphics.m_280056_(minecraft.f_91062_, dots, dotsX, dotsY, 8421504, false);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return false; // Non-interactive
        }

        @Override
        public Component m_142172_() {
            return LOADING_LABEL;
        }

        @Override
        public boolean equals(Object o) {
            // Uses identity equality, as EmptyHeader does, for the same reason.
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    @Override
    protected int m_5756_() {
        // Moves the scrollbar further to the right
        return super.m_5756_() + 30;
    }
}
