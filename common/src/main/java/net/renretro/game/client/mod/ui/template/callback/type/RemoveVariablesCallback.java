/*
 * Handles a press by deleting the named entries from the shared VariableStorage, then optionally
 * chains a follow-up callback with the same screen, holder and storage.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class RemoveVariablesCallback extends ElementCallback {
	private String[] variables;
	@SerializedName("on_complete")
	private ElementCallback onComplete;

	public RemoveVariablesCallback(String action) {
		super(action);
	}

	@Override
	public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
		// Names are removed in array order, and the follow-up runs only after every removal, so it
		// sees the storage without them.
		for (String variable : variables) {
			variableStorage.remove(variable);
		}

		if(onComplete != null) {
			CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage);
		}
	}
}
