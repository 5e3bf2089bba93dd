// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable: something drawn each frame
// (render is the Mojang name the host calls, m_88315_ the SRG alias it reaches by default).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    default void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) { m_88315_(g, mouseX, mouseY, partialTick); }
    default void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}
}
