package net.renretro.game.client.mod.ui.template.callback;

import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Defines a callback to execute when an element is interacted with.
 */
public abstract class ElementCallback {
    private String action;

    public ElementCallback(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    /**
     * Handles presses for this callback.
     */
    public abstract void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage);

    /**
     * Handles errors thrown by this callback.
     */
    public void onError(@Nullable CallbackHolder holder, Throwable t) {
        if (holder == null) {
            RocketClientMod.getLogger().error("An error occurred when processing callback {}", action, t);
        } else {
            RocketClientMod.getLogger().error("An error occurred when processing callback {} for element {}", action, holder.getId(), t);
        }
    }
}
