/*
 * Builds a fixed-size button from the width, height and center_text options, placed by the pivot
 * plus the template's x and y and the caller's offsets. The icon is turned into two bordered
 * versions once per created button, and the background draw picks between them by hover state. The
 * button's own icon stays empty, so the icon appears only as that background. A click plays the
 * click sound and then runs the template's callbacks.
 */
package net.renretro.game.client.mod.ui.template.element.button.type;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.button.ButtonTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.joml.Vector2i;

/**
 * This creates a button whose background is its icon, drawn with a border that changes on hover.
 * Optional options are {@code width}, {@code height}, and {@code center_text}.
 *
 * @see SimpleButtonTemplate
 */
public class IconButtonTemplate extends ButtonTemplate {

    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String CENTER_TEXT = "center_text";

    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 20;
    private static final boolean DEFAULT_CENTER_TEXT = true;

    public IconButtonTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public int getWidth() {
        // The Integer default makes getOption convert a parsed number, so a width of 200.0 becomes
        // 200 before unboxing.
        return this.getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return this.getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    public boolean isTextCentered() {
        return this.getOption(CENTER_TEXT, DEFAULT_CENTER_TEXT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int width, int height, int xOffset, int yOffset,
                                    VariableStorage storage) {
        // load option
        int widgetWidth = this.getWidth();
        int widgetHeight = this.getHeight();
        // With a 300 by 100 area and the default 150 by 20 size, CENTER gives 75, 40, and the
        // offsets and template position are added to that.
        Vector2i pos = this.getPivot().apply(width, height, widgetWidth, widgetHeight);
        pos.add(xOffset + this.getPosition().x(), yOffset + this.getPosition().y());

        Icon buttonIcon = Icon.getIcon(this.getIcon());
        Icon iconBorder = buttonIcon.withBorder(Color4I.BLACK, false);
        Icon iconBorderHover = buttonIcon.withBorder(Color4I.WHITE, false);

        // Icon.empty() keeps the button from drawing its icon again over the bordered background.
        SimpleTextButton button = new SimpleTextButton(screen.getPanel(), this.getText(), Icon.empty()) {
            @Override
            public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                WidgetType widgetType = this.getWidgetType();
                Icon icon = widgetType == WidgetType.MOUSE_OVER ? iconBorderHover : iconBorder;
                // Draws at the size read at creation, not the w and h passed in, so the icon fills
                // the size the template gave the button.
                icon.draw(graphics, x, y, widgetWidth, widgetHeight);
            }

            @Override
            public void onClicked(MouseButton button) {
                this.playClickSound();
                IconButtonTemplate.this.runCallbacks(screen);
            }

            @Override
            public boolean renderTitleInCenter() {
                return IconButtonTemplate.this.isTextCentered();
            }
        };

        button.setPosAndSize(pos.x(), pos.y(), widgetWidth, widgetHeight);
        return button;
    }
}
