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
		List<FormattedCharSequence> list = minecraft.font.split(message, MAX_LINE_SIZE);

		int lineWidth = Math.max(
				MAX_LINE_SIZE,
				list.stream().mapToInt(minecraft.font::width).max().orElse(MAX_LINE_SIZE)
		);

		return new MultilineToast(icon, displayTime, title, list, lineWidth + 3 * MARGIN);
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
		return 2 * MARGIN + Math.max(messageLines.size(), 1) * LINE_SPACING;
	}

	@Override
	public Toast.Visibility render(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
		if (changed) {
			lastChanged = timeSinceLastVisible;
			changed = false;
		}

		renderContents(guiGraphics, toastComponent.getMinecraft().font);
		return getVisibility(timeSinceLastVisible, toastComponent.getNotificationDisplayTimeMultiplier());
	}

	private Toast.Visibility getVisibility(long timeSinceLastVisible, double displayTimeMultiplier) {
		return timeSinceLastVisible - lastChanged < displayTime * displayTimeMultiplier ? Toast.Visibility.SHOW : Toast.Visibility.HIDE;
	}

	private void renderContents(GuiGraphics guiGraphics, Font font) {
		int toastWidth = width();

		if (toastWidth == TOAST_WIDTH && messageLines.size() <= 1) {
			guiGraphics.blitSprite(TEXTURE, 0, 0, toastWidth, height());
		} else {
			int toastHeight = height();
			int y2 = Math.min(4, toastHeight - 28);

			renderBackgroundRow(guiGraphics, toastWidth, 0, 0, 28);

			for (int y = 28; y < toastHeight - y2; y += 10) {
				renderBackgroundRow(guiGraphics, toastWidth, 16, y, Math.min(16, toastHeight - y - y2));
			}

			renderBackgroundRow(guiGraphics, toastWidth, 32 - y2, toastHeight - y2, y2);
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
			GuiUtils.drawIcon(icon, guiGraphics, MARGIN - 2, MARGIN - 2, 16, 16);
		}
	}

	private void renderBackgroundRow(GuiGraphics guiGraphics, int pWidth, int pU, int pV, int pHeight) {
		int u0 = pU == 0 ? 20 : 5;
		int uEnd = Math.min(60, pWidth - u0);

		guiGraphics.blitSprite(TEXTURE, TOAST_WIDTH, TOAST_HEIGHT, 0, pU, 0, pV, u0, pHeight);

		for (int x = u0; x < pWidth - uEnd; x += 64) {
			guiGraphics.blitSprite(TEXTURE, TOAST_WIDTH, TOAST_HEIGHT, 32, pU, x, pV, Math.min(64, pWidth - x - uEnd), pHeight);
		}

		guiGraphics.blitSprite(TEXTURE, TOAST_WIDTH, TOAST_HEIGHT, 160 - uEnd, pU, pWidth - uEnd, pV, uEnd, pHeight);
	}
}
