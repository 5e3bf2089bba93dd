/*
 * A server-list entry that turns the "promo_button" standalone template into widgets and draws
 * them inside its own row. Each call to m_6311_ rebuilds the widgets from the shared elements
 * list, placed at the row's left and top, and then draws them. Any mouse press on the entry opens
 * the FTB worlds main screen. m_142172_ returns an empty component.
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
     * Template list from createStandalone. When it is null, m_6311_ returns early and draws
     * nothing.
     */
    private final List<ElementTemplate<?>> elements;
    /**
     * Built once in the constructor at origin 0,0, then cleared and rebuilt on every m_6311_ call.
     */
    private final List<Widget> buttonWidgets;
    private Screen screen;

    public PromoServerEntry(JoinMultiplayerScreen screen) {
        this.minecraft = Minecraft.m_91087_();
        this.screen = screen;

        elements = ElementTemplate.createStandalone("promo_button");
        if (elements != null && !elements.isEmpty()) {
            buttonWidgets = new ArrayList<>();
            for (ElementTemplate<?> element : elements) {
                if (element instanceof WidgetElementTemplate widgetTemplate) {
                    TemplateScreen templateScreen = TemplateScreen.wrap(screen, screen.f_96543_, screen.f_96544_);
                    buttonWidgets.add(widgetTemplate.createElement(templateScreen, screen.f_96543_, screen.f_96544_, 0, 0, templateScreen.getStorage()));
                }
            }
        } else {
            // An empty list keeps the clear() in m_6311_ from ever running on null when the
            // template list is empty.
            buttonWidgets = new ArrayList<>();
        }
    }

    @Override
    public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        if (elements == null) {
            return;
        }

        // Clearing first stops widgets from piling up across repeated draws.
        buttonWidgets.clear();

        for (ElementTemplate<?> element : elements) {
            if (element instanceof WidgetElementTemplate widgetTemplate) {
                // This wraps f_91080_ of the Minecraft instance rather than the stored screen,
                // while the sizes still come from the stored screen.
                TemplateScreen templateScreen = TemplateScreen.wrap(minecraft.f_91080_, screen.f_96543_, screen.f_96544_);
                // Passing left and top places each widget relative to this entry's row, instead of
                // at 0,0 as the constructor does.
                buttonWidgets.add(widgetTemplate.createElement(templateScreen, screen.f_96543_, screen.f_96544_, left, top, templateScreen.getStorage()));
            }
        }

        for (Widget widget : buttonWidgets) {
            widget.draw(guiGraphics, Theme.DEFAULT, widget.posX, widget.posY, width, height);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The press position and button are ignored. Returning true reports the click as handled.
        FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler());
        return true;
    }

    @Override
    public Component m_142172_() {
        return Component.m_237119_();
    }
}
