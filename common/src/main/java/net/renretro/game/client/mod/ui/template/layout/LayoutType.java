/*
 * Cataloged descriptor for one kind of layout. Through CatalogType it pairs a type name and a
 * template class, and it adds a factory that builds templates of that class; create hands its
 * arguments straight to the factory.
 */
package net.renretro.game.client.mod.ui.template.layout;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.util.CatalogType;
import net.renretro.game.client.mod.util.CatalogedBy;

@CatalogedBy(LayoutTypes.class)
public class LayoutType<T extends LayoutTemplate>
        extends CatalogType<T> {
    private final Factory<T> factory;

    public LayoutType(String type, Class<T> classType, Factory<T> factory) {
        super(type, classType);
        this.factory = factory;
    }

    public T create(String type, String id, Component title, List<ElementTemplate<?>> buttons) {
        return this.factory.create(type, id, title, buttons);
    }

    /**
     * Its parameters match those of the LayoutTemplate constructor, so a subclass constructor
     * reference such as PendingLayoutTemplate::new fits it.
     */
    public interface Factory<T extends LayoutTemplate> {
        public T create(String type, String id, Component title, List<ElementTemplate<?>> buttons);
    }
}
