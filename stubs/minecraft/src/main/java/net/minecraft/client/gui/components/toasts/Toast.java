// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.Toast: a notification drawn at the top right
// while render() answers SHOW. The host calls the Mojang names (render, width, height); their defaults reach the SRG aliases.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public interface Toast {
    ResourceLocation TEXTURE = new ResourceLocation("textures/gui/toasts.png"), f_94893_ = TEXTURE;
    Object NO_TOKEN = new Object();

    default Visibility render(GuiGraphics g, ToastComponent toasts, long timeSinceLastVisible) { return m_7172_(g, toasts, timeSinceLastVisible); }
    default Visibility m_7172_(GuiGraphics g, ToastComponent toasts, long timeSinceLastVisible) { return Visibility.HIDE; }
    default int width() { return m_7828_(); }
    default int m_7828_() { return 160; }
    default int height() { return m_94899_(); }
    default int m_94899_() { return 32; }
    default Object getToken() { return NO_TOKEN; }

    enum Visibility { SHOW, HIDE }
}
