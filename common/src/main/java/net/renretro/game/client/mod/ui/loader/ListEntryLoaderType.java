/*
 * Registers a kind of list entry loader as a catalog entry, pairing its type name and class with a
 * factory; create hands the type string and entry template straight to that factory to build a new
 * loader.
 */
package net.renretro.game.client.mod.ui.loader;

import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate.ListEntry;
import net.renretro.game.client.mod.util.CatalogType;
import net.renretro.game.client.mod.util.CatalogedBy;

@CatalogedBy(ListEntryLoaderTypes.class)
public class ListEntryLoaderType<T extends ListEntryLoader> extends CatalogType<T> {
    private final Factory<T> factory;

    public ListEntryLoaderType(String type, Class<T> classType, Factory<T> factory) {
        super(type, classType);
        this.factory = factory;
    }

    public T create(String type, ListEntry entryTemplate) {
        return this.factory.create(type, entryTemplate);
    }

    public interface Factory<T extends ListEntryLoader> {

        T create(String type, ListEntry entryTemplate);

    }
}
