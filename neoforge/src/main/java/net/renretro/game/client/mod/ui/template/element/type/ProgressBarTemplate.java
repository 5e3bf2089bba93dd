package net.renretro.game.client.mod.ui.template.element.type;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;

public class ProgressBarTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";

    private static final int DEFAULT_WIDTH = 32;
    private static final int DEFAULT_HEIGHT = 8;

    /**
     * value and max come from the template as they are; they are not read from variable storage.
     */
    private int value;
    private int max;

    /**
     * Defines a progress bar element. This element is used to display a bar filled by the ratio of value to max.
     * @param type The type of the element.
     * @param id The ID of the element.
     * @param position The position of the element on the screen.
     * @param callback The function to call when this element is successfully loaded and created.
     */
    public ProgressBarTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public int getWidth() {
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    /**
     * Creates a progress bar element widget.
     * @param screen The screen that the element will be added to.
     * @param elementWidth The width of the parent element.
     * @param elementHeight The height of the parent element.
     * @param offsetX The X offset of the parent element.
     * @param offsetY The Y offset of the parent element.
     * @param variableStorage The variable storage for this screen.
     * @return The widget created by this element template.
     */
    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        var pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        var widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {

                GuiUtils.setupDrawing();
                // These four 1-pixel dark grey lines frame the bar just outside its bounds: top,
                // left, right, then bottom.
                GuiUtils.drawIcon(Color4I.DARK_GRAY, guiGraphics, x - 1, y - 1, w + 2, 1);
                GuiUtils.drawIcon(Color4I.DARK_GRAY, guiGraphics, x - 1, y - 1, 1, h + 2);
                GuiUtils.drawIcon(Color4I.DARK_GRAY, guiGraphics, x + w, y - 1, 1, h + 2);
                GuiUtils.drawIcon(Color4I.DARK_GRAY, guiGraphics, x - 1, y + h, w + 2, 1);

                // A max of 0 gives an empty bar instead of dividing by zero. For example, w = 32,
                // value = 3 and max = 4 give (int)(32 * 0.75) = 24.
                var fillWidth = max == 0 ? 0 : (int)(w * ((double)value / max));
                // The fill is inset 1 pixel on each side, so a fill width of 24 is drawn 22 wide
                // from x + 1.
                GuiUtils.drawIcon(Color4I.GREEN, guiGraphics, x + 1, y + 1, fillWidth - 2, h - 2);

                // The base widget draw runs after the bar, so anything it paints lands on top.
                super.draw(guiGraphics, theme, x, y, w, h);
            }
        };

        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());
        return widget;
    }
}
