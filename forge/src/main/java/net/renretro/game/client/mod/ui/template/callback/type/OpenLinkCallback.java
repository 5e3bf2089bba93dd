/*
 * Handles a press on a templated UI element by resolving the link's variables from the storage and
 * opening the result. With skip_confirmation set, the link goes straight to m_137646_; otherwise a
 * ConfirmLinkScreen is shown first, and its answer decides whether the link opens. Either way the
 * confirm path hands the screen captured before the dialog back to m_91152_.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class OpenLinkCallback extends ElementCallback {
    private Component title;
    private String link;

    /**
     * A missing key leaves this false, so the confirmation dialog is shown by default.
     */
    @SerializedName("skip_confirmation")
    private boolean skipConfirmation = false;

    public OpenLinkCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Resolved once per press, so the dialog shows the same string that is later opened.
        String link = VariableProcessor.process(this.link, variableStorage);

        if (!skipConfirmation) {
            // Captured before the dialog replaces it, so the lambda can restore it after either
            // answer.
            var currentScreen = Minecraft.m_91087_().f_91080_;

            BooleanConsumer callback = result -> {
                if (result) {
                    // A failure is logged, and the earlier screen is still restored below.
                    try {
                        Util.m_137581_().m_137646_(link);
                    } catch (Exception e) {
                        RocketClientMod.getLogger().error("An error occurred opening link", e);
                    }
                }

                Minecraft.m_91087_().m_91152_(currentScreen);
            };

            // Without a title, the constructor that takes no title component is used.
            if (title != null) {
                Minecraft.m_91087_().m_91152_(new ConfirmLinkScreen(callback, title, link, true));
            } else {
                Minecraft.m_91087_().m_91152_(new ConfirmLinkScreen(callback, link, true));
            }
        } else {
            // There is no catch here, so an exception reaches the caller of onPress.
            Util.m_137581_().m_137646_(link);
        }
    }
}
