/*
 * Lets Gson read a polymorphic base type: each JSON object names its subtype in a chosen field,
 * and that label selects the subtype whose normal adapter reads the whole object. Labels are
 * registered on the factory before Gson asks it for an adapter, because create copies the registry
 * at that moment and later registrations do not reach an existing adapter. The factory only reads;
 * writing throws.
 */
package net.renretro.game.client.mod.util.gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Reads and writes a base type whose JSON objects name their subtype in a field (e.g. {@code "type": "simple"}).
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<T> baseType;
    private final String typeFieldName;
    /**
     * Label-to-subtype registry; the LinkedHashMap keeps registration order.
     */
    private final Map<String, Class<? extends T>> subtypes = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        // putIfAbsent keeps the first registration, so a repeated label throws and leaves the
        // existing mapping in place.
        if (subtypes.putIfAbsent(label, type) != null) {
            throw new IllegalArgumentException("Label already registered: " + label);
        }
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base class is handled; returning null tells Gson to try other factories,
        // and subclasses requested directly use their own adapters.
        if (type.getRawType() != baseType) {
            return null;
        }
        Map<String, TypeAdapter<?>> delegates = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : subtypes.entrySet()) {
            // getDelegateAdapter skips this factory, so reading a subtype does not loop back into
            // this adapter.
            delegates.put(entry.getKey(), gson.getDelegateAdapter(this, TypeToken.get(entry.getValue())));
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // The object must carry the type field; a non-object element makes getAsJsonObject
                // throw.
                JsonElement label = element.getAsJsonObject().get(typeFieldName);
                if (label == null) {
                    throw new JsonParseException("Cannot read " + baseType.getSimpleName() + ": no field named " + typeFieldName);
                }
                // An element such as {"type": "simple", ...} uses the adapter registered under
                // "simple"; an unregistered label fails with a message naming it.
                TypeAdapter<?> delegate = delegates.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("Cannot read " + baseType.getSimpleName() + " of unknown " + typeFieldName + " '" + label.getAsString() + "'");
                }
                @SuppressWarnings("unchecked")
                R result = (R) delegate.fromJsonTree(element);
                return result;
            }

            @Override
            public void write(JsonWriter out, R value) {
                throw new UnsupportedOperationException("Layouts are only read");
            }
        }.nullSafe();
    }
}
