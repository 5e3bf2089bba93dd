/*
 * Binds a catalog name and template class to a factory, so that callers can build element
 * templates from one registered type object. Every create call passes its arguments straight
 * through to the stored factory.
 */
package net.renretro.game.client.mod.ui.template.element;

import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.util.CatalogType;
import net.renretro.game.client.mod.util.CatalogedBy;

@CatalogedBy(ElementTypes.class)
public class ElementType<T extends ElementTemplate<?>> extends CatalogType<T> {

    private final Factory<T> factory;

    public ElementType(String type, Class<T> clazz, Factory<T> factory) {
        super(type, clazz);
        this.factory = factory;
    }

    /**
     * Nothing here checks the type argument against this type's own name.
     */
    public T create(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        return factory.create(type, id, position, callback);
    }

    public interface Factory<T extends ElementTemplate<?>> {

        T create(String type, String id, ElementTemplate.Position position, ElementCallback callback);
    }
}
