/*
 * Closes the current template screen when its element is pressed, by switching the client to the
 * screen recorded as previous on the screen's panel.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

import net.minecraft.client.Minecraft;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class BackElementCallback extends ElementCallback {

    public BackElementCallback(String cmd) {
        super(cmd);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage storage) {
        Panel panel = screen.getPanel();

        // Only a panel that is a BaseScreen knows its previous screen; for any other panel the
        // client is set to the screen it already shows.
        screen.getMinecraft().setScreen(panel instanceof BaseScreen baseScreen ? baseScreen.getPrevScreen() : Minecraft.getInstance().screen);
    }
}
