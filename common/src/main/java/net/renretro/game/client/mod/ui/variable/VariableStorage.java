/*
 * Holds the named values used for variable substitution in a concurrent map. Each storage starts
 * from the mod's global variables and then takes values from a map or a VariableHolder. A null
 * value is never kept, and inherit merges in another storage's entries, either replacing existing
 * keys or only filling gaps.
 */
package net.renretro.game.client.mod.ui.variable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renretro.game.client.mod.RocketClientMod;

public class VariableStorage {
    private final Map<String, Object> contents = new ConcurrentHashMap<>();

    public VariableStorage() {
        // Every constructor chains here, so global variables go in first and any later value under
        // the same key replaces them.
        RocketClientMod.getInstance().getGlobalVariables().populate(this);
    }

    public VariableStorage(Map<String, Object> objects) {
        this();
        objects.forEach(this::store);
    }

    public VariableStorage(VariableHolder holder) {
        this();
        // This is stored before the holder's variables, so a variable named id replaces the
        // holder's id.
        store("id", holder.getId());

        Map<String, Object> variables = holder.getVariables();
        if (variables == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : variables.entrySet()) {
            store(entry.getKey(), entry.getValue());
        }
    }

    public void store(String key, Object value) {
        // ConcurrentHashMap rejects null values, so null becomes a removal; storing null for a
        // global key drops that global from this storage.
        if (value == null) {
            contents.remove(key);
        } else {
            contents.put(key, value);
        }
    }

    public Map<String, Object> getContents() {
        return contents;
    }

    /**
     * The cast is unchecked, so a wrong type T fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public <T> T retrieve(String key) {
        return (T) contents.get(key);
    }

    public void remove(String key) {
        contents.remove(key);
    }

    public boolean contains(String key) {
        return contents.containsKey(key);
    }

    public void inherit(VariableStorage storage, boolean override) {
        for (Map.Entry<String, Object> entry : storage.contents.entrySet()) {
            if (override || !contents.containsKey(entry.getKey())) {
                contents.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
