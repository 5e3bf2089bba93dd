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

/**
 * Represents a text box element.
 *
 * <p>
 * This element creates a simple text box, with optional settings such as:
 * <ul>
 *   <li>character limit</li>
 *   <li>numbers only option</li>
 *   <li>default text</li>
 *   <li>custom size</li>
 * </ul>
 * </p>
 *
 * <h3>Properties:</h3>
 * <ul>
 *   <li><strong>character_limit</strong>: (Optional) The maximum number of characters allowed in the text box.</li>
 *   <li><strong>variable_id</strong>: (Optional) The screen storage key the entered text is stored under.</li>
 *   <li><strong>default_text</strong>: (Optional) The default text to display in the text box when it is created.</li>
 *   <li><strong>numbers_only</strong>: (Optional) A boolean indicating whether only numeric characters are allowed. Default is false.</li>
 *   <li><strong><b>options</b></strong>:
 *     <ul>
 *       <li><strong>width</strong>: (Optional) The width of the text box in pixels. Default is 150 pixels.</li>
 *       <li><strong>height</strong>: (Optional) The height of the text box in pixels. Default is 20 pixels.</li>
 *     </ul>
 *   </li>
 * </ul>
 *
 * @see ElementTemplate
 * @see WidgetElementTemplate
 */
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

    /**
     * Defines a text box element.
     * @param type The type of the element.
     * @param id The ID of the element.
     * @param position The position of the element on the screen.
     * @param callback The function to call when this element is successfully loaded and created.
     */
    public TextBoxTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public int getWidth() {
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    /**
     * Creates a text box element widget.
     * @param screen The screen that the element will be added to.
     * @param elementWidth The width of the parent element.
     * @param elementHeight The height of the parent element.
     * @param offsetX The X offset of the parent element.
     * @param offsetY The Y offset of the parent element.
     * @param variableStorage The variable storage for this screen.
     * @return The widget created by this element template.
     */
    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        var pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        var textBox = new TextBox(screen.getPanel()) {
            @Override
            public void onTextChanged() {
                // Blank or whitespace-only text removes the key instead of storing it. contains()
                // then reports false, and a rebuilt screen falls back to default_text.
                if (variableId != null) {
                    if (getText().isBlank()) {
                        screen.getStorage().remove(variableId);
                    } else {
                        screen.getStorage().store(variableId, getText());
                    }
                }
            }

            @Override
            public void drawTextBox(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
                // The border is white when focused and grey otherwise.
                int borderColor = isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0; // white if focused, gray otherwise
                // The border extends 1 pixel outside the widget bounds on every side; the
                // background then covers the inner area.
                guiGraphics.fill(x - 1, y - 1, x + w + 1, y + h + 1, borderColor); // border
                guiGraphics.fill(x, y, x + w, y + h, 0xFF000000); // background
            }
        };

        // Only one filter is set, so the numbers-only filter also has to enforce character_limit.
        // An empty string passes, because allMatch is true on no characters, so the field can
        // still be cleared. Character.isDigit also accepts non-ASCII Unicode digits.
        if (numbersOnly) {
            textBox.setFilter(text -> {
                if (text == null) return false;
                if (characterLimit != null && text.length() > characterLimit) return false;
                return text.chars().allMatch(Character::isDigit);
            });
        } else if (characterLimit != null) {
            textBox.setFilter(text -> text != null && text.length() <= characterLimit);
        }

        // Default text is applied first, so a value already in storage (set below) replaces it.
        if (defaultText != null) {
            textBox.setText(VariableProcessor.process(defaultText, variableStorage));
        }

        if (characterLimit != null) {
            // The limit is also copied into the TextBox's own charLimit, alongside the filter.
            textBox.charLimit = characterLimit;
        }

        // If the variable storage already contains the variableId, set text to that too!
        if (variableId != null && screen.getStorage().contains(variableId)) {
            textBox.setText(screen.getStorage().retrieve(variableId));
        }

        textBox.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());

        return textBox;
    }
}
