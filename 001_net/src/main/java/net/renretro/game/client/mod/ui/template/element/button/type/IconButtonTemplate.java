package net.renretro.game.client.mod.ui.template.element.button.type;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.button.ButtonTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.Vector2i;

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
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    public boolean isTextCentered() {
        return getOption(CENTER_TEXT, DEFAULT_CENTER_TEXT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int width, int height, int offsetX, int offsetY, VariableStorage storage) {
        // load option
        var widgetWidth = getWidth();
        var widgetHeight = getHeight();
        Vector2i pos = getPivot().apply(width, height, widgetWidth, widgetHeight);
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        var buttonIcon = Icon.getIcon(getIcon());
        var iconBorder = buttonIcon.withBorder(Color4I.BLACK, false);
        var iconBorderHover = buttonIcon.withBorder(Color4I.WHITE, false);

        var button = new SimpleTextButton(screen.getPanel(), getText(), Icon.EMPTY) {

            @Override
            public void drawBackground(PoseStack graphics, Theme theme, int x, int y, int w, int h) {
                var widgetType = getWidgetType();
                (widgetType == WidgetType.MOUSE_OVER ? iconBorderHover : iconBorder).draw(graphics, x, y, widgetWidth, widgetHeight);
            }

            @Override
            public void onClicked(MouseButton button) {
                playClickSound();
                runCallbacks(screen);
            }

            @Override
            public boolean renderTitleInCenter() {
                return isTextCentered();
            }
        };
        button.setPosAndSize(pos.x(), pos.y(), widgetWidth, widgetHeight);

        return button;
    }
}
