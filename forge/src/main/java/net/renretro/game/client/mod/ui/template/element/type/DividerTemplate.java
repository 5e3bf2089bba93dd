/*
 * Builds the widget for a divider element whose size comes from the width and height options or,
 * when either is absent, from the screen size minus the end position and the start position.
 * createElement0 resolves the icon, size and pivot-based position, then returns an anonymous
 * Widget on the screen's panel. That widget draws the icon texture over its area and adds a
 * 4-pixel gradient strip just outside its left and right edges.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;

import org.joml.Vector2i;

@SuppressWarnings("FieldCanBeLocal")
public class DividerTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";

    private String icon;
    @SerializedName("end_position") private ElementTemplate.Position endPosition;

    public DividerTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    /**
     * Truncates a numeric option to an int, so 12.7 becomes 12; null means no width was given, and
     * createElement0 then falls back to the end position.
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
     * Called only when width is absent; a template without end_position then fails here rather
     * than producing a size.
     */
    public Integer getEndX() {
        if (endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if width is not specified");
        }

        return endPosition.x();
    }

    public Integer getEndY() {
        if (endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if height is not specified");
        }

        return endPosition.y();
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        var icon = this.icon == null ? Screen.f_279548_ : new ResourceLocation(this.icon);
        // The end x acts as a right margin: screen width 320, end x 20 and position x 10 give a
        // width of 290.
        int widgetWidth = Objects.requireNonNullElseGet(getWidth(), () -> screen.getWidth() - getEndX() - getPosition().x());
        int widgetHeight = Objects.requireNonNullElseGet(getHeight(), () -> screen.getHeight() - getEndY() - getPosition().y());
        // The pivot places the widget within the element area, then the offsets and the template
        // position are added on top.
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, widgetWidth, widgetHeight);
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        Widget widget = new Widget(screen.getPanel()) {

            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                GuiHelper.setupDrawing();
                graphics.m_280246_(0.25f, 0.25f, 0.25f, 1.0f);
                graphics.m_280163_(icon, x, y, 0, 0, widgetWidth, widgetHeight, 32, 32);
                graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
                // The left strip spans x-4 to x and the right strip mirrors it past the widget's
                // right edge, with the colour order reversed.
                GuiUtils.fillHorizontalGradient(graphics, RenderType.m_286086_(), x - 4, y, x, y + widgetHeight, 0, 0x00000000, 0xFF000000);
                GuiUtils.fillHorizontalGradient(graphics, RenderType.m_286086_(), x + widgetWidth, y, x + widgetWidth + 4, y + widgetHeight, 0, 0xFF000000, 0x00000000);
            }
        };

        widget.setPosAndSize(pos.x(), pos.y(), widgetWidth, widgetHeight);
        return widget;
    }
}
