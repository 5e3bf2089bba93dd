/*
 * Holds one shared Gson set up to read layout templates, with type adapters for layouts, elements,
 * element callbacks and list-entry loaders, a Component adapter and lower-case enum names. init
 * must run before createTemplate or getGson; until then GSON is null, so parsing fails with a
 * NullPointerException. Both createTemplate overloads parse leniently through JsonUtil and throw
 * JsonParseException on read errors or a null result.
 */
package net.renretro.game.client.mod.ui.repository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.loader.ListEntryLoaderTypes;
import net.renretro.game.client.mod.ui.template.callback.ElementCallbackTypes;
import net.renretro.game.client.mod.ui.template.element.ElementTypes;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.LayoutTypes;
import net.renretro.game.client.mod.util.JsonUtil;
import net.renretro.game.client.mod.util.gson.ComponentGsonAdapter;
import net.renretro.game.client.mod.util.gson.LowerCaseEnumTypeAdapterFactory;

public final class LayoutParser {

	/**
	 * Replaced by each call to init.
	 */
	private static Gson GSON;

	public static void init() {
		var builder = new GsonBuilder()
				.disableHtmlEscaping();

		LayoutTypes.registerTypeAdapter(builder);
		ElementTypes.registerTypeAdapter(builder);
		ElementCallbackTypes.registerTypeAdapter(builder);
		ListEntryLoaderTypes.registerTypeAdapter(builder);

		// Register Minecraft Component adapter.
		builder.registerTypeHierarchyAdapter(Component.class, new ComponentGsonAdapter());

		// Make enums lower case.
		builder.registerTypeAdapterFactory(new LowerCaseEnumTypeAdapterFactory());

		GSON = builder.create();
	}

	public static LayoutTemplate createTemplate(String json) {
		return JsonUtil.fromJsonLenient(GSON, new StringReader(json), LayoutTemplate.class);
	}

	/**
	 * The stream is decoded with the platform default charset and is not closed here; the caller
	 * keeps ownership of it.
	 */
	public static LayoutTemplate createTemplate(InputStream inputStream) {
		return JsonUtil.fromJsonLenient(GSON, new InputStreamReader(inputStream), LayoutTemplate.class);
	}

	public static Gson getGson() {
		return GSON;
	}
}
