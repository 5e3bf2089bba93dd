package net.renretro.game.client.mod.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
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
		this(icon, displayTime, title, nullToEmpty(message),
                Math.max(TOAST_WIDTH, MARGIN * 3 + Math.max(
				        Minecraft.getInstance().font.width(title),
				        message == null ? 0 : Minecraft.getInstance().font.width(message)
                ))
        );
	}

    public static MultilineToast create(Minecraft minecraft, Icon icon, long displayTime, Component title, Component message) {

		final List<FormattedCharSequence> list = minecraft.font.split(message, MAX_LINE_SIZE);
        final int lineWidth = Math.max(MAX_LINE_SIZE, list.stream().mapToInt(minecraft.font::width).max().orElse(MAX_LINE_SIZE));

		return new MultilineToast(icon, displayTime, title, list, lineWidth + MARGIN * 3);
	}

	private MultilineToast(Icon icon, long displayTime, Component title, List<FormattedCharSequence> messageLines, int width) {
		this.icon = icon;
		this.displayTime = displayTime;
		this.title = title;
		this.messageLines = messageLines;
		this.width = width;
	}

	private static List<FormattedCharSequence> nullToEmpty(@Nullable Component message) {
		return message == null ? List.of() : List.of(message.getVisualOrderText());
	}

	@Override
	public int width() {
		return width;
	}

	@Override
	public int height() {
		return MARGIN * 2 + Math.max(messageLines.size(), 1) * LINE_SPACING;
	}

	@Override
	public Visibility render(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
		if (changed) {
			lastChanged = timeSinceLastVisible;
			changed = false;
		}

		int width = width();
		if (width == TOAST_WIDTH && messageLines.size() <= 1) {
			guiGraphics.blitSprite(TEXTURE, 0, 0, width, height());
		} else {
			int height = height();
			int lineHeight = Math.min(4, height - 28);
			this.renderBackgroundRow(guiGraphics, width, 0, 0, 28);

			for (int i = 28; i < height - lineHeight; i += 10) {
				this.renderBackgroundRow(guiGraphics, width, 16, i, Math.min(16, height - i - lineHeight));
			}

			this.renderBackgroundRow(guiGraphics, width, 32 - lineHeight, height - lineHeight, lineHeight);
		}

		if (messageLines == null) {
			guiGraphics.drawString(toastComponent.getMinecraft().font, title, 30, TOAST_HEIGHT - 20, 0xFF_FF_FF_00, false);
		} else {
			guiGraphics.drawString(toastComponent.getMinecraft().font, title, MARGIN * 3, 7, 0xFF_FF_FF_00, false);

			for (int l = 0; l < messageLines.size(); l++) {
				guiGraphics.drawString(toastComponent.getMinecraft().font, messageLines.get(l), MARGIN * 3, 18 + l * LINE_SPACING, 0xFF_FF_FF_FF, false);
			}
		}

		if (icon != null) {
			icon.draw(guiGraphics, MARGIN - 2, MARGIN - 2, 16, 16);
		}

		return timeSinceLastVisible - lastChanged < displayTime * toastComponent.getNotificationDisplayTimeMultiplier() ? Visibility.SHOW : Visibility.HIDE;
	}

	private void renderBackgroundRow(GuiGraphics guiGraphics, int width, int vOffset, int y, int height) {
		int leftPadding = vOffset == 0 ? 20 : 5;
		int rightPadding = Math.min(60, width - leftPadding);
		guiGraphics.blitSprite(TEXTURE, 160, 32, 0, vOffset, 0, y, leftPadding, height);

		for (int x = leftPadding; x < width - rightPadding; x += 64) {
			guiGraphics.blitSprite(TEXTURE, 160, 32, 32, vOffset, x, y, Math.min(64, width - x - rightPadding), height);
		}

		guiGraphics.blitSprite(TEXTURE, 160, 32, 160 - rightPadding, vOffset, width - rightPadding, y, rightPadding, height);
	}
}
