package net.renretro.game.client.mod.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class JsonUtil {
    public static JsonElement getNestedElement(JsonObject object, String element) {
        if (!element.contains(".")) {
            return object.get(element);
        }
        String[] elements = element.split("\\.");
        Object current = object;
        for (String el : elements) {
            if (!(current instanceof JsonObject obj)) {
                return null;
            }
            current = obj.get(el);
        }
        return (JsonElement) current;
    }

    public static List<Component> splitComponent(Component component) {
        String[] parts = component.getString().split("\n");
        List<Component> components = new ArrayList<>();
        for (String part : parts) {
            components.add(net.minecraft.network.chat.Component.m_237113_(part).m_6270_(component.m_7383_()));
        }
        return components;
    }
}
