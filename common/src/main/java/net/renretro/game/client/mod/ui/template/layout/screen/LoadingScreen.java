/*
 * Draws a loading box centred on the screen: a green progress bar with a percentage while a
 * positive total is set, otherwise scrolling diagonal stripes. setTotal and addProgress update two
 * counters that drawBackground reads on each frame. In the stripe mode, border and stripe quads
 * are gathered in one buffer and drawn with a single call.
 */
package net.renretro.game.client.mod.ui.template.layout.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.layout.type.SimpleLayoutTemplate;
import net.renretro.game.client.mod.util.GuiUtils;

/**
 * A simple loading screen using {@link SimpleLayoutTemplate}.
 */
public class LoadingScreen extends SimpleLayoutTemplate.SimpleScreen {
    /**
     * Stripe animation phase in ticks; drawBackground wraps it into the range 0 to 27, which is
     * twice the inner box height.
     */
    private float timer;
    /**
     * Volatile so a total set on another thread is seen when drawing; zero or below selects the
     * stripes.
     */
    private volatile long total = 0;
    private final AtomicLong progress = new AtomicLong(0L);

    public LoadingScreen(Component title, SimpleLayoutTemplate template) {
        super(title, template);
    }

    /**
     * Sets the total value.
     *
     * @param total the total
     */
    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Adds to the current progress.
     *
     * @param n the amount
     */
    public void addProgress(long n) {
        // Atomic, so concurrent calls keep every increment; the bar caps the shown fraction at 1.
        this.progress.addAndGet(n);
    }

    @Override
    public void drawBackground(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
        super.drawBackground(guiGraphics, theme, x, y, w, h);
        int width = 96;
        int height = 16;
        // Centring uses the screen's own width and height, not w and h, shifted by x and y.
        int xPos = x + this.width / 2 - width / 2;
        int yPos = y + this.height / 2 - height / 2;
        GuiHelper.drawHollowRect(guiGraphics, xPos, yPos, width, height, Color4I.WHITE, true);
        if (total > 0) {
            GuiUtils.setupDrawing();
            // For example, progress 30 of total 120 gives 0.25, a fill of (94 * 0.25) = 23 pixels
            // and the label 25%.
            double fraction = Math.min(1, (double) progress.get() / total);
            int progWidth = (int) ((width - 2) * fraction);
            GuiUtils.drawIcon(Color4I.GREEN, guiGraphics, xPos + 1, yPos + 1, progWidth, height - 2);
            int centerX = x + this.width / 2;
            guiGraphics.drawCenteredString(Minecraft.getInstance().font, String.format("%.0f%%", fraction * 100), centerX, yPos + height + 4, 0xFFFFFFFF);
        } else {
            int innerXPos = xPos + 1;
            int innerYPos = yPos + 1;
            int innerWidth = width - 2;
            int innerHeight = height - 2;
            Color4I col = Color4I.WHITE;
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            GuiHelper.addRectToBuffer(guiGraphics, buffer, xPos, innerYPos, 1, innerHeight, col);
            GuiHelper.addRectToBuffer(guiGraphics, buffer, xPos + width - 1, innerYPos, 1, innerHeight, col);
            GuiHelper.addRectToBuffer(guiGraphics, buffer, innerXPos, yPos, innerWidth, 1, col);
            GuiHelper.addRectToBuffer(guiGraphics, buffer, innerXPos, yPos + height - 1, innerWidth, 1, col);
            // loading screen from this point
            {
                xPos = innerXPos;
                yPos = innerYPos;
                width = innerWidth;
                height = innerHeight;
                timer += Minecraft.getInstance().getTimer().getRealtimeDeltaTicks();
                // Local width and height now hold the inner 94 by 14 area, so the phase wraps at
                // 28.
                timer %= height * 2;
                for (int y0 = 0; y0 < height; y0++) {
                    for (int x0 = 0; x0 < width; x0++) {
                        int index = x0 + y0 + (int) timer;
                        // A pixel is lit when its diagonal index falls in the first half of each
                        // 28-wide period, giving stripes 14 pixels wide that move as timer grows.
                        if (index % (height * 2) < height) {
                            // Alpha fades along each stripe from 200 down to 83; index 5 gives 200
                            // - 45 = 155.
                            col = Color4I.WHITE.withAlpha(200 - (index % height) * 9);
                            GuiHelper.addRectToBuffer(guiGraphics, buffer, xPos + x0, yPos + y0, 1, 1, col);
                        }
                    }
                }
            }
            // Draw the loading box
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        }
    }
}
