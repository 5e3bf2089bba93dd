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
import net.renretro.game.client.mod.util.Vector2i;

public class TextElementTemplate extends WidgetElementTemplate {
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

    public TextElementTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback, Component text, String alignment, String formatter, Component tooltip, boolean wrap, boolean shadow, Map<String, Object> options, String requiredDisplayVariable) {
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

    public int getWidth() {
        return (Integer) getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return (Integer) getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    public Component getText() {
        return text;
    }

    public String getAlignment() {
        return alignment;
    }

    public String getFormatter() {
        return formatter;
    }

    public Component getTooltip() {
        return tooltip;
    }

    public boolean isWrap() {
        return wrap;
    }

    public boolean isShadow() {
        return shadow;
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        Component replacedText = VariableProcessor.processComponent(text, variableStorage);
        if (formatter != null) {
            TextFormatter formatter = TextFormatter.FORMATS.get(this.formatter);
            if (formatter != null) {
                replacedText = formatter.apply(replacedText);
            } else {
                RocketClientMod.getLogger().warn("Unknown formatter: {}", this.formatter);
            }
        }

        Widget widget;
        if (wrap) {
            widget = new MultilineStringWidget(screen.getPanel(), replacedText, shadow) {
                public boolean mousePressed(MouseButton button) {
                    if (isMouseOver()) {
                        if (getWidgetType() != WidgetType.DISABLED) {
                            TextElementTemplate.this.runCallbacks(screen);
                        }
                        return true;
                    }
                    return false;
                }
            }.setMaxWidth(getWidth());
        } else {
            widget = new StringWidget(screen.getPanel(), tooltip, shadow) {
                public boolean mousePressed(MouseButton button) {
                    if (isMouseOver()) {
                        if (getWidgetType() != WidgetType.DISABLED) {
                            TextElementTemplate.this.runCallbacks(screen);
                        }
                        return true;
                    }
                    return false;
                }
            };
            String alignment = this.alignment;
            if (this.alignment == null) {
                alignment = "left";
            }
            StringWidget stringWidget = (StringWidget) widget;
            switch (alignment) {
                case "left":
                    stringWidget.alignLeft();
                    break;
                case "center":
                    stringWidget.alignCenter();
                    break;
                case "right":
                    stringWidget.alignRight();
                    break;
            }
            stringWidget.setMessage(replacedText);
        }

        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());

        return widget;
    }
}
