// GraphQL model of the Rocket service: ContextValue.
package net.renretro.client.generated;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * Makes Gson use Adapter wherever a ContextValue is read, including each element of the
 * clientContext lists.
 */
@JsonAdapter(ContextValue.Adapter.class)
public interface ContextValue {
    String getKey();

    class Adapter implements JsonDeserializer<ContextValue> {
        @Override
        public ContextValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON null or a missing value gives null instead of an error.
            if (json == null || json.isJsonNull()) {
                return null;
            }
            if (!json.isJsonObject()) {
                throw new JsonParseException("ContextValue must be a JSON object: " + json);
            }
            JsonObject object = json.getAsJsonObject();
            JsonElement typeName = object.get("__typename");
            if (typeName == null || !typeName.isJsonPrimitive()) {
                throw new JsonParseException("ContextValue without __typename: " + json);
            }
            // Picks the concrete class from __typename. A new ContextValue implementation must be
            // added here, or its values fail with the default error.
            Class<? extends ContextValue> type = switch (typeName.getAsString()) {
                case "BoolContextValue" -> BoolContextValue.class;
                case "IntContextValue" -> IntContextValue.class;
                case "StringContextValue" -> StringContextValue.class;
                default -> throw new JsonParseException("Unknown ContextValue __typename: " + typeName.getAsString());
            };
            // The concrete classes carry no adapter of their own, so Gson reads them field by
            // field without coming back here. For example,
            // {"__typename":"IntContextValue","key":"k","intValue":3} gives an IntContextValue
            // whose intValue is 3, and __typename is ignored because no field matches it.
            return context.deserialize(json, type);
        }
    }
}
