/*
 * Copies text to the clipboard when an element is pressed, then runs the on_complete callback.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Allows an element to copy text to the user's clipboard. Also triggers the on_complete callback
 * if present.
 */
public class CopyToClipboardCallback extends ElementCallback {
    /**
     * Template text passed through VariableProcessor against the storage on each press, so it
     * reflects the values current at that moment.
     */
    private String content;
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public CopyToClipboardCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        String content = VariableProcessor.process(this.content, variableStorage);
        screen.getMinecraft().f_91068_.m_90911_(content);
        // This runs on_complete directly on the calling thread, and passes it to runCallbacks
        // without a null check.
        CallbackHolder.runCallbacks(screen, holder, this.onComplete, variableStorage);
    }
}
