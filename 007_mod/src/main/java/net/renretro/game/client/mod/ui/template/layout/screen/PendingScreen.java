package net.renretro.game.client.mod.ui.template.layout.screen;

import dev.ftb.mods.ftblibrary.ui.Theme;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingDotsText;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.layout.type.SimpleLayoutTemplate;

public class PendingScreen extends SimpleLayoutTemplate.SimpleScreen {

	public PendingScreen(Component title, SimpleLayoutTemplate template) {
		super(title, template);
	}

	@Override
	public void tick() {
		super.tick();
	}

	@Override
	public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
		super.drawBackground(graphics, theme, x, y, w, h);

		drawCenteredString(graphics, Minecraft.getInstance().font, LoadingDotsText.get(Util.getMillis()), width / 2, height / 2, 0x808080);
	}

	private void drawCenteredString(GuiGraphics graphics, Font font, String string, int x, int y, int color) {
		graphics.drawCenteredString(font, string, x, y, color);
	}
}
