package net.renretro.game.client.mod.ui.repository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;

import net.minecraft.network.chat.Component;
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
        GsonBuilder builder = new GsonBuilder()
                .disableHtmlEscaping();

        LayoutTypes.registerTypeAdapter(builder);
        ElementTypes.registerTypeAdapter(builder);
        ElementCallbackTypes.registerTypeAdapter(builder);
        ListEntryLoaderTypes.registerTypeAdapter(builder);

        // Register Minecraft Component adapter.
        builder.registerTypeHierarchyAdapter(Component.class, new Component.SerializerAdapter());

        // Make enums lower case.
        builder.registerTypeAdapterFactory(new LowerCaseEnumTypeAdapterFactory());

        GSON = builder.create();
    }

    public static LayoutTemplate createTemplate(String json) {
        return GsonHelper.fromJson(GSON, json, LayoutTemplate.class, true);
    }

    public static LayoutTemplate createTemplate(InputStream json) {
        return GsonHelper.fromJson(GSON, new InputStreamReader(json), LayoutTemplate.class, true);
    }

    public static Gson getGson() {
        return GSON;
    }

}
