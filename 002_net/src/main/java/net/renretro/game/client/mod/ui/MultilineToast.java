package net.renretro.game.client.mod.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

public class MultilineToast implements Toast {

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
        this(icon, displayTime, title, nullToEmpty(message), Math.max(TOAST_WIDTH, 30 + Math.max(Minecraft.m_91087_().f_91062_.m_92852_(title), message == null ? 0 : Minecraft.m_91087_().f_91062_.m_92852_(message))));
    }

    public static MultilineToast create(Minecraft minecraft, Icon icon, long displayTime, Component title, Component message) {
        List<FormattedCharSequence> list = minecraft.f_91062_.m_92923_(message, MAX_LINE_SIZE);
        int lineWidth = Math.max(MAX_LINE_SIZE, list.stream().mapToInt(minecraft.f_91062_::m_92724_).max().orElse(MAX_LINE_SIZE));
        return new MultilineToast(icon, displayTime, title, list, lineWidth + 30);
    }

    private MultilineToast(Icon icon, long displayTime, Component title, List<FormattedCharSequence> messageLines, int width) {
        this.icon = icon;
        this.displayTime = displayTime;
        this.title = title;
        this.messageLines = messageLines;
        this.width = width;
    }

    private static List<FormattedCharSequence> nullToEmpty(@Nullable Component message) {
        return message == null ? List.of() : List.of(message.m_7532_());
    }

    @Override
    public int m_7828_() {
        return this.width;
    }

    @Override
    public int m_94899_() {
        return TOAST_HEIGHT + (Math.max(messageLines.size(), 1) - 1) * LINE_SPACING;
    }

    @Override
    public Toast.Visibility m_7172_(GuiGraphics pGuiGraphics, ToastComponent pToastComponent, long pTimeSinceLastVisible) {
        if (changed) {
            lastChanged = pTimeSinceLastVisible;
            changed = false;
        }

        int width = m_7828_();
        if (width == TOAST_WIDTH && messageLines.size() <= 1) {
            pGuiGraphics.m_280218_(f_94893_, 30, 0, 0, 0, width, this.m_94899_());
        } else {
            int height = m_94899_();
            int lineHeight = Math.min(4, height - 28);
            renderBackgroundRow(pGuiGraphics, width, 0, 0, 28);

            for (int i = 28; i < height - lineHeight; i += 10) {
                renderBackgroundRow(pGuiGraphics, width, 16, i, Math.min(16, height - i - lineHeight));
            }

            renderBackgroundRow(pGuiGraphics, width, 32 - lineHeight, height - lineHeight, lineHeight);
        }

        if (this.messageLines == null) {
            pGuiGraphics.m_280614_(pToastComponent.m_94929_().f_91062_, this.title, 30, 12, -256, false);
        } else {
            pGuiGraphics.m_280614_(pToastComponent.m_94929_().f_91062_, this.title, 30, 7, -256, false);

            for (int height = 0; height < messageLines.size(); height++) {
                pGuiGraphics.m_280649_(pToastComponent.m_94929_().f_91062_, messageLines.get(height), 30, 18 + height * LINE_SPACING, -1, false);
            }
        }

        if (icon != null) {
            icon.draw(pGuiGraphics, 8, 8, 16, 16);
        }

        return pTimeSinceLastVisible - lastChanged < displayTime * pToastComponent.m_264542_() ? Toast.Visibility.SHOW : Toast.Visibility.HIDE;
    }

    private void renderBackgroundRow(GuiGraphics guiGraphics, int width, int rowType, int yPos, int rowHeight) {
        int leftPadding = rowType == 0 ? 20 : 5;
        int rightPadding = Math.min(60, width - leftPadding);
        guiGraphics.m_280218_(f_94893_, 0, yPos, 0, rowType, leftPadding, rowHeight);

        for (int xPos = leftPadding; xPos < width - rightPadding; xPos += 64) {
            guiGraphics.m_280218_(f_94893_, xPos, yPos, 32, rowType, Math.min(64, width - xPos - rightPadding), rowHeight);
        }

        guiGraphics.m_280218_(f_94893_, width - rightPadding, yPos, TOAST_WIDTH - rightPadding, rowType, rightPadding, rowHeight);
    }
}
