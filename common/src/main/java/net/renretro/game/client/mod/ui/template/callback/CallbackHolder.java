package net.renretro.game.client.mod.ui.template.callback;

import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * An element that can be the target of a callback.
 */
public interface CallbackHolder {
    /**
     * Retrieves the ID of the clickable element.
     */
    String getId();

    /**
     * Retrieves the callback, if present.
     */
    ElementCallback getCallback();

    /**
     * Runs the callbacks for this holder.
     */
    default void runCallbacks(TemplateScreen screen) {
        runCallbacks(screen, this, getCallback());
    }

    /**
     * Runs the callbacks for this holder.
     */
    static void runCallbacks(TemplateScreen screen, CallbackHolder holder, @Nullable ElementCallback callback) {
        runCallbacks(screen, holder, callback, screen.getStorage());
    }

    /**
     * Runs the callbacks for this holder.
     */
    static void runCallbacks(TemplateScreen screen, CallbackHolder holder, @Nullable ElementCallback callback, VariableStorage variableStorage) {
        if (callback == null) {
            return;
        }

        try {
            callback.onPress(screen, holder, variableStorage);
        } catch (Throwable t) {
            callback.onError(holder, t);
        }
    }
}
