package net.renretro.game.client.mod.neoforge.ui.handler;

import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.renretro.game.client.mod.ui.FTBWorldsButton;

public class TitleScreenHandler {
    public static void onTitleScreenInit(ScreenEvent.Init.Pre event) {
        if (event.getScreen() instanceof final TitleScreen screen) {
            int x = 0;
            int y = 0;

            final FTBWorldsButton worldsButton = FTBWorldsButton.createVanilla(x, y, 98, 20);
            if (worldsButton != null) {
                screen.addRenderableWidget(worldsButton);
            }
        }
    }
}
