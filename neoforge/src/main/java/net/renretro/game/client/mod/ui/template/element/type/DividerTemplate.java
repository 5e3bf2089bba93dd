/*
 * Builds a fixed-size divider widget for a template screen from a JSON-style element definition.
 * Its size comes from explicit width and height options, or else is stretched from its start
 * position to a margin set by the end position. The widget then draws a darkened tiled texture
 * with four-pixel gradient strips just outside its left and right edges.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.PlatformUtil;

import org.joml.Vector2i;

public class DividerTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";

    private String icon;

    @SerializedName("end_position")
    private ElementTemplate.Position endPosition;

    public DividerTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    /**
     * Options are read as any Number and truncated to int; a missing option yields null, which
     * switches sizing to the end position.
     */
    public Integer getWidth() {
        Number width = getOption(WIDTH_KEY);
        return width == null ? null : width.intValue();
    }

    public Integer getHeight() {
        Number height = getOption(HEIGHT_KEY);
        return height == null ? null : height.intValue();
    }

    /**
     * Only reached when width is missing, because the size fallback below is evaluated lazily.
     */
    public Integer getEndX() {
        if(endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if width is not specified");
        }

        return endPosition.x();
    }

    public Integer getEndY() {
        if(endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if height is not specified");
        }

        return endPosition.y();
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        ResourceLocation icon = this.icon == null ? Screen.MENU_BACKGROUND : PlatformUtil.resourceLocation(this.icon);
        // The end coordinate acts as a margin from the far edge: screen width 400, end x 20 and
        // start x 30 give a width of 350.
        int widgetWidth = Objects.requireNonNullElseGet(getWidth(), () -> screen.getWidth() - getEndX() - getPosition().x());
        int widgetHeight = Objects.requireNonNullElseGet(getHeight(), () -> screen.getHeight() - getEndY() - getPosition().y());

        // The pivot places the widget inside the element area; the offset and the start position
        // are then added on top.
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, widgetWidth, widgetHeight);
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        Widget widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
                GuiUtils.setupDrawing();
                // Tinting to a quarter brightness darkens the texture; the next line resets the
                // tint so later drawing is unaffected.
                guiGraphics.setColor(0.25f, 0.25f, 0.25f, 1f);
                guiGraphics.blit(icon, x, y, 0f, 0f, widgetWidth, widgetHeight, 32, 32);
                guiGraphics.setColor(1f, 1f, 1f, 1f);
                GuiUtils.fillHorizontalGradient(guiGraphics, x - 4, y, x, y + widgetHeight, 0, -16777216);
                GuiUtils.fillHorizontalGradient(guiGraphics, x + widgetWidth, y, x + widgetWidth + 4, y + widgetHeight, -16777216, 0);
            }
        };

        widget.setPosAndSize(pos.x(), pos.y(), widgetWidth, widgetHeight);
        return widget;
    }
}
