// Stand-in for Minecraft's net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen: the server list screen
// (its ServerSelectionList, filled on init) and Back.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private final Screen parent;

    public JoinMultiplayerScreen(Screen parent) { super(Component.translatable("multiplayer.title")); this.parent = parent; }
    protected void m_7856_() {
        ServerSelectionList list = addRenderableWidget(new ServerSelectionList(this, minecraft, width, height - 96, 32, 36));
        list.refreshEntries();
        // Only Back is added; Minecraft's join, direct-connect, add, edit, delete and refresh
        // buttons are absent here.
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, b -> minecraft.setScreen(parent)).bounds(width / 2 - 75, height - 28, 150, 20).build());
    }
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
    public void m_7379_() { minecraft.setScreen(parent); }
}
