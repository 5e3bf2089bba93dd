package net.renretro.game.client.mod.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class JsonUtil {
    /**
     * Gets a nested element from a JSON object. In the following structure: {uhhh: {hi_guys: "hello"}}
     * to access hi_guys, use below:
     * JsonElement el = getNestedElement(obj, "uhhh.hi_guys");
     * if el is not a "leaf", such as an array or object, it will return the element.
     *
     * @param element the key of the supplied object. must be split through '.'
     * @param object the supplied object
     * @return the nested element, or null if not found
     */
    public static JsonElement getNestedElement(JsonObject object, String element) {
        // A key without a dot goes straight to JsonObject.get, which gives null when the key is
        // absent.
        if (!element.contains(".")) {
            return object.get(element);
        }
        // String.split drops trailing empty strings, so "a.b." resolves like "a.b", while "a..b"
        // looks up an empty key in the middle.
        String[] elements = element.split("\\.");
        Object current = object;
        for (String el : elements) {
            // Any non-object on the path, including a missing key, ends the walk with null. For
            // example, "a.b" on {a: 5} returns null instead of throwing.
            if (!(current instanceof JsonObject obj)) {
                return null;
            }
            current = obj.get(el);
        }
        return (JsonElement) current;
    }

    /**
     * Splits a component with newlines (\n) into a list of components. Each part gets the style of the
     * given component.
     * @param component The component with newlines
     * @return A list of components, with newlines extracted.
     */
    public static List<Component> splitComponent(Component component) {
        // Trailing empty parts are dropped, so "a\n\n" gives one component. getString returns
        // plain text, so formatting inside the original text is not kept.
        String[] parts = component.getString().split("\n");
        List<Component> components = new ArrayList<>();
        for (String part : parts) {
            components.add(Component.m_237113_(part).m_6270_(component.m_7383_()));
        }
        return components;
    }
}
