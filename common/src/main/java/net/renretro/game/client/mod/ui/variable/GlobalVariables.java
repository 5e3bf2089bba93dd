/*
 * Keeps a map of global variables built from typed context values and copies it, together with
 * fixed pack details from the client mod, into a VariableStorage. Values passed to update only
 * reach a storage on a later populate call.
 */
package net.renretro.game.client.mod.ui.variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import net.renretro.client.generated.BoolContextValue;
import net.renretro.client.generated.ContextValue;
import net.renretro.client.generated.IntContextValue;
import net.renretro.client.generated.StringContextValue;
import net.renretro.game.client.mod.RocketClientMod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Slf4j
public class GlobalVariables {
    private final Map<String, Object> globalVariables = new HashMap<>();

    /**
     * Pack details are stored before the accumulated map, so a context key such as "version" is
     * handed to the storage after the built-in value.
     */
    public void populate(VariableStorage storage) {
        RocketClientMod mod = RocketClientMod.getInstance();
        storage.store("modpackId", mod.getModpackId());
        storage.store("packId", mod.getPackMetadata().getId());
        storage.store("version", mod.getPackMetadata().getVersion().getName());
        // The numeric version id is stored as text, unlike int context values, which keep their
        // integer type.
        storage.store("versionId", Integer.toString(mod.getPackMetadata().getVersion().getId()));
        globalVariables.forEach(storage::store);
    }

    /**
     * A null list is ignored, other ContextValue subtypes are skipped, and a repeated key keeps
     * the last value in list order.
     */
    public void update(@Nullable List<@NotNull ContextValue> contextValues) {
        if (contextValues == null) {
            return;
        }

        contextValues.forEach(contextValue -> {
            if (contextValue instanceof IntContextValue intContextValue) {
                update(intContextValue.getKey(), intContextValue.getIntValue());
            } else if (contextValue instanceof BoolContextValue boolContextValue) {
                update(boolContextValue.getKey(), boolContextValue.getBoolValue());
            } else if (contextValue instanceof StringContextValue stringContextValue) {
                update(stringContextValue.getKey(), stringContextValue.getStringValue());
            }
        });
    }

    private void update(@NotNull String key, @NotNull Object value) {
        log.trace("Updating global variable: {} -> {}", key, value);
        globalVariables.put(key, value);
    }
}
