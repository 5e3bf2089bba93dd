/*
 * Builds the screen for a list layout: a ListScreen titled from this template, optionally seeded
 * with a caller's variables, run through the template's open hook, then returned inside a wrapper
 * that also holds this template's entries and the given list of entry templates.
 */
package net.renretro.game.client.mod.ui.template.layout.type;

import dev.ftb.mods.ftblibrary.ui.ContextMenu;
import dev.ftb.mods.ftblibrary.ui.Theme;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.list.IListScreen;
import net.renretro.game.client.mod.ui.template.layout.type.list.ListScreen;
import net.renretro.game.client.mod.ui.template.layout.type.list.RendererListScreenWrapper;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class ListLayoutTemplate
        extends AbstractListLayoutTemplate {
    public ListLayoutTemplate(String type, String id, Component title, List<ElementTemplate<?>> elements) {
        super(type, id, title, elements);
    }

    @Override
    public <T extends Screen & IListScreen> T createListScreen(@Nullable VariableStorage storage, List<ListEntryLoader.ListEntryTemplate> list) {
        ListScreen screen = new ListScreen(this.getTitle(), this);
        // With no storage given, the screen keeps only the variables it started with.
        if (storage != null) {
            screen.storage.inherit(storage, false);
        }
        screen.openContextMenu((ContextMenu)null);
        // The hook gets the screen's own storage, so values inherited just above are already
        // visible to it.
        this.onOpen(screen, screen.storage);
        // The caller receives the wrapper rather than the ListScreen, cast to whatever T it asked
        // for.
        return (T)new RendererListScreenWrapper(screen, Theme.DEFAULT, this.entries, list);
    }
}
