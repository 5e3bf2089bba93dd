/*
 * On screen initialisation, builds a 98 by 20 button at the origin via
 * FTBWorldsButton.createVanilla and passes it to title screens' m_142416_.
 */
package net.renretro.game.client.mod.forge.ui.handler;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.renretro.game.client.mod.ui.FTBWorldsButton;

public class TitleScreenHandler {
    public static void onTitleScreenInit(ScreenEvent.Init event) {
        // Other screen types are ignored.
        if (event.getScreen() instanceof TitleScreen screen) {
            var worldsButton = FTBWorldsButton.createVanilla(0, 0, 98, 20);

            // When createVanilla returns null, the screen is left unchanged.
            if (worldsButton != null) {
                screen.m_142416_(worldsButton);
            }
        }
    }
}
