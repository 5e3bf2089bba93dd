// Stand-in for Minecraft's net.minecraft.client.gui.screens.ErrorScreen: a title, a message and a button back to the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Paints no background of its own, unlike Minecraft's ErrorScreen, which fills a gradient behind
 * the text.
 */
public class ErrorScreen extends Screen {
    private final Component message;

    public ErrorScreen(Component title, Component message) { super(title); this.message = message; }
    protected void m_7856_() { addRenderableWidget(Button.builder(Component.translatable("gui.toTitle"), b -> minecraft.setScreen(null)).bounds(width / 2 - 100, 140, 200, 20).build()); }
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, title, width / 2, 90, 0xFFFFFF);
        g.drawCenteredString(font, message, width / 2, 110, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
    public boolean m_6913_() { return false; }
}
