package net.renretro.game.client.mod.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.renretro.game.client.mod.util.GuiUtils;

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
        this(icon, displayTime, title, nullToEmpty(message),
                Math.max(TOAST_WIDTH, 30 + Math.max(
                        Minecraft.m_91087_().f_91062_.m_92852_(title),
                        message == null ? 0 : Minecraft.m_91087_().f_91062_.m_92852_(message))));
    }

    public static MultilineToast create(Minecraft minecraft, Icon icon, long displayTime, Component title,
                                        Component message) {
        // Pre-buffer all formatted lines for reusage when drawing the screen
        List<FormattedCharSequence> messageLines = minecraft.f_91062_.m_92923_(message, MAX_LINE_SIZE);

        // Calculate based on all the split lines
        int lineWidth = Math.max(
                MAX_LINE_SIZE,
                messageLines
                        .stream()
                        .mapToInt(minecraft.f_91062_::m_92724_)
                        .max().orElse(MAX_LINE_SIZE)
        );

        return new MultilineToast(icon, displayTime, title, messageLines, lineWidth + MARGIN + 20);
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

    public void show() {
        Minecraft.m_91087_().m_91300_().m_94922_(this);
    }

    @Override
    public int m_7828_() {
        return width;
    }

    @Override
    public int m_94899_() {
        return 20 + Math.max(messageLines.size(), 1) * LINE_SPACING;
    }

    @Override
    public Visibility m_7172_(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        if (this.changed) {
            this.lastChanged = timeSinceLastVisible;
            this.changed = false;
        }

        this.renderContents(guiGraphics, toastComponent.m_94929_().f_91062_);

        return this.getVisibility(timeSinceLastVisible, toastComponent.m_264542_());
    }

    private Visibility getVisibility(long timeSinceLastVisible, double displayTimeMultiplier) {
        return timeSinceLastVisible - this.lastChanged < this.displayTime * displayTimeMultiplier ? Visibility.SHOW : Visibility.HIDE;
    }

    private void renderContents(GuiGraphics guiGraphics, Font font) {
        int width = this.m_7828_();

        if (width == TOAST_WIDTH && messageLines.size() <= 1) {
            guiGraphics.m_280218_(
                    f_94893_, 30,
                    0, 0, 0, width, m_94899_()
            );
        } else {
            int height = this.m_94899_();
            int bottomHeight = Math.min(4, height - 28);

            this.renderBackgroundRow(guiGraphics, width, 0, 0, 28);

            for (int y = 28; y < height - bottomHeight; y += 10) {
                this.renderBackgroundRow(guiGraphics, width, 16, y, Math.min(16, height - y - bottomHeight));
            }

            this.renderBackgroundRow(guiGraphics, width, TOAST_HEIGHT - bottomHeight, height - bottomHeight, bottomHeight);
        }

        if (messageLines == null) {
            guiGraphics.m_280614_(font, this.title, MARGIN + 20, 12, -256, false);
        } else {
            guiGraphics.m_280614_(font, this.title, MARGIN + 20, 7, -256, false);

            for (int i = 0; i < messageLines.size(); i++) {
                guiGraphics.m_280649_(font, this.messageLines.get(i), MARGIN + 20,
                        18 + (i * LINE_SPACING), -1, false);
            }
        }

        if (icon != null) {
            GuiUtils.drawIcon(icon, guiGraphics, 8, 8, 16, 16);
        }
    }

    private void renderBackgroundRow(GuiGraphics guiGraphics, int width, int vOffset, int y, int height) {
        int leftPadding = vOffset == 0 ?  20 : 5;
        int rightPadding = Math.min(60, width - leftPadding);
        guiGraphics.m_280218_(f_94893_, 0, y, 0, vOffset, leftPadding, height);

        for (int x = leftPadding; x < width - rightPadding; x += 64) {
            guiGraphics.m_280218_(f_94893_, x, y, 32, vOffset, Math.min(64, width - x - rightPadding), height);
        }

        guiGraphics.m_280218_(f_94893_, width - rightPadding, y, TOAST_WIDTH - rightPadding, vOffset, rightPadding, height);
    }
}
