/*
 * Returns the player to an earlier screen when a template element is pressed, taking the target
 * from the panel's own record of its previous screen when it has one.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class BackElementCallback extends ElementCallback {
    public BackElementCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        Panel panel = screen.getPanel();
        // Only a BaseScreen panel tracks a previous screen; for any other panel the target is read
        // from the Minecraft instance instead.
        Screen prevScreen = panel instanceof BaseScreen baseScreen
                ? baseScreen.getPrevScreen()
                : Minecraft.m_91087_().f_91080_;

        screen.getMinecraft().m_91152_(prevScreen);
    }
}
