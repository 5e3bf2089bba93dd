/*
 * Shows an error title and a message wrapped to 300-pixel lines, with one cancel button below
 * them. The message is split once in the constructor, so init and render reuse the same lines, and
 * the button's height on screen follows their count. Escape does nothing; pressing cancel closes
 * the screen and then runs the optional callback.
 */
package net.renretro.game.client.mod.ui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class MultilineErrorScreen extends Screen {
	/**
	 * Wrap width for the message in pixels, and also the lower bound of lineWidth.
	 */
	private static final int MAX_LINE_SIZE = 300;
	private static final int LINE_SPACING = 12;

	private final Runnable closeCallback;
	private final List<FormattedCharSequence> messageLines;
	private final int lineWidth;

	public MultilineErrorScreen(Component title, Component message) {
		this(title, message, null);
	}

	/**
	 * closeCallback may be null, as the two-argument constructor passes; then cancel only closes
	 * the screen.
	 */
	public MultilineErrorScreen(Component title, Component message, Runnable closeCallback) {
		super(title);

		this.closeCallback = closeCallback;
		this.messageLines = Minecraft.getInstance().font.split(message, MAX_LINE_SIZE);

		// Calculate the line width - at least the max size so the user has a nicer screen
		this.lineWidth = Math.max(
				MAX_LINE_SIZE,
				messageLines.stream().mapToInt(Minecraft.getInstance().font::width).max().orElse(MAX_LINE_SIZE)
		);
	}

	/**
	 * The button sits 10 pixels below the first unused line slot: with 3 lines, text is drawn at y
	 * 110, 122 and 134, and the button at 120 + 3 * 12 = 156.
	 */
	@Override
	protected void init() {
		super.init();

		// Render a cancel button (center of the screen)
		addRenderableWidget(
				Button.builder(
						CommonComponents.GUI_CANCEL,
						btn -> {
							// First: the close callback may open a screen of its own
							minecraft.setScreen(null);

							if (closeCallback != null) {
								closeCallback.run();
							}
						}
				).bounds(
						width / 2 - 100,
						120 + messageLines.size() * LINE_SPACING,
						200,
						20
				).build()
		);
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.render(guiGraphics, mouseX, mouseY, partialTick);

		// Centered title
		drawCenteredString(guiGraphics, font, title, width / 2, 90, 0xFFFFFFFF);

		// Render messages - centered
		for (int i = 0; i < messageLines.size(); i++) {
			drawCenteredString(guiGraphics, minecraft.font, messageLines.get(i), width / 2, 110 + i * LINE_SPACING, 0xFFFFFFFF);
		}
	}

	// background
	@Override
	public void renderBackground(GuiGraphics guiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
		// Replaces the default background with a full-screen vertical gradient from the first
		// colour to the second.
		guiGraphics.fillGradient(0, 0, width, height, -12574688, -11530224);
	}

	/**
	 * Two overloads are needed because the title is a Component while the wrapped lines are
	 * FormattedCharSequence; each matches one GuiGraphics.drawCenteredString overload.
	 */
	private void drawCenteredString(GuiGraphics guiGraphics, Font font, Component line, int x, int y, int color) {
		guiGraphics.drawCenteredString(font, line, x, y, color);
	}

	private void drawCenteredString(GuiGraphics guiGraphics, Font font, FormattedCharSequence line, int x, int y, int color) {
		guiGraphics.drawCenteredString(font, line, x, y, color);
	}

	// the screen can only be left through the cancel button
	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}
}
