// Stand-in for Minecraft's net.minecraft.client.gui.screens.DisconnectedScreen: the reason and a button back to the parent screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

/**
 * The reason is drawn as one centred line without wrapping. Minecraft's DisconnectedScreen wraps
 * it over several lines.
 */
public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;

    public DisconnectedScreen(Screen parent, Component title, Component reason) { super(title); this.parent = parent; this.reason = reason; }
    public DisconnectedScreen(Screen parent, Component title, DisconnectionDetails details) { this(parent, title, details.reason()); }
    protected void m_7856_() { addRenderableWidget(Button.builder(Component.translatable("gui.toMenu"), b -> minecraft.setScreen(parent)).bounds(width / 2 - 100, height / 2 + 30, 200, 20).build()); }
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, title, width / 2, height / 2 - 30, 0xAAAAAA);
        g.drawCenteredString(font, reason, width / 2, height / 2 - 10, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
    public boolean m_6913_() { return false; }
}
