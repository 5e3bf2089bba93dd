/*
 * Adds an FTB worlds button to the vanilla title screen when a NeoForge screen init event fires
 * for it, after the screen has built its own widgets.
 */
package net.renretro.game.client.mod.neoforge.ui.handler;

import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.renretro.game.client.mod.ui.FTBWorldsButton;

public class TitleScreenHandler {
    public static void onTitleScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof TitleScreen) {
            FTBWorldsButton worldsButton = FTBWorldsButton.createVanilla(0, 0, 98, 20);

            // createVanilla can return null, and then the title screen is left unchanged.
            if (worldsButton != null) {
                event.addListener(worldsButton);
            }
        }
    }
}
