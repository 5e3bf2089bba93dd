/*
 * Builds a square widget that shows a player's face for a UUID, which is written as a template
 * string and filled in from variables. createElement0 places the square using the pivot, the
 * caller's offset and this element's position, then draws the face icon at the widget's own size.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftblibrary.icon.FaceIcon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public class PlayerFaceTemplate extends WidgetElementTemplate {
    private static final String SIZE_KEY = "size";
    private static final int DEFAULT_SIZE = 32;

    /**
     * Set only by the six-argument constructor; after substitution it must be a valid UUID string,
     * or UUID.fromString throws IllegalArgumentException.
     */
    private String uuid;

    public PlayerFaceTemplate(String type, String id, Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public PlayerFaceTemplate(String type, String id, Position position, ElementCallback callback, String uuid, String requiredDisplayVariable) {
        super(type, id, position, callback);
        this.uuid = uuid;
        this.requiredDisplayVariable = requiredDisplayVariable;
    }

    public String getUuid() {
        return uuid;
    }

    public int getSize() {
        // Side length from the "size" option, 32 when unset; used for both width and height.
        return getOption(SIZE_KEY, DEFAULT_SIZE);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        var pos = getPivot().apply(elementWidth, elementHeight, getSize(), getSize());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        // The variables are resolved once, here, so later variable changes don't update the face
        // until the widget is created again.
        var faceIcon = FaceIcon.getFace(new GameProfile(UUID.fromString(VariableProcessor.process(uuid, variableStorage)), null));
        var widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                GuiHelper.setupDrawing();
                // Sizes the icon to the widget's own width and height, ignoring the w and h
                // arguments.
                faceIcon.draw(graphics, x, y, this.getWidth(), this.getHeight());
            }
        };

        widget.setPosAndSize(pos.x(), pos.y(), getSize(), getSize());

        return widget;
    }
}
