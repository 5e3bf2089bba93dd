/*
 * Handles a press on a template element by resolving a link through variable substitution and
 * opening it with the platform's URI handler. The link is opened either directly or after a
 * vanilla confirmation screen. When confirmation is required, the screen shown before the press is
 * captured and restored once the user answers, whether or not the link was opened.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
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
     * Mapped from the JSON key "skip_confirmation"; defaults to showing the confirmation screen.
     */
    @SerializedName("skip_confirmation")
    private boolean skipConfirmation = false;

    public OpenLinkCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Placeholders are resolved against the storage on every press; this local shadows the raw
        // field, so the lambda below captures the resolved link.
        String link = VariableProcessor.process(this.link, variableStorage);

        if (!this.skipConfirmation) {
            // Captured before the confirmation screen replaces it, so the answer callback can
            // return to it.
            final Screen currentScreen = Minecraft.getInstance().screen;
            BooleanConsumer callback = result -> {
                // True means the user accepted the link; on refusal nothing is opened, but the
                // previous screen is still restored.
                if (result) {
                    try {
                        Util.getPlatform().openUri(link);
                    } catch (Exception e) {
                        RocketClientMod.getLogger().error("An error occurred opening link", e);
                    }
                }

                Minecraft.getInstance().setScreen(currentScreen);
            };

            if (this.title != null) {
                Minecraft.getInstance().setScreen(new ConfirmLinkScreen(callback, title, link, true));
            } else {
                Minecraft.getInstance().setScreen(new ConfirmLinkScreen(callback, link, true));
            }
        } else {
            Util.getPlatform().openUri(link);
        }
    }
}
