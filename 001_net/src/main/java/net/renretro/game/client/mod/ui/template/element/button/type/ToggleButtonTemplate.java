package net.renretro.game.client.mod.ui.template.element.button.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.network.chat.TextComponent;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public class ToggleButtonTemplate extends SimpleButtonTemplate {

    private transient boolean toggled;

    @SerializedName("toggle_on_callback")
    private ElementCallback toggleOnCallback;

    @SerializedName("toggle_off_callback")
    private ElementCallback toggleOffCallback;

    public ToggleButtonTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    @Override
    protected SimpleTextButton createButton(TemplateScreen screen, VariableStorage storage, boolean hasText) {
        return new SimpleTextButton(
                screen.getPanel(),
                hasText ? getText() : TextComponent.f_131282_,
                getIcon() == null ? Icon.EMPTY : Icon.getIcon(getIcon())
        ) {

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
                if (toggled) {
                    CallbackHolder.runCallbacks(screen, ToggleButtonTemplate.this, toggleOffCallback);
                } else {
                    CallbackHolder.runCallbacks(screen, ToggleButtonTemplate.this, toggleOnCallback);
                }
                toggled = !toggled;
                playClickSound();
            }

            @Override
            public boolean renderTitleInCenter() {
                return isTextCentered();
            }

            @Override
            public WidgetType getWidgetType() {
                var disabledRequired = getRequiredVariable();
                if (disabledRequired == null) {
                    // renders default if no required var is configured
                    return super.getWidgetType();
                }

                if (screen.getStorage().contains(disabledRequired)) {
                    // the required var is present in the storage, dont need to be disabled
                    return super.getWidgetType();
                }
                // renders disabled if the required var is missing from the storage
                return WidgetType.DISABLED;
            }
        };
    }
}
