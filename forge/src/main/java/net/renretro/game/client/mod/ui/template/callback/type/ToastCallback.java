/*
 * Shows a toast built from the configured icon, title, content and display time when a template
 * element is pressed.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.MultilineToast;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class ToastCallback extends ElementCallback {
    private String icon;
    @SerializedName("display_time")
    private int displayTime = 5;
    private Component title;
    private Component content;

    public ToastCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Without an icon name, a null icon is passed; otherwise Icon.getIcon resolves the name.
        MultilineToast toast = MultilineToast.create(Minecraft.m_91087_(),
                this.icon == null ? null : Icon.getIcon(this.icon),
                this.displayTime * 1000,
                this.title,
                this.content
        );
        screen.getMinecraft().m_91300_().m_94922_(toast);
    }
}
