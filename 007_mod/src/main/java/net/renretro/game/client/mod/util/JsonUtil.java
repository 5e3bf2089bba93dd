package net.renretro.game.client.mod.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class JsonUtil {
    public static JsonElement getNestedElement(JsonObject object, String element) {
        if (!element.contains(".")) {
            // no nesting, so we don't have to split this into tokens
            return object.get(element);
        }
        String[] elements = element.split("\\.");
        Object o = object;
        for (String el : elements) {
            if (!(o instanceof JsonObject obj)) {
                return null;
            }
            o = obj.get(el);
        }
        return (JsonElement) o;
    }

    public static List<Component> splitComponent(Component component) {
        final String[] parts = component.getString().split("\n");
        final List<Component> components = new ArrayList<>();

        for (String part : parts) {
            components.add(Component.literal(part).setStyle(component.getStyle()));
        }

        return components;
    }
}
