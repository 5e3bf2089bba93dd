package net.renretro.game.client.mod.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.renderer.GameRenderer;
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
        this(icon, displayTime, title, nullToEmpty(message),
                Math.max(160, 30 + Math.max(Minecraft.m_91087_().f_91062_.m_92852_(title),
                        message == null ? 0 : Minecraft.m_91087_().f_91062_.m_92852_(message))));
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
        return width;
    }

    @Override
    public int m_94899_() {
        return 20 + Math.max(messageLines.size(), 1) * LINE_SPACING;
    }

    @Override
    public Toast.Visibility m_7172_(PoseStack guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        if (changed) {
            lastChanged = timeSinceLastVisible;
            changed = false;
        }

        GuiHelper.setupDrawing();
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, Toast.f_94893_);
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);

        int width = m_7828_();
        if (width == TOAST_WIDTH && messageLines.size() <= 1) {
            toastComponent.m_93228_(guiGraphics, 30, 0, 0, 0, width, m_94899_());
        } else {
            int height = m_94899_();
            int lineHeight = Math.min(4, height - 28);

            renderBackgroundRow(guiGraphics, toastComponent, width, 0, 0, 28);
            for (int i = 28; i < height - lineHeight; i += 10) {
                renderBackgroundRow(guiGraphics, toastComponent, width, 16, i, Math.min(16, height - i - lineHeight));
            }

            renderBackgroundRow(guiGraphics, toastComponent, width, 32 - lineHeight, height - lineHeight, lineHeight);
        }

        if (messageLines == null) {
            toastComponent.m_94929_().f_91062_.m_92889_(guiGraphics, title, 30.0F, 12.0F, -256);
        } else {
            toastComponent.m_94929_().f_91062_.m_92889_(guiGraphics, title, 30.0F, 7.0F, -256);
            for (int height = 0; height < messageLines.size(); height++) {
                toastComponent.m_94929_().f_91062_.m_92877_(guiGraphics, messageLines.get(height), 30.0F, (float) (18 + height * LINE_SPACING), -1);
            }
        }

        if (icon != null) {
            icon.draw(guiGraphics, 8, 8, 16, 16);
        }
        return timeSinceLastVisible >= displayTime ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }

    private void renderBackgroundRow(PoseStack guiGraphics, ToastComponent toastComponent, int width, int rowType, int yPos, int rowHeight) {
        int leftPadding = rowType == 0 ? 20 : 5;
        int rightPadding = Math.min(60, width - leftPadding);
        toastComponent.m_93228_(guiGraphics, 0, yPos, 0, rowType, leftPadding, rowHeight);
        for (int xPos = leftPadding; xPos < width - rightPadding; xPos += 64) {
            toastComponent.m_93228_(guiGraphics, xPos, yPos, 32, rowType, Math.min(64, width - xPos - rightPadding), rowHeight);
        }
        toastComponent.m_93228_(guiGraphics, width - rightPadding, yPos, 160 - rightPadding, rowType, rightPadding, rowHeight);
    }
}
