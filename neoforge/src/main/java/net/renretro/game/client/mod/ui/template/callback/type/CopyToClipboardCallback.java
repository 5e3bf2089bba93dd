/*
 * Copies text to the system clipboard when its element is pressed, after filling in variables from
 * the screen's storage, then runs any follow-up callbacks.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class CopyToClipboardCallback extends ElementCallback {

    private String content;

    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public CopyToClipboardCallback(String cmd) {
        super(cmd);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage storage) {
        // The configured template field is never changed; each press processes it again, so the
        // copied text reflects the storage values at that moment.
        String content = VariableProcessor.process(this.content, storage);

        screen.getMinecraft().keyboardHandler.setClipboard(content);

        // Runs synchronously, right after the clipboard is set.
        CallbackHolder.runCallbacks(screen, holder, onComplete, storage);
    }

}
