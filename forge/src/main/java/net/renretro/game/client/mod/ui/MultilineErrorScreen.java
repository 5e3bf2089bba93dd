/*
 * Shows a title and a message on a two-colour background, with one button under the text that
 * clears the screen and then runs an optional close callback. The message is wrapped once in the
 * constructor to MAX_LINE_SIZE and reused on every draw. The button's y grows with the line count
 * so it stays below the last line.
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
    private static final int MAX_LINE_SIZE = 300;
    private static final int LINE_SPACING = 12;

    private final Runnable closeCallback;
    private final List<FormattedCharSequence> messageLines;
    private final int lineWidth;

    public MultilineErrorScreen(Component title, Component message) {
        this(title, message, null);
    }

    public MultilineErrorScreen(Component title, Component message, Runnable closeCallback) {
        super(title);

        this.closeCallback = closeCallback;

        // Pre-buffer all formatted lines for reusage when drawing the screen
        this.messageLines = Minecraft.m_91087_().f_91062_.m_92923_(message, MAX_LINE_SIZE);

        // Calculate based on all the split lines
        this.lineWidth = Math.max(
                MAX_LINE_SIZE,
                this.messageLines
                        .stream()
                        .mapToInt(Minecraft.m_91087_().f_91062_::m_92724_)
                        .max().orElse(MAX_LINE_SIZE)
        );
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The button's y is 120 plus 12 per line, just below the last line drawn at 110 plus 12
        // times (n minus 1). E.g. 3 lines draw at 110, 122 and 134, and the button sits at 156,
        // centred by subtracting half its width of 200.
        this.m_142416_(Button.m_253074_(CommonComponents.f_130656_, button -> {
            // First: the close callback may open a screen of its own
            f_96541_.m_91152_(null);

            // The callback is optional; the two-argument constructor passes null.
            if (closeCallback != null) {
                closeCallback.run();
            }
        }).m_252987_(this.f_96543_ / 2 - 100, 120 + (this.messageLines.size() * LINE_SPACING), 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        // The title is drawn at y 90, 20 above the first message line.
        drawCenteredString(guiGraphics, this.f_96547_, this.f_96539_, this.f_96543_ / 2, 90, 0xFFFFFFFF);

        // Render all message lines
        for (int i = 0; i < this.messageLines.size(); i++) {
            drawCenteredString(guiGraphics, this.f_96541_.f_91062_, this.messageLines.get(i),
                    this.f_96543_ / 2, 110 + (i * LINE_SPACING), 0xFFFFFFFF);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Covers the whole screen from 0,0 to its width and height with the two fixed colours
        // passed to m_280024_.
        guiGraphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, -12574688, -11530224);
    }

    /**
     * The overloads let the title (a Component) and the pre-split lines (FormattedCharSequence)
     * use the same call shape.
     */
    private void drawCenteredString(GuiGraphics guiGraphics, Font font, Component line, int x, int y, int color) {
        guiGraphics.m_280653_(font, line, x, y, color);
    }

    private void drawCenteredString(GuiGraphics guiGraphics, Font font, FormattedCharSequence line, int x, int y, int color) {
        guiGraphics.m_280364_(font, line, x, y, color);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
