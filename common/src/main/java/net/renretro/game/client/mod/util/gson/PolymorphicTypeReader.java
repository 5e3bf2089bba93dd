/*
 * Builds a Gson type adapter factory for a polymorphic root type by registering each value that
 * CatalogType lists for a catalog class as a subtype with its label. applyTo installs that factory
 * on a GsonBuilder, so call it before the builder creates Gson.
 */
package net.renretro.game.client.mod.util.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import java.util.Collection;

import net.renretro.game.client.mod.util.CatalogType;

public final class PolymorphicTypeReader<T> {

    private final TypeAdapterFactory factory;

    public PolymorphicTypeReader(Class<T> rootType, Class<?> catalogType) {
        // The type name defaults to "type" when none is given.
        this(rootType, catalogType, "type");
    }

    public PolymorphicTypeReader(Class<T> rootType, Class<?> catalogType, String typeName) {
        final Collection<CatalogType<T>> values = CatalogType.getValues(catalogType);
        final RuntimeTypeAdapterFactory<T> typeAdapter = RuntimeTypeAdapterFactory.of(rootType, typeName);

        for (final CatalogType<T> type : values) {
            // Each catalog entry pairs its class with the label returned by getType.
            typeAdapter.registerSubtype(type.getClassType(), type.getType());
        }

        this.factory = typeAdapter;
    }

    public void applyTo(GsonBuilder builder) {
        builder.registerTypeAdapterFactory(factory);
    }
}
