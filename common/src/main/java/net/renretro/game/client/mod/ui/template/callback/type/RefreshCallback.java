/*
 * Handles a press by refreshing the current template screen, using a narrower list refresh unless
 * the JSON flag also asks for the list entries.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.list.ListScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class RefreshCallback extends ElementCallback {
	/**
	 * Read from the refresh_list_entries key; a missing key leaves it false.
	 */
	@SerializedName("refresh_list_entries")
	private boolean refreshListEntries;

	public RefreshCallback(String action) {
		super(action);
	}

	@Override
	public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
		// Only a ListScreen with the flag unset gets refresh(false); any other screen, or a
		// ListScreen with the flag set, reaches screen.refresh().
		if (!refreshListEntries && screen instanceof ListScreen listScreen) {
			listScreen.refresh(false);
			return;
		}

		screen.refresh();
	}
}
