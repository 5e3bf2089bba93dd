/*
 * Holds a single Gson configured with the layout, element, callback and list-entry-loader type
 * adapters, the Minecraft text component and style serializers, and lowercase enum names. It turns
 * layout JSON from a string or a stream into a LayoutTemplate. init must run before createTemplate
 * or getGson, because GSON stays null until then.
 */
package net.renretro.game.client.mod.ui.repository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.LowerCaseEnumTypeAdapterFactory;
import net.renretro.game.client.mod.ui.loader.ListEntryLoaderTypes;
import net.renretro.game.client.mod.ui.template.callback.ElementCallbackTypes;
import net.renretro.game.client.mod.ui.template.element.ElementTypes;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.LayoutTypes;

public final class LayoutParser {

    private static Gson GSON;

    public static void init() {
        // HTML escaping is turned off so that characters such as < and = are written as they are
        // when this Gson serializes.
        GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
        LayoutTypes.registerTypeAdapter(gsonBuilder);
        ElementTypes.registerTypeAdapter(gsonBuilder);
        ElementCallbackTypes.registerTypeAdapter(gsonBuilder);
        ListEntryLoaderTypes.registerTypeAdapter(gsonBuilder);
        gsonBuilder.registerTypeHierarchyAdapter(Component.class, new Component.Serializer());
        gsonBuilder.registerTypeHierarchyAdapter(Style.class, new Style.Serializer());
        // Enum values are read and written by their lowercase names.
        gsonBuilder.registerTypeAdapterFactory(new LowerCaseEnumTypeAdapterFactory());
        GSON = gsonBuilder.create();
    }

    public static LayoutTemplate createTemplate(String json) {
        return GsonHelper.m_263467_(GSON, json, LayoutTemplate.class, true);
    }

    public static LayoutTemplate createTemplate(InputStream inputStream) {
        return GsonHelper.m_263475_(GSON, new InputStreamReader(inputStream), LayoutTemplate.class, true);
    }

    public static Gson getGson() {
        return GSON;
    }
}
