/*
 * Builds a button from the width, height, center_text, text and icon options and places it by the
 * pivot, the template's x and y and the caller's offsets. Its behaviour hangs on the template's
 * required variable and disabled callback: without a disabled callback, a required variable that
 * must not be processed shows the button as disabled; with one, the button keeps its normal state
 * and a click runs the disabled callback instead of the regular ones. Tooltips follow the same
 * disabled state.
 */
package net.renretro.game.client.mod.ui.template.element.button.type;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.button.ButtonTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;

import org.joml.Vector2i;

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
        Vector2i pos = this.getPivot().apply(width, height, this.getWidth(), this.getHeight());
        pos.add(xOffset + this.getPosition().x(), yOffset + this.getPosition().y());

        // hasText picks both the title, empty when there is no text, and which draw path the
        // button takes.
        boolean hasText = this.getText() != null;

        SimpleTextButton button = this.createButton(screen, storage, hasText);
        button.setPosAndSize(pos.x(), pos.y(), this.getWidth(), this.getHeight());
        return button;
    }

    /**
     * Protected so a subclass can supply its own button while keeping the placement done in
     * createElement0.
     */
    protected SimpleTextButton createButton(TemplateScreen screen, VariableStorage storage, boolean hasText) {
        return new SimpleTextButton(screen.getPanel(), hasText ? this.getText() : Component.m_237119_(),
                this.getIcon() == null ? Icon.empty() : Icon.getIcon(this.getIcon())) {
            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                if (hasText) {
                    super.draw(graphics, theme, x, y, w, h);
                    return;
                }

                // Icon-only buttons draw the background and then the icon inset by 3 pixels on
                // each side: a 20 by 20 button gets a 14 by 14 icon at x + 3, y + 3.
                GuiHelper.setupDrawing();
                int sizeX = w - 6;
                int sizeY = h - 6;
                this.drawBackground(graphics, theme, x, y, w, h);
                this.drawIcon(graphics, theme, x + (w - sizeX) / 2, y + (h - sizeY) / 2, sizeX, sizeY);
            }

            @Override
            public void onClicked(MouseButton button) {
                this.playClickSound();
                // The check reads the screen's storage, while the disabled callback runs with the
                // storage this button was created with; with no disabled callback, a click always
                // takes the regular callbacks.
                if (SimpleButtonTemplate.this.getDisabledCallback() != null && !GuiUtils.shouldProcess(SimpleButtonTemplate.this.getRequiredVariable(), screen.getStorage())) {
                    CallbackHolder.runCallbacks(screen, SimpleButtonTemplate.this, SimpleButtonTemplate.this.getDisabledCallback(), storage);
                } else {
                    SimpleButtonTemplate.this.runCallbacks(screen);
                }
            }

            @Override
            public boolean renderTitleInCenter() {
                return SimpleButtonTemplate.this.isTextCentered();
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                // The template is told whether the button is currently disabled so it can pick the
                // tooltip for that state; nothing is added when it returns null.
                Component activeTooltip = SimpleButtonTemplate.this.getActiveTooltip(storage, this.getWidgetType() == WidgetType.DISABLED);

                if (activeTooltip != null) {
                    list.add(activeTooltip);
                }
            }

            @Override
            public WidgetType getWidgetType() {
                // The state is computed from the screen's storage on each call, so the button
                // moves between disabled and normal as that variable changes.
                String requiredVariable = SimpleButtonTemplate.this.getRequiredVariable();
                if (requiredVariable == null) {
                    // renders default if no required var is configured
                    return super.getWidgetType();
                }

                // If the disabledCallback is not null, we will still render the button, but also call the disabledCallback if the widget is clicked
                if (SimpleButtonTemplate.this.getDisabledCallback() == null && !GuiUtils.shouldProcess(requiredVariable, screen.getStorage())) {
                    // renders disabled if the required var must not be processed
                    return WidgetType.DISABLED;
                }

                // if the required var should be processed, or the disabled callback is present
                // dont need to be disabled
                return super.getWidgetType();
            }
        };
    }
}
