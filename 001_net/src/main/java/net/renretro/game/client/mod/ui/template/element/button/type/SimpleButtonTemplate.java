package net.renretro.game.client.mod.ui.template.element.button.type;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.button.ButtonTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.Vector2i;

public class SimpleButtonTemplate extends ButtonTemplate {

    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String CENTER_TEXT = "center_text";

    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 20;
    private static final boolean DEFAULT_CENTER_TEXT = true;

    public SimpleButtonTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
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
        Vector2i pos = getPivot().apply(width, height, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        var hasText = getText() != null;
        var button = createButton(screen, storage, hasText);

        button.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());

        return button;
    }

    protected SimpleTextButton createButton(TemplateScreen screen, VariableStorage storage, boolean hasText) {
        return new SimpleTextButton(screen.getPanel(), hasText ? getText() : TextComponent.f_131282_, getIcon() == null ? Icon.EMPTY : Icon.getIcon(getIcon())) {

            @Override
            public void draw(PoseStack graphics, Theme theme, int x, int y, int w, int h) {
                if (hasText) {
                    super.draw(graphics, theme, x, y, w, h);
                    return;
                }

                GuiHelper.setupDrawing();
                int sizeX = w - 6;
                int sizeY = h - 6;

                drawBackground(graphics, theme, x, y, w, h);
                drawIcon(graphics, theme, x + (w - sizeX) / 2, y + (h - sizeY) / 2, sizeX, sizeY);
            }

            @Override
            public void onClicked(MouseButton button) {
                playClickSound();
                if (getDisabledCallback() != null && !GuiUtils.shouldProcess(getRequiredVariable(), screen.getStorage())) {
                    CallbackHolder.runCallbacks(screen, SimpleButtonTemplate.this, getDisabledCallback(), storage);
                    return;
                }
                runCallbacks(screen);
            }

            @Override
            public boolean renderTitleInCenter() {
                return isTextCentered();
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                Component tooltip = getActiveTooltip(storage, getWidgetType() == WidgetType.DISABLED);
                if (tooltip != null) {
                    list.add(tooltip);
                }
            }

            @Override
            public WidgetType getWidgetType() {
                var disabledRequired = getRequiredVariable();
                if (disabledRequired == null) {
                    // renders default if no required var is configured
                    return super.getWidgetType();
                }

                if (getDisabledCallback() != null || GuiUtils.shouldProcess(disabledRequired, screen.getStorage())) {
                    // if the required var should be processed, or the disabled callback is present
                    // dont need to be disabled
                    return super.getWidgetType();
                }
                // renders disabled if the required var must not be processed
                return WidgetType.DISABLED;
            }
        };
    }
}
