package net.renretro.game.client.mod.ui.template.layout.type.list;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.ui.widget.MultilineStringWidget;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.SingleKeyCache;

import org.jetbrains.annotations.Nullable;

public class ListLayoutList extends ObjectSelectionList<ListLayoutList.ListEntry> {

    private final Theme theme;

    public ListLayoutList(Minecraft minecraft, int width, int height, Theme theme) {
        this(minecraft, width, height, 44, height - 64, 36, theme);
    }

    public ListLayoutList(Minecraft minecraft, int width, int height, int topOffset, int bottomOffset, int rowHeight, Theme theme) {
        super(minecraft, width, height, topOffset, bottomOffset, rowHeight);

        this.theme = theme;
    }

    @Override
    public int m_7085_(ListLayoutList.ListEntry entry) {
        return super.m_7085_(entry);
    }

    @Override
    public int m_5759_() {
        return super.m_5759_() + 85;
    }

    public void refreshEntries(List<ListLayoutList.ListEntry> newEntries) {
        m_6702_().clear();

        // Add all the new entries
        m_6702_().addAll(newEntries);

        // Determine the current selected entry
        ListEntry prevSelected = m_93511_();

        // Clear the selection if the selected entry was removed
        if (prevSelected != null && !newEntries.contains(prevSelected)) {
            m_6987_(null);
        } else if (prevSelected != null) {
            ListEntry newSelected = newEntries.stream().filter(e -> e.equals(prevSelected)).findFirst().orElse(null);

            m_6987_(newSelected);

            // Now if this new selection has a selected callback, run it
            if (newSelected != null && newSelected.entry.selectedCallback() != null) {
                CallbackHolder.runCallbacks(prevSelected.screen, newSelected.entry, newSelected.entry.selectedCallback(), newSelected.variableStorage);
            }
        }
    }

    public static class ListEntry extends ObjectSelectionList.Entry<ListLayoutList.ListEntry> {
        private final TemplateScreen screen;
        private final ListLayoutList list;
        private final AbstractListLayoutTemplate.ListEntry entry;
        private long lastClickTime;
        private final List<Widget> widgets = new ArrayList<>();
        private boolean initedOnce;
        private int lastWidth;
        private int lastHeight;
        private int lastLeft;
        private int lastTop;

        private final VariableStorage variableStorage;

        public ListEntry(TemplateScreen screen, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            this.screen = screen;
            this.list = list;
            this.entry = entry;
            this.variableStorage = variableStorage;

            if (variableStorage != null) variableStorage.inherit(screen.getStorage(), false);
        }

        @Override
        public Component m_142172_() {
            return new TextComponent("Entry");
        }

        @Override
        public void m_6311_(PoseStack guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            // First we need to check if the size has changed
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
                // First we need to get the elements and create our widgets from them
                for (ElementTemplate<?> element : entry.elements()) {
                    if (element instanceof WidgetElementTemplate ftbElement) {
                        widgets.add(ftbElement.createElement(screen, width, height, left, top, variableStorage));
                    }
                }
            }
            // We are all setup now so draw the widgets
            for (Widget widget : widgets) {
                widget.draw(guiGraphics, list.theme, widget.posX, widget.posY, width, height);
            }
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            list.m_6987_(this);

            if (Util.m_137550_() - lastClickTime < 250L) {
                // We have a double click so lets see if we have a double click requirement
                if (entry.requiredDoubleClickVariable() == null || GuiUtils.shouldProcess(entry.requiredDoubleClickVariable(), variableStorage)) {
                    // We can process the callbacks
                    if (entry.callback() != null) {
                        entry.runCallbacks(screen);
                    }
                }
            } else {
                if (entry.selectedCallback() != null) {
                    CallbackHolder.runCallbacks(screen, entry, entry.selectedCallback(), variableStorage);
                }
            }

            lastClickTime = Util.m_137550_();
            return false;
        }

        @Override
        public boolean m_5755_(boolean focused) {
            if (focused) {
                if (entry != null) {
                    if (entry.selectedCallback() != null) {
                        CallbackHolder.runCallbacks(screen, entry, entry.selectedCallback(), variableStorage);
                    }
                }
            }
            return false;
        }

        public List<Widget> getWidgets() {
            return widgets;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ListEntry listEntry = (ListEntry) o;
            return Objects.equals(entry.id(), listEntry.entry.id());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(entry.id());
        }
    }

    public static class EmptyHeader extends ListLayoutList.ListEntry {
        private final Component emptyEntry;
        private final SingleKeyCache<MultilineStringWidget.CacheKey, MultiLineLabel> cache;

        public EmptyHeader(TemplateScreen screen, Component emptyEntry, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            super(screen, list, entry, variableStorage);
            this.emptyEntry = emptyEntry;

            this.cache = new SingleKeyCache<>((key) -> {
                return key.maxRows().isPresent() ? MultiLineLabel.m_94345_(Theme.DEFAULT.getFont(), key.message(), key.maxWidth(), key.maxRows().getAsInt()) : MultiLineLabel.m_94341_(Theme.DEFAULT.getFont(), key.message(), key.maxWidth());
            });
        }

        @Override
        public void m_6311_(PoseStack guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            if (emptyEntry == null) return;

            Minecraft minecraft = Minecraft.m_91087_();

            // Check if we have the entry in the cache
            MultiLineLabel multiLineLabel = this.cache.getValue(getFreshCacheKey());
            multiLineLabel.m_6514_(guiGraphics, minecraft.f_91080_.f_96543_ / 2, top + (height - minecraft.f_91062_.f_92714_) / 2, 12, 16777215);
        }

        private MultilineStringWidget.CacheKey getFreshCacheKey() {
            return new MultilineStringWidget.CacheKey(this.emptyEntry, 250, OptionalInt.empty());
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return false;
        }

        @Override
        public Component m_142172_() {
            return this.emptyEntry;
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

    public static class LoadingHeader extends ListLayoutList.ListEntry {
        private static final Component LOADING_LABEL = new TranslatableComponent("rgp_client.gui.loading_entries");

        public LoadingHeader(TemplateScreen screen, ListLayoutList list, AbstractListLayoutTemplate.ListEntry entry, @Nullable VariableStorage variableStorage) {
            super(screen, list, entry, variableStorage);
        }

        @Override
        public void m_6311_(PoseStack guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            Minecraft minecraft = Minecraft.m_91087_();
            int leftPos = (minecraft.f_91080_.f_96543_ - minecraft.f_91062_.m_92852_(LOADING_LABEL)) / 2;
            int topPos = top + (height - minecraft.f_91062_.f_92714_) / 2;

            minecraft.f_91062_.m_92889_(guiGraphics, LOADING_LABEL, leftPos, topPos, 16777215);
            String s = GuiUtils.getLoadingDots(Util.m_137550_());
            leftPos = (minecraft.f_91080_.f_96543_ - minecraft.f_91062_.m_92895_(s)) / 2;
            topPos += minecraft.f_91062_.f_92714_;
            minecraft.f_91062_.m_92883_(guiGraphics, s, leftPos, topPos, 8421504);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return false;
        }

        @Override
        public Component m_142172_() {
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

    @Override
    protected int m_5756_() {
        return super.m_5756_() + 30;
    }
}
