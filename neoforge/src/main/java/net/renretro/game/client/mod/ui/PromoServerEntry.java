/*
 * Server list entry that draws template-defined promo widgets and opens this mod's main screen
 * when clicked. The constructor builds widgets from the standalone "promo_button" templates at
 * offset 0, 0. Each render clears that list and rebuilds it at the row's left and top before
 * drawing, so the drawn widgets follow the row's position.
 */
package net.renretro.game.client.mod.ui;

import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;

public class PromoServerEntry extends ServerSelectionList.Entry {
    private final Minecraft minecraft;

    /**
     * This is null or empty when no standalone templates exist, and only WidgetElementTemplate
     * items become widgets.
     */
    private final List<ElementTemplate<?>> elements;
    private final List<Widget> buttonWidgets;

    /**
     * The multiplayer screen this entry was built for; its width and height size every wrapped
     * template screen.
     */
    private Screen screen;

    public PromoServerEntry(JoinMultiplayerScreen screen) {
        this.minecraft = Minecraft.getInstance();
        this.screen = screen;

        this.elements = ElementTemplate.createStandalone("promo_button");

        if (elements != null && !elements.isEmpty()) {
            this.buttonWidgets = new ArrayList<>();

            for (ElementTemplate<?> element : elements) {
                if (element instanceof WidgetElementTemplate widgetTemplate) {
                    TemplateScreen templateScreen = TemplateScreen.wrap(screen, screen.width, screen.height);

                    buttonWidgets.add(widgetTemplate.createElement(templateScreen, screen.width, screen.height, 0, 0, templateScreen.getStorage()));
                }
            }
        } else {
            // An empty list keeps buttonWidgets non-null when there are no templates.
            this.buttonWidgets = new ArrayList<>();
        }
    }

    @Override
    public void render(GuiGraphics pGuiGraphics, int pIndex, int pTop, int pLeft, int pWidth, int pHeight, int pMouseX, int pMouseY, boolean pHovering, float pPartialTick) {
        renderContent(pGuiGraphics, pTop, pLeft, pWidth, pHeight);
    }

    /**
     * Renders the actual button
     */
    private void renderContent(GuiGraphics pGuiGraphics, int pTop, int pLeft, int pWidth, int pHeight) {
        // With no templates nothing is drawn and the row stays blank.
        if (elements == null) return;

        buttonWidgets.clear();

        for (ElementTemplate<?> element : elements) {
            if (element instanceof WidgetElementTemplate widgetTemplate) {
                // This wraps whichever screen is open now, while the sizes still come from the
                // stored screen.
                TemplateScreen templateScreen = TemplateScreen.wrap(minecraft.screen, screen.width, screen.height);

                // pLeft and pTop are passed here where the constructor passed 0, 0.
                buttonWidgets.add(widgetTemplate.createElement(templateScreen, screen.width, screen.height, pLeft, pTop, templateScreen.getStorage()));
            }
        }

        for (Widget widget : buttonWidgets) {
            // Each widget draws at its own position with the default theme, given the whole row's
            // width and height.
            widget.draw(pGuiGraphics, Theme.DEFAULT, widget.posX, widget.posY, pWidth, pHeight);
        }
    }

    @Override
    public boolean mouseClicked(double pMouseX, double pMouseY, int pButton) {
        // A click anywhere in the row opens the main screen and returns true, so the list treats
        // it as handled. Which mouse button was pressed is not checked.
        FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler());

        return true;
    }

    @Override
    public Component getNarration() {
        // No narration text is supplied for this entry.
        return Component.empty();
    }
}
