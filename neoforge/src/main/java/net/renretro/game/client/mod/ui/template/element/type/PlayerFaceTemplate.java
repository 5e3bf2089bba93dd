package net.renretro.game.client.mod.ui.template.element.type;

import dev.ftb.mods.ftblibrary.icon.FaceIcon;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.ProfileUtil;

/**
 * Represents a player face element template, which is an element that displays a
 * player's face based on their UUID.
 *
 * <p>
 * This template renders a player's face icon to the screen. The player is
 * identified by the UUID, which may contain variables resolved from the screen's
 * variable storage.
 * </p>
 *
 * <h3>Properties:</h3>
 * <ul>
 *   <li><strong>uuid</strong>: The UUID of the player whose face is to be displayed.</li>
 *   <li><strong>options > size</strong>: The size of the player's face (in pixels). Default is 32.</li>
 * </ul>
 *
 * @see ElementTemplate
 * @see WidgetElementTemplate
 */
public class PlayerFaceTemplate extends WidgetElementTemplate {
    private static final String SIZE_KEY = "size";
    /**
     * Size applies to both axes, so the face is always square.
     */
    private static final int DEFAULT_SIZE = 32;

    private String uuid;

    /**
     * Defines a new player face element.
     * This element is used to display a player's face based on their UUID.
     * @param type The type of the element.
     * @param id The ID of the element.
     * @param position The position of the element on the screen.
     * @param callback The function to call when this element is successfully loaded and created.
     */
    public PlayerFaceTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    /**
     * Defines a new player face element.
     * This element is used to display a player's face based on their UUID.
     * @param type The type of the element.
     * @param id The ID of the element.
     * @param position The position of the element on the screen.
     * @param callback The function to call when this element is successfully loaded and created.
     * @param uuid The UUID of the player whose face is to be displayed.
     * @param requiredDisplayVariable The variable required for this element to be displayed.
     */
    public PlayerFaceTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback, String uuid, String requiredDisplayVariable) {
        super(type, id, position, callback);
        this.uuid = uuid;
        // requiredDisplayVariable is an inherited field, set directly here.
        this.requiredDisplayVariable = requiredDisplayVariable;
    }

    public String getUuid() {
        return uuid;
    }

    public int getSize() {
        return getOption(SIZE_KEY, DEFAULT_SIZE);
    }

    /**
     * Creates a player face element widget.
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
        // The same size is passed for width and height, giving a square layout box for the pivot.
        var pos = getPivot().apply(elementWidth, elementHeight, getSize(), getSize());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        // The uuid string is run through variable substitution first, so it may contain variables.
        // The result must parse as a UUID, or UUID.fromString throws IllegalArgumentException and
        // the element is not created. The profile and face are resolved once here, not on every
        // draw.
        FaceIcon faceIcon = ProfileUtil.face(ProfileUtil.getGameProfile(UUID.fromString(VariableProcessor.process(uuid, variableStorage)), false));

        var widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
                GuiUtils.setupDrawing();
                // Uses the widget's own size, which setPosAndSize below sets to getSize() on both
                // axes.
                GuiUtils.drawIcon(faceIcon, guiGraphics, x, y, getWidth(), getHeight());
            }
        };

        widget.setPosAndSize(pos.x(), pos.y(), getSize(), getSize());
        return widget;
    }
}
