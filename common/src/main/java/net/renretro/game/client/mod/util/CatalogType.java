/*
 * Pairs a string type key with a Class token, and finds every such pair for a root type by
 * reflection: the root's CatalogedBy annotation names a holder class whose VALUES field is read as
 * a collection.
 */
package net.renretro.game.client.mod.util;

import java.lang.reflect.Field;
import java.util.Collection;

public class CatalogType<T> {
    private final String type;
    private final Class<T> classType;

    public CatalogType(String type, Class<T> classType) {
        this.type = type;
        this.classType = classType;
    }

    public String getType() {
        return type;
    }

    public Class<T> getClassType() {
        return classType;
    }

    @SuppressWarnings("unchecked")
    public static <T> Collection<CatalogType<T>> getValues(Class<?> catalogType) {
        CatalogedBy catalogedBy = catalogType.getAnnotation(CatalogedBy.class);
        if (catalogedBy == null) {
            throw new IllegalArgumentException("Root type must be annotated with @CatalogedBy");
        }
        try {
            // VALUES must be static because it is read with a null receiver; a missing field or
            // denied access becomes a RuntimeException.
            Field valuesField = catalogedBy.value().getDeclaredField("VALUES");
            valuesField.setAccessible(true);
            // The cast is unchecked, so element types are not verified here.
            return (Collection<CatalogType<T>>) valuesField.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException("Failed to get values from catalog type", e);
        }
    }

}
