/*
 * Turns a text element template into a clickable widget: variables in the text are substituted
 * from the given storage, an optional named formatter reshapes the result, and the text is shown
 * either wrapped across lines or on one aligned line. Size comes from the element's options,
 * defaulting to 150x9, and the same size is used both to place the widget and as its bounds. Both
 * widget kinds consume clicks over them and run the element's callbacks unless the widget reports
 * itself as disabled.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.element.type.text.TextFormatter;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.ui.widget.MultilineStringWidget;
import net.renretro.game.client.mod.ui.widget.StringWidget;

import org.joml.Vector2i;

/**
 * A template for a text element. This element can be used to display text on the screen.
 */
public class TextElementTemplate extends WidgetElementTemplate {
    /**
     * Option keys read through getOption, which falls back to the defaults below when a key is
     * absent.
     */
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 9;

    private Component text;
    private String alignment;
    private String formatter;
    private Component tooltip;
    private boolean wrap;
    private boolean shadow;

    public TextElementTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    /**
     * Sets every field directly, including the inherited options and required display variable;
     * the four-argument constructor leaves all of these at null or false.
     */
    public TextElementTemplate(String type, String id, ElementTemplate.Position position,
                               ElementCallback callback, Component text, String alignment, String formatter, Component tooltip,
                               boolean wrap, boolean shadow, Map<String, Object> options, String requiredDisplayVariable) {
        super(type, id, position, callback);
        this.text = text;
        this.alignment = alignment;
        this.formatter = formatter;
        this.tooltip = tooltip;
        this.wrap = wrap;
        this.shadow = shadow;
        this.options = options;
        this.requiredDisplayVariable = requiredDisplayVariable;
    }

    /**
     * With no width option this returns 150, which is also the wrap width in the multi-line
     * branch.
     */
    public int getWidth() {
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    /**
     * @return the message to be displayed.
     */
    public Component getText() {
        return this.text;
    }

    /**
     * @return the alignment of the text element.
     */
    public String getAlignment() {
        return this.alignment;
    }

    /**
     * @return the name of the formatter to be used.
     */
    public String getFormatter() {
        return this.formatter;
    }

    /**
     * @return the tooltip to be displayed.
     */
    public Component getTooltip() {
        return tooltip;
    }

    /**
     * @return whether the text should be wrapped.
     */
    public boolean isWrap() {
        return this.wrap;
    }

    /**
     * @return whether the text should have a shadow.
     */
    public boolean isShadow() {
        return this.shadow;
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY,
                                    VariableStorage variableStorage) {
        // The top-left corner is the pivot's result plus the caller's offset plus the template's
        // own position: a pivot result of (10, 0), offset (5, 5) and position (2, 3) give (17, 8).
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        // Substitution happens before formatting, so a formatter works on the final text, for
        // example capitalizing a value pulled from storage.
        Component replacedText = VariableProcessor.processComponent(this.text, variableStorage);
        // An unknown formatter name is only logged; the element still renders with the unformatted
        // text.
        if (this.formatter != null) {
            // Make sure this formatter exists
            TextFormatter formatter = TextFormatter.FORMATS.get(this.formatter);
            if (formatter != null) {
                replacedText = formatter.apply(replacedText);
            } else {
                RocketClientMod.getLogger().warn("Unknown formatter: {}", this.formatter);
            }
        }

        Widget widget;
        // Wrapped text is limited to the element width and ignores the alignment setting.
        if (wrap) {
            widget = new MultilineStringWidget(screen.getPanel(), replacedText, shadow) {
                @Override
                public boolean mousePressed(MouseButton button) {
                    // A press over the widget returns true even when disabled, so the click is
                    // consumed and does not reach widgets beneath; callbacks run only when
                    // enabled.
                    if (isMouseOver()) {
                        if (getWidgetType() != WidgetType.DISABLED) {
                            runCallbacks(screen);
                        }
                        return true;
                    }

                    return false;
                }
            }.setMaxWidth(getWidth());
        } else {
            widget = new StringWidget(screen.getPanel(), this.tooltip, shadow) {
                @Override
                public boolean mousePressed(MouseButton button) {
                    if (isMouseOver()) {
                        if (getWidgetType() != WidgetType.DISABLED) {
                            runCallbacks(screen);
                        }
                        return true;
                    }

                    return false;
                }
            };

            // We only do string widget alignment if we're not wrapping the text
            String alignment = this.alignment;
            // A missing alignment means left; a value other than left, center or right matches no
            // case and leaves the widget's own default alignment.
            if (this.alignment == null) {
                alignment = "left";
            }

            StringWidget stringWidget = (StringWidget) widget;
            switch (alignment) {
                case "left" -> stringWidget.alignLeft();
                case "center" -> stringWidget.alignCenter();
                case "right" -> stringWidget.alignRight();
            }

            // The message is set after alignment, in the single-line branch only; the wrapped
            // widget received its text through its constructor.
            stringWidget.setMessage(replacedText);
        }

        // Both branches get the same bounds computed from the pivot and the width and height
        // options.
        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());
        return widget;
    }
}
