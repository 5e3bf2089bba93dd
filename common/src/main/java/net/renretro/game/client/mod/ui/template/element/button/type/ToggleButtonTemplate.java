/*
 * Builds a button that flips between two states on each click, running one callback when it is
 * switched on and the other when it is switched off. The flag lives on the template, not the
 * widget, so a widget rebuilt from the same template keeps its state. The flag is transient, so
 * Gson neither reads nor writes it and it starts false. The two callbacks come only from the JSON
 * fields named in the annotations, because the constructor does not set them. The widget greys out
 * while a required variable is missing from the screen's storage.
 */
package net.renretro.game.client.mod.ui.template.element.button.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public class ToggleButtonTemplate extends SimpleButtonTemplate {

    /**
     * Read and flipped only by the widget's onClicked, so the first click on a new template always
     * counts as switching on.
     */
    private transient boolean toggled;

    @SerializedName("toggle_on_callback")
    private ElementCallback toggleOnCallback;

    @SerializedName("toggle_off_callback")
    private ElementCallback toggleOffCallback;

    /**
     * Passes the shared fields to the parent and leaves both toggle callbacks null until
     * deserialization fills them.
     */
    public ToggleButtonTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    @Override
    protected SimpleTextButton createButton(TemplateScreen screen, VariableStorage storage, boolean hasText) {
        // With no text the widget gets an empty title, and draw below takes the icon-only path.
        return new SimpleTextButton(screen.getPanel(), hasText ? this.getText() : Component.m_237119_(),
                this.getIcon() == null ? Icon.empty() : Icon.getIcon(this.getIcon())) {
            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                // Buttons that show text keep the library's normal drawing, so the custom inset
                // applies only to icon-only buttons.
                if (hasText) {
                    super.draw(graphics, theme, x, y, w, h);
                    return;
                }

                GuiHelper.setupDrawing();
                // The icon is shrunk by 6 pixels in each direction and centred, leaving a 3-pixel
                // margin: a 20x20 button draws a 14x14 icon at x+3, y+3.
                int sizeX = w - 6;
                int sizeY = h - 6;
                this.drawBackground(graphics, theme, x, y, w, h);
                this.drawIcon(graphics, theme, x + (w - sizeX) / 2, y + (h - sizeY) / 2, sizeX, sizeY);
            }

            @Override
            public void onClicked(MouseButton button) {
                // The callback runs before the flag flips: the first click sees false and runs the
                // on callback, then sets true; the second runs the off callback and sets false.
                if (ToggleButtonTemplate.this.toggled) {
                    CallbackHolder.runCallbacks(screen, ToggleButtonTemplate.this, ToggleButtonTemplate.this.toggleOffCallback);
                } else {
                    CallbackHolder.runCallbacks(screen, ToggleButtonTemplate.this, ToggleButtonTemplate.this.toggleOnCallback);
                }

                ToggleButtonTemplate.this.toggled = !ToggleButtonTemplate.this.toggled;
                this.playClickSound();
            }

            @Override
            public boolean renderTitleInCenter() {
                return ToggleButtonTemplate.this.isTextCentered();
            }

            @Override
            public WidgetType getWidgetType() {
                String requiredVariable = ToggleButtonTemplate.this.getRequiredVariable();
                if (requiredVariable == null) {
                    // renders default if no required var is configured
                    return super.getWidgetType();
                }

                // the required var is present in the storage, dont need to be disabled
                // renders disabled if the required var is missing from the storage
                return screen.getStorage().contains(requiredVariable) ? super.getWidgetType() : WidgetType.DISABLED;
            }
        };
    }
}
