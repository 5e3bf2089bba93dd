// Stand-in for Minecraft's net.minecraft.client.gui.screens.TitleScreen: the vanilla main menu buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;
import stubs.host.Launcher;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.translatable("narrator.screen.title")); }

    protected void init() { m_7856_(); }
    protected void m_7856_() {
        int y = height / 4 + 48;
        // Only the Multiplayer and Quit buttons act here; the other three do nothing, whereas
        // Minecraft opens a screen for each.
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"), b -> {}).bounds(width / 2 - 100, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.multiplayer"), b -> minecraft.setScreen(new JoinMultiplayerScreen(this))).bounds(width / 2 - 100, y + 24, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.online"), b -> {}).bounds(width / 2 - 100, y + 48, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), b -> {}).bounds(width / 2 - 100, y + 84, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.quit"), b -> Launcher.stop()).bounds(width / 2 + 2, y + 84, 98, 20).build());
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, "MINECRAFT", width / 2, 30, 0xFFFFFF);
        g.drawString(font, "Minecraft (stand-in)", 2, height - 10, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public boolean m_6913_() { return false; }
    public boolean m_7043_() { return false; }
}
