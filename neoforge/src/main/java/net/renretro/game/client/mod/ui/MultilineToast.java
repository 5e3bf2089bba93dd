/*
 * Defines a toast that shows an icon, a yellow title and white message lines, with its size set to
 * fit the text. The create factory wraps the message at 200 pixels and sets the width from the
 * widest line. The private message constructor keeps the message as one unwrapped line. The toast
 * component calls render each frame; render stretches the advancement toast sprite to the computed
 * size, draws the text and icon, and returns HIDE once the display time, scaled by the
 * notification multiplier, has passed. show queues the toast on the client toast component.
 */
package net.renretro.game.client.mod.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.PlatformUtil;

import org.jetbrains.annotations.Nullable;

public class MultilineToast implements Toast {
	private static final ResourceLocation TEXTURE = PlatformUtil.resourceLocation("toast/advancement");
	private static final int MAX_LINE_SIZE = 200;
	private static final int LINE_SPACING = 12;
	private static final int MARGIN = 10;
	private static final int TOAST_WIDTH = 160;
	private static final int TOAST_HEIGHT = 32;

	private final long displayTime;
	private final Icon icon;
	private final Component title;
	private final List<FormattedCharSequence> messageLines;
	private long lastChanged;
	private boolean changed;
	private final int width;

	/**
	 * Width is the larger of 160 and 30 plus the wider of the title and message; a 90 px title
	 * with a 140 px message gives 170.
	 */
	private MultilineToast(Icon icon, long displayTime, Component title, @Nullable Component message) {
		this(
				icon,
				displayTime,
				title,
				nullToEmpty(message),
				Math.max(
						TOAST_WIDTH,
						MARGIN * 3 + Math.max(
								Minecraft.getInstance().font.width(title),
								message == null ? 0 : Minecraft.getInstance().font.width(message)
						)
				)
		);
	}

	public static MultilineToast create(Minecraft minecraft, Icon icon, long displayTime, Component title, Component message) {
		// pre-render lines so we can set the width of the toast
		List<FormattedCharSequence> messageLines = minecraft.font.split(message, MAX_LINE_SIZE);

		// The width never drops below 200, so a message whose widest line is 180 px still gives a
		// toast 230 wide.
		int lineWidth = Math.max(
				MAX_LINE_SIZE,
				messageLines.stream().mapToInt(minecraft.font::width).max().orElse(MAX_LINE_SIZE)
		);

		return new MultilineToast(icon, displayTime, title, messageLines, lineWidth + 3 * MARGIN);
	}



	private MultilineToast(Icon icon, long displayTime, Component title, List<FormattedCharSequence> messageLines, int width) {
		this.icon = icon;
		this.displayTime = displayTime;
		this.title = title;
		this.messageLines = messageLines;
		this.width = width;
	}

	// a missing message becomes an empty line list
	private static List<FormattedCharSequence> nullToEmpty(@Nullable Component message) {
		// A non-null message becomes a single line in visual order and is not wrapped.
		return message == null ? List.of() : List.of(message.getVisualOrderText());
	}

	public void show() {
		Minecraft.getInstance().getToasts().addToast(this);
	}

	@Override
	public int width() {
		return width;
	}

	@Override
	public int height() {
		// Each line adds 12 px to a 20 px margin; three lines give 56, and an empty list still
		// counts as one line, giving the sprite's native 32.
		return 2 * MARGIN + Math.max(messageLines.size(), 1) * LINE_SPACING;
	}

	@Override
	public Toast.Visibility render(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
		// The display timer restarts from the render time at which a change is first seen.
		if (changed) {
			lastChanged = timeSinceLastVisible;
			changed = false;
		}

		renderContents(guiGraphics, toastComponent.getMinecraft().font);
		return getVisibility(timeSinceLastVisible, toastComponent.getNotificationDisplayTimeMultiplier());
	}

	private Toast.Visibility getVisibility(long timeSinceLastVisible, double displayTimeMultiplier) {
		// With a displayTime of 5000 and a multiplier of 1.0, the toast shows until 5000 ms have
		// passed since lastChanged.
		return timeSinceLastVisible - lastChanged < displayTime * displayTimeMultiplier ? Toast.Visibility.SHOW : Toast.Visibility.HIDE;
	}

	private void renderContents(GuiGraphics guiGraphics, Font font) {
		int toastWidth = width();

		// Only a toast of native width with at most one line can use the sprite in one blit; any
		// other size is tiled.
		if (toastWidth == TOAST_WIDTH && messageLines.size() <= 1) {
			guiGraphics.blitSprite(TEXTURE, 0, 0, toastWidth, height());
		} else {
			int toastHeight = height();
			int bottomHeight = Math.min(4, toastHeight - 28);

			renderBackgroundRow(guiGraphics, toastWidth, 0, 0, 28);

			// Rows advance by 10 but may draw up to 16 px, so they overlap; at height 56 they sit
			// at 28, 38 and 48 with heights 16, 14 and 4, and a 4 px bottom edge is drawn at 52.
			for (int y = 28; y < toastHeight - bottomHeight; y += 10) {
				renderBackgroundRow(guiGraphics, toastWidth, 16, y, Math.min(16, toastHeight - y - bottomHeight));
			}

			renderBackgroundRow(guiGraphics, toastWidth, TOAST_HEIGHT - bottomHeight, toastHeight - bottomHeight, bottomHeight);
		}

		if (messageLines == null) {
			// title only
			guiGraphics.drawString(font, title, 30, 12, 0xFFFFFF00, false);
		} else {
			guiGraphics.drawString(font, title, 30, MARGIN - 3, 0xFFFFFF00, false);

			for (int i = 0; i < messageLines.size(); i++) {
				guiGraphics.drawString(font, messageLines.get(i), 30, MARGIN + 8 + i * LINE_SPACING, 0xFFFFFFFF, false);
			}
		}

		if (icon != null) {
			// The icon sits at 8,8 in a 16 px square, which is why all text starts at x=30.
			GuiUtils.drawIcon(icon, guiGraphics, MARGIN - 2, MARGIN - 2, 16, 16);
		}
	}

	private void renderBackgroundRow(GuiGraphics guiGraphics, int width, int vOffset, int y, int height) {
		// The top row keeps a 20 px left cap from the sprite; lower rows keep 5 px.
		int leftPadding = vOffset == 0 ? 20 : 5;
		int rightPadding = Math.min(60, width - leftPadding);

		guiGraphics.blitSprite(TEXTURE, TOAST_WIDTH, TOAST_HEIGHT, 0, vOffset, 0, y, leftPadding, height);

		// For width 230 the middle tiles start at x=20, 84 and 148, the last one cut to 22 px so
		// it ends where the 60 px right cap begins at 170.
		for (int x = leftPadding; x < width - rightPadding; x += 64) {
			guiGraphics.blitSprite(TEXTURE, TOAST_WIDTH, TOAST_HEIGHT, 32, vOffset, x, y, Math.min(64, width - x - rightPadding), height);
		}

		guiGraphics.blitSprite(TEXTURE, TOAST_WIDTH, TOAST_HEIGHT, TOAST_WIDTH - rightPadding, vOffset, width - rightPadding, y, rightPadding, height);
	}
}
