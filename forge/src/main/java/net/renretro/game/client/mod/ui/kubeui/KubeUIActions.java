/*
 * Holds a shared screen action that runs the worlds button press handler.
 */
package net.renretro.game.client.mod.ui.kubeui;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.renretro.game.client.mod.ui.FTBWorldsButton;

public interface KubeUIActions {
    /**
     * The screen passed in is ignored.
     */
    Consumer<Screen> FTB_WORLDS = s -> FTBWorldsButton.buttonPressed();
}
