/*
 * Shows only an animated line of loading dots, centred on the screen, above the template's usual
 * background.
 */
package net.renretro.game.client.mod.ui.template.layout.screen;

import dev.ftb.mods.ftblibrary.ui.Theme;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingDotsText;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.layout.type.SimpleLayoutTemplate;

/**
 * A simple loading screen using {@link SimpleLayoutTemplate}.
 */
public class PendingScreen extends SimpleLayoutTemplate.SimpleScreen {

    public PendingScreen(Component title, SimpleLayoutTemplate template) {
        super(title, template);
    }

    @Override
    public void tick() {
        // Adds nothing to the parent's tick; the animation depends only on the clock.
        super.tick();
    }

    @Override
    public void drawBackground(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
        super.drawBackground(guiGraphics, theme, x, y, w, h);
        // The dot text is chosen from the current millisecond clock, so it changes between frames
        // without any state here; position uses the screen size, ignoring x and y.
        drawCenteredString(guiGraphics, Minecraft.getInstance().font, LoadingDotsText.get(Util.getMillis()), this.width / 2, this.height / 2, -8355712);
    }

    private void drawCenteredString(GuiGraphics guiGraphics, Font font, String string, int x, int y, int color) {
        guiGraphics.drawCenteredString(font, string, x, y, color);
    }
}
