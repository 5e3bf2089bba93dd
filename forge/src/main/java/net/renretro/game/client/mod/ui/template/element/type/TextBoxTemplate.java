/*
 * Turns a Gson-loaded text box template into a live text box widget on a template screen.
 * createElement0 positions the box, then sets its starting text, input filter and length limit.
 * Each edit is mirrored into the screen's storage under the variable id, and a later build of the
 * element reads that value back. Width and height come from the template options, falling back to
 * 150 by 20.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.joml.Vector2i;

public class TextBoxTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 20;

    /**
     * When null, no length filter or character limit is set.
     */
    @SerializedName("character_limit")
    private Integer characterLimit;

    /**
     * When null, the text is neither stored nor restored.
     */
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
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        // For example, offsetX 10 and position x 5 shift the pivot result right by 15.
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        TextBox textBox = new TextBox(screen.getPanel()) {
            @Override
            public void onTextChanged() {
                if (variableId != null) {
                    // Blank text removes the key instead of storing whitespace, so contains()
                    // later fails and the default text is kept.
                    if (getText().isBlank()) {
                        screen.getStorage().remove(variableId);
                        return;
                    }

                    screen.getStorage().store(variableId, getText());
                }
            }

            @Override
            public void drawTextBox(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                int borderColor = isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0;
                // The first call reaches one pixel past each side and the second covers exactly
                // the box, leaving a one-pixel border that is white when focused and grey
                // otherwise.
                graphics.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, borderColor);
                graphics.m_280509_(x, y, x + w, y + h, 0xFF000000);
            }
        };

        if (defaultText != null) {
            // Placeholders resolve against the passed-in storage, not the screen storage.
            textBox.setText(VariableProcessor.process(defaultText, variableStorage));
        }
        if (numbersOnly) {
            // An empty string passes because allMatch over no characters is true. With a limit of
            // 3, "12" passes while "1234" and "1a" fail.
            textBox.setFilter(text -> {
                if (text == null) {
                    return false;
                } else if (characterLimit != null && text.length() > characterLimit) {
                    return false;
                }

                return text.chars().allMatch(Character::isDigit);
            });
        } else if (characterLimit != null) {
            textBox.setFilter(text -> text != null && text.length() <= characterLimit);
        }

        if (characterLimit != null) {
            textBox.charLimit = characterLimit;
        }

        // This runs after the default text, so a stored value replaces it.
        if (variableId != null && screen.getStorage().contains(variableId)) {
            textBox.setText(screen.getStorage().retrieve(variableId));
        }

        textBox.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());
        return textBox;
    }
}
