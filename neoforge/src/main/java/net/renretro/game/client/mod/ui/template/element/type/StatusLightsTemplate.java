/*
 * Shows a fixed-size status light and matching tooltip for a modpack server that is fetched from
 * the screen's variable storage under a configured key. createElement0 looks the server up once
 * and captures it in an anonymous widget. That widget's draw and addMouseOverText read the
 * server's suspended flag and game server state each time they run. A suspended server takes
 * precedence over a missing game server, which in turn takes precedence over the state switch. The
 * starting, stopping and pending states blink by switching between two icons on a wall-clock
 * cycle.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.renretro.client.generated.PlayerModpackServer;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.PlatformUtil;

public class StatusLightsTemplate extends WidgetElementTemplate {
    /**
     * Tooltip texts for each status; UNHEALTHY gets its own text here even though it is drawn with
     * the same icon as STOPPED.
     */
    private static final Component SERVER_ONLINE = Component.translatable("rgp_client.gui.button.online");
    private static final Component SERVER_OFFLINE = Component.translatable("rgp_client.gui.button.offline");
    private static final Component SERVER_UNHEALTHY = Component.translatable("rgp_client.gui.button.unhealthy");
    private static final Component SERVER_STOPPING = Component.translatable("rgp_client.gui.button.stopping");
    private static final Component SERVER_EXPIRED = Component.translatable("rgp_client.gui.button.expired");
    private static final Component SERVER_STARTING = Component.translatable("rgp_client.gui.button.starting");
    private static final Component SERVER_PENDING = Component.translatable("rgp_client.gui.button.pending");

    /**
     * These three icons are built from a path alone, while the rest name the rgp_client namespace
     * explicitly.
     */
    private static final Icon ON_ICON = Icon.getIcon(PlatformUtil.resourceLocation("textures/gui/sprites/realm_status/open.png"));
    private static final Icon OFF_ICON = Icon.getIcon(PlatformUtil.resourceLocation("textures/gui/sprites/realm_status/closed.png"));
    private static final Icon EXPIRED_ICON = Icon.getIcon(PlatformUtil.resourceLocation("textures/gui/sprites/realm_status/expired.png"));
    private static final Icon EXPIRES_SOON_ICON = Icon.getIcon(PlatformUtil.resourceLocation("rgp_client", "textures/gui/sprites/icon/expires_soon_icon.png"));
    private static final Icon EXPIRES_SOON_ICON_FLASH = Icon.getIcon(PlatformUtil.resourceLocation("rgp_client", "textures/gui/sprites/icon/expires_soon_flash_icon.png"));
    private static final Icon SHUTTING_DOWN_ICON = Icon.getIcon(PlatformUtil.resourceLocation("rgp_client", "textures/gui/sprites/icon/shutting_down_icon.png"));
    private static final Icon SHUTTING_DOWN_ICON_FLASH = Icon.getIcon(PlatformUtil.resourceLocation("rgp_client", "textures/gui/sprites/icon/shutting_down_flash_icon.png"));
    private static final Icon PENDING_ICON = Icon.getIcon(PlatformUtil.resourceLocation("rgp_client", "textures/gui/sprites/icon/pending_icon.png"));
    private static final Icon PENDING_ICON_FLASH = Icon.getIcon(PlatformUtil.resourceLocation("rgp_client", "textures/gui/sprites/icon/pending_flash_icon.png"));

    /**
     * Read from the template's game_server_key field by Gson and used as the lookup key into the
     * screen's variable storage.
     */
    @SerializedName("game_server_key")
    private String gameServerKey;

    /**
     * Defines a status lights element. This element is used to display the status of a modpack server.
     * @param type The type of the element.
     * @param id The ID of the element.
     * @param position The position of the element on the screen.
     * @param callback The function to call when this element is successfully loaded and created.
     */
    public StatusLightsTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    /**
     * Width and height are fixed rather than read from options, and both layout and every icon
     * draw use them, so the texture always fills the widget exactly.
     */
    public int getWidth() {
        return 10;
    }

    public int getHeight() {
        return 28;
    }

    /**
     * Creates a status lights element widget.
     * @param screen The screen that the element will be added to.
     * @param elementWidth The width of the parent element.
     * @param elementHeight The height of the parent element.
     * @param offsetX The X offset of the parent element.
     * @param offsetY The Y offset of the parent element.
     * @param variableStorage The variable storage for this screen.
     * @return The widget created by this element template.
     */
    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        PlayerModpackServer modpackServer = variableStorage.retrieve(gameServerKey);

        // With no server stored under the key, a warning is logged and a plain widget is returned
        // without any position or size set, so the screen can still be built.
        if (modpackServer == null) {
            RocketClientMod.getLogger().warn("Modpack server not found for key {} in variable storage!", gameServerKey);
            return new Widget(screen.getPanel());
        }

        // The pivot places the 10x28 box inside the parent, then the parent offset and the
        // element's own position are added; for example, offset (100, 50) and position (4, 6)
        // shift it by (104, 56).
        var pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        var widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
                GuiUtils.setupDrawing();

                // Suspension is checked first, so a suspended server shows the expired icon
                // whatever its game server state is.
                if (modpackServer.getSuspended()) {
                    drawExpired(guiGraphics, x, y);
                } else if (modpackServer.getGameServer() == null) {
                    drawClosed(guiGraphics, x, y); // offline
                } else {
                    switch (modpackServer.getGameServer().getState()) {
                        case HEALTHY -> drawOpen(guiGraphics, x, y); // online
                        // Stopped and unhealthy servers share the closed icon; only the tooltip
                        // tells them apart.
                        case STOPPED, UNHEALTHY -> drawClosed(guiGraphics, x, y); // offline or unhealthy
                        case STARTING -> drawStarting(guiGraphics, x, y); // starting
                        case STOPPING -> drawShuttingDown(guiGraphics, x, y); // stopping
                        case PENDING -> drawPending(guiGraphics, x, y); // pending
                    }
                }
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                // Uses the same branch order as draw, so the tooltip always describes the icon
                // currently shown.
                if (modpackServer.getSuspended()) {
                    list.add(SERVER_EXPIRED);
                } else if (modpackServer.getGameServer() == null) {
                    list.add(SERVER_OFFLINE);
                } else {
                    switch (modpackServer.getGameServer().getState()) {
                        case HEALTHY -> list.add(SERVER_ONLINE);
                        case STOPPED -> list.add(SERVER_OFFLINE);
                        case UNHEALTHY -> list.add(SERVER_UNHEALTHY);
                        case STARTING -> list.add(SERVER_STARTING);
                        case STOPPING -> list.add(SERVER_STOPPING);
                        case PENDING -> list.add(SERVER_PENDING);
                    }
                }
                // The base widget's tooltip lines are appended after the status line.
                super.addMouseOverText(list);
            }
        };

        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());
        return widget;
    }

    /**
     * Every icon is drawn at the widget's origin at the fixed element size.
     */
    private void drawExpired(GuiGraphics guiGraphics, int x, int y) {
        GuiUtils.drawIcon(EXPIRED_ICON, guiGraphics, x, y, getWidth(), getHeight());
    }

    /**
     * The starting state reuses the expires-soon icon pair.
     */
    private void drawStarting(GuiGraphics guiGraphics, int x, int y) {
        // Dividing milliseconds by 50 gives 50 ms steps, and modulo 20 turns them into a 1000 ms
        // cycle; steps 0 to 9 (the first half second) show the flash icon. For example, 1234 ms
        // gives 24, then 4, which draws the flash variant.
        var animTick = System.currentTimeMillis() / 50 % 20;

        if (animTick < 10) {
            GuiUtils.drawIcon(EXPIRES_SOON_ICON_FLASH, guiGraphics, x, y, getWidth(), getHeight());
        } else {
            GuiUtils.drawIcon(EXPIRES_SOON_ICON, guiGraphics, x, y, getWidth(), getHeight());
        }
    }

    private void drawShuttingDown(GuiGraphics guiGraphics, int x, int y) {
        // Uses the same clock-based cycle as drawStarting, so all blinking states flash in step
        // with each other.
        var animTick = System.currentTimeMillis() / 50 % 20;

        if (animTick < 10) {
            GuiUtils.drawIcon(SHUTTING_DOWN_ICON_FLASH, guiGraphics, x, y, getWidth(), getHeight());
        } else {
            GuiUtils.drawIcon(SHUTTING_DOWN_ICON, guiGraphics, x, y, getWidth(), getHeight());
        }
    }

    private void drawPending(GuiGraphics guiGraphics, int x, int y) {
        // Follows the same half-second flash and half-second plain timing as the other animated
        // states.
        var animTick = System.currentTimeMillis() / 50 % 20;

        if (animTick < 10) {
            GuiUtils.drawIcon(PENDING_ICON_FLASH, guiGraphics, x, y, getWidth(), getHeight());
        } else {
            GuiUtils.drawIcon(PENDING_ICON, guiGraphics, x, y, getWidth(), getHeight());
        }
    }

    private void drawOpen(GuiGraphics guiGraphics, int x, int y) {
        GuiUtils.drawIcon(ON_ICON, guiGraphics, x, y, getWidth(), getHeight());
    }

    private void drawClosed(GuiGraphics guiGraphics, int x, int y) {
        GuiUtils.drawIcon(OFF_ICON, guiGraphics, x, y, getWidth(), getHeight());
    }
}
