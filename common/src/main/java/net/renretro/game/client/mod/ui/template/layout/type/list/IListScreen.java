/*
 * Contract for a screen holding a ListLayoutList, linking it to its TemplateScreen and accepting a
 * consumer for that list.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import java.util.function.Consumer;

import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;

public interface IListScreen {

    /**
     * May return null until the list is set, but once non-null it never becomes null again.
     */
    @MonotonicNonNull
    ListLayoutList getList();

    TemplateScreen getTemplateScreen();

    void onListCreate(Consumer<ListLayoutList> listConsumer);
}
