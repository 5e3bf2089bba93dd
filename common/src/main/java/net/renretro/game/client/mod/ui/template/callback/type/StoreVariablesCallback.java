/*
 * Stores a configured map of variables into the screen's variable storage when pressed, then hands
 * control to an optional follow-up callback. String values are first run through VariableProcessor
 * against the same storage, while other values are stored unchanged.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class StoreVariablesCallback extends ElementCallback {
	private Map<String, Object> variables;
	@SerializedName("on_complete")
	private ElementCallback onComplete;

	public StoreVariablesCallback(String action) {
		super(action);
	}

	@Override
	public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
		// Entries are stored one at a time, so a string processed later in the loop can already
		// see values stored earlier in it.
		for (Map.Entry<String, Object> entry : variables.entrySet()) {
			Object value = entry.getValue();
			variableStorage.store(entry.getKey(), value instanceof String text ? VariableProcessor.process(text, variableStorage) : value);
		}

		if(onComplete != null) {
			CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage);
		}
	}
}
