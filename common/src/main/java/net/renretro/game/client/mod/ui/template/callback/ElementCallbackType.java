package net.renretro.game.client.mod.ui.template.callback;

import net.renretro.game.client.mod.util.CatalogType;
import net.renretro.game.client.mod.util.CatalogedBy;

/**
 * The type of {@link ElementCallback} for menu element callbacks. The registration in
 * {@link ElementCallbackTypes} also defines a type for the {@link net.renretro.game.client.mod.util.gson.PolymorphicTypeReader},
 * so the type of the element can be defined in a text file.
 */
@CatalogedBy(ElementCallbackTypes.class)
public class ElementCallbackType<T extends ElementCallback> extends CatalogType<T> {
    private final Factory<T> factory;

    public ElementCallbackType(String type, Class<T> classType, Factory<T> factory) {
        super(type, classType);
        this.factory = factory;
    }

    /**
     * Creates an instance of the callback.
     */
    public T create(String action) {
        return this.factory.create(action);
    }

    public interface Factory<T extends ElementCallback> {
        T create(String action);
    }
}
