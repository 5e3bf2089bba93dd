package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.Vector2i;

public class TextBoxTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 20;

    @SerializedName("character_limit")
    private Integer characterLimit;
    @SerializedName("variable_id")
    private String variableId;
    @SerializedName("default_text")
    private String defaultText;
    @SerializedName("numbers_only")
    private boolean numbersOnly;

    public TextBoxTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public int getWidth() {
        return (Integer) getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return (Integer) getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        Color4I insideColor = Color4I.rgb(0xFF000000);

        TextBox textBox = new TextBox(screen.getPanel()) {
            public void onTextChanged() {
                if (variableId == null) {
                    return;
                }
                if (getText().isBlank()) {
                    screen.getStorage().remove(variableId);
                } else {
                    screen.getStorage().store(variableId, getText());
                }
            }

            public void drawTextBox(PoseStack graphics, Theme theme, int x, int y, int w, int h) {
                Color4I borderColor = Color4I.rgb(isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
                borderColor.draw(graphics, x - 1, y - 1, w + 2, h + 2);
                insideColor.draw(graphics, x, y, w, h);
            }

            @Override
            public boolean isValid(String str) {
                if (numbersOnly) {
                    if (str == null) {
                        return false;
                    }
                    if ((characterLimit != null) && (str.length() > characterLimit)) {
                        return false;
                    }
                    return str.chars().allMatch(Character::isDigit);
                } else {
                    if (characterLimit != null) {
                        return (str != null) && (str.length() <= characterLimit);
                    } else {
                        return super.isValid(str);
                    }
                }
            }
        };

        if (defaultText != null) {
            textBox.setText(VariableProcessor.process(defaultText, variableStorage));
        }
        if (characterLimit != null) {
            textBox.charLimit = characterLimit;
        }
        if ((variableId != null) && (screen.getStorage().contains(variableId))) {
            textBox.setText((String) screen.getStorage().retrieve(variableId));
        }

        textBox.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());

        return textBox;
    }
}
