/*
 * Gson and Component helpers: a dotted-path lookup into nested JSON objects, a split of a
 * component's text at newlines, and the lenient parsing that LayoutParser uses for templates. The
 * parse methods turn read failures and a null result into JsonParseException, so callers get
 * either a value or an unchecked exception.
 */
package net.renretro.game.client.mod.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class JsonUtil {
    /**
     * Example: for {"a":{"b":1}}, "a.b" gives 1, while "a.b.c" and "a.x.y" give null, because the
     * walk stops once a step is not a JsonObject; a key that itself contains a dot cannot be
     * reached.
     */
    public static JsonElement getNestedElement(JsonObject object, String element) {
        if (!element.contains(".")) {
            // no nesting, so we don't have to split this into tokens
            return object.get(element);
        }

        // String.split drops trailing empty tokens, so "a." looks up just "a", while ".a" first
        // looks up the key "".
        String[] elements = element.split("\\.");

        Object current = object;

        for (String el : elements) {
            if (current instanceof JsonObject nested) {
                current = nested.get(el);
            } else {
                return null;
            }
        }

        return (JsonElement) current;
    }

    public static List<Component> splitComponent(Component component) {
        // Only the outer style is kept and sibling styles are lost, because getString flattens the
        // text; "a\n\nb" gives three components, the middle one empty.
        String[] parts = component.getString().split("\n");
        List<Component> components = new ArrayList<>();

        for (String part : parts) {
            components.add(Component.literal(part).setStyle(component.getStyle()));
        }

        return components;
    }

    public static <T> T fromJsonLenient(Gson gson, Reader reader, Class<T> type) {
        return fromJsonLenient(gson, reader, TypeToken.get(type));
    }

    public static <T> T fromJsonLenient(Gson gson, Reader reader, TypeToken<T> type) {
        T value;
        try {
            JsonReader jsonReader = new JsonReader(reader);
            // Lenient mode accepts comments, unquoted names and single-quoted strings.
            jsonReader.setLenient(true);
            value = gson.getAdapter(type).read(jsonReader);
        } catch (IOException e) {
            throw new JsonParseException(e);
        }

        // Reached when the input is the literal null; empty input already fails inside read and is
        // wrapped above.
        if (value == null) {
            throw new JsonParseException("JSON data was null or empty");
        }

        return value;
    }
}
