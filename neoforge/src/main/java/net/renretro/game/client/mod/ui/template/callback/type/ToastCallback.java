/*
 * Shows a MultilineToast with an optional icon, a title and content when an element is pressed,
 * without reading the template screen, holder or variable storage.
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

/**
 * Creates a toast message
 *
 * <br /><br />
 * Template usage: {@code
 * <button>
 *     <callback action="toast">
 *        <properties>
 *            <icon>minecraft:item/diamond</icon>
 *            <title><literal>Hello World</literal></title>
 *            <content><literal>This is the content</literal></content>
 *        </properties>
 *     </callback>
 * </button>
 * }
 * <br /><br />
 */
public class ToastCallback extends ElementCallback {
    /**
     * Icon id resolved with Icon.getIcon at press time; when it is absent, the toast is created
     * with a null icon.
     */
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
        MultilineToast toast = MultilineToast.create(Minecraft.getInstance(),
                icon == null ? null : Icon.getIcon(icon),
                displayTime * 1000,
                title,
                content);

        toast.show();
    }
}
