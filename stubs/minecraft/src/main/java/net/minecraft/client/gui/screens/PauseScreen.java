// Stand-in for Minecraft's net.minecraft.client.gui.screens.PauseScreen: the game menu (grid of vanilla buttons),
// plus the buttons that FTB Pack Companion pause providers registered for the top centre.
package net.minecraft.client.gui.screens;

import dev.ftb.packcompanion.api.client.PackCompanionClientAPI;
import dev.ftb.packcompanion.api.client.pause.AdditionalPauseTarget;
import dev.ftb.packcompanion.api.client.pause.ScreenHolder;
import dev.ftb.packcompanion.api.client.pause.ScreenWidgetCollection;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;
import stubs.host.Loaders;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.translatable("menu.game") : Component.translatable("menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    protected void m_7856_() {
        if (showPauseMenu && Loaders.srgNames()) m_96338_();
        else if (showPauseMenu) createPauseMenu();
        PackCompanionClientAPI.get().providers(AdditionalPauseTarget.TOP_CENTER).forEach(p -> {
            ScreenWidgetCollection c = p.init(AdditionalPauseTarget.TOP_CENTER, new ScreenHolder(this), width / 2, height / 4 - 16);
            if (c != null) c.renderableWidgets().forEach(this::addRenderableWidget);
        });
    }

    // The game's pause menu under the name each program's mixins name it by (NeoForge: Mojang names, Forge: SRG names),
    // with their injection points: the locals grid and row, then the INVOKE of isLocalServer / m_91090_
    private void createPauseMenu() {
        GridLayout grid = new GridLayout().columnSpacing(8).rowSpacing(4);
        GridLayout.RowHelper row = grid.createRowHelper(2);
        addGameButtons(row);
        addLeaveButtons(grid, row, minecraft.isLocalServer());
    }
    private void m_96338_() {
        GridLayout grid = new GridLayout().columnSpacing(8).rowSpacing(4);
        GridLayout.RowHelper row = grid.createRowHelper(2);
        addGameButtons(row);
        addLeaveButtons(grid, row, minecraft.m_91090_());
    }
    private void addGameButtons(GridLayout.RowHelper row) {
        row.addChild(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null)).width(204).build(), 2);
        // The advancements, stats, options and player-reporting buttons do nothing when pressed,
        // whereas Minecraft opens their screens. The feedback, bug-report and Open to LAN buttons
        // are left out.
        row.addChild(Button.builder(Component.translatable("gui.advancements"), b -> {}).width(98).build());
        row.addChild(Button.builder(Component.translatable("gui.stats"), b -> {}).width(98).build());
    }
    private void addLeaveButtons(GridLayout grid, GridLayout.RowHelper row, boolean localServer) {
        if (!localServer) row.addChild(Button.builder(Component.translatable("menu.playerReporting"), b -> {}).width(204).build(), 2);
        row.addChild(Button.builder(Component.translatable("menu.options"), b -> {}).width(98).build());
        row.addChild(Button.builder(Component.translatable("menu.disconnect"), b -> { if (Loaders.srgNames()) m_261092_(); else onDisconnect(); }).width(98).build());
        grid.arrangeElements();
        grid.setPosition(width / 2 - grid.getWidth() / 2, height / 4 + 8);
        grid.visitWidgets(this::addRenderableWidget);
    }

    // Leaving: the connection closes, then the multiplayer screen over a new title screen
    private void onDisconnect() {
        // Every disconnect here ends on the server list over a new title screen, even from a local
        // world, where Minecraft first shows a saving screen and then returns to the title screen.
        minecraft.disconnect();
        TitleScreen title = new TitleScreen();
        minecraft.setScreen(new JoinMultiplayerScreen(title));
    }
    private void m_261092_() {
        minecraft.disconnect();
        TitleScreen title = new TitleScreen();
        minecraft.setScreen(new JoinMultiplayerScreen(title));
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, title, width / 2, showPauseMenu ? 40 : 10, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
