/*
 * Common contract for turning a JSON object into one named value, with every built-in loader
 * looked up by its key.
 */
package net.renretro.game.client.mod.ui.template.callback.type.variable;

import com.google.gson.JsonObject;

import java.util.Map;

public interface VariableLoader<T> {

    Map<String, VariableLoader<?>> LOADERS = Map.of("startable", StartableVariableLoader.INSTANCE,
            "world_count", WorldCountVariableLoader.INSTANCE);

    T load(JsonObject json);
}
