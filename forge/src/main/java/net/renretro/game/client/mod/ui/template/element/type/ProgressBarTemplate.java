/*
 * Builds a fixed-size FTB Library widget that draws a progress bar. The bar has a dark gray
 * one-pixel frame outside its bounds and a green fill whose width follows value divided by max.
 * The size comes from the width and height options, or from the defaults.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public class ProgressBarTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";

    /**
     * Used when the width or height option is absent.
     */
    private static final int DEFAULT_WIDTH = 32;
    private static final int DEFAULT_HEIGHT = 8;

    /**
     * Read on every draw and not clamped.
     */
    private int value;
    private int max;

    public ProgressBarTemplate(String type, String id, Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public int getWidth() {
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        // The position comes from the pivot, using the option size, plus the caller's offset and
        // this element's position.
        var pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        var widget = new Widget(screen.getPanel()) {

            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                GuiHelper.setupDrawing();

                // Draw border outline
                Color4I.DARK_GRAY.draw(graphics, x - 1, y - 1, w + 2, 1);
                Color4I.DARK_GRAY.draw(graphics, x - 1, y - 1, 1, h + 2);
                Color4I.DARK_GRAY.draw(graphics, x + w, y - 1, 1, h + 2);
                Color4I.DARK_GRAY.draw(graphics, x - 1, y + h, w + 2, 1);

                // Draw progress bar
                int progressWidth = max == 0 ? 0 : (int) (w * ((double) value / max));
                Color4I.GREEN.draw(graphics, x + 1, y + 1, progressWidth - 2, h - 2);

                super.draw(graphics, theme, x, y, w, h);
            }
        };

        // The bounds use the same option sizes that the pivot was given.
        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());

        return widget;
    }
}
