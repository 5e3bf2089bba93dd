/*
 * Draws a 10x28 status light for one modpack server and shows a matching tooltip. The server comes
 * from the screen's variable storage. createElement0 fetches the server object once under
 * gameServerKey and places an FTB Widget at a pivot-derived position. The anonymous widget then
 * reads the server's suspended flag and game-server state on every draw and every hover.
 * Suspension wins over any game-server state, and a missing game server counts as closed or
 * offline. Flashing states pick one of two frames from the system clock, so no animation state is
 * kept between frames.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.renretro.client.generated.PlayerModpackServer;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.joml.Vector2i;

public class StatusLightsTemplate extends WidgetElementTemplate {
    private static final Component SERVER_ONLINE = Component.m_237115_("rgp_client.gui.button.online");
    private static final Component SERVER_OFFLINE = Component.m_237115_("rgp_client.gui.button.offline");
    private static final Component SERVER_UNHEALTHY = Component.m_237115_("rgp_client.gui.button.unhealthy");
    private static final Component SERVER_STOPPING = Component.m_237115_("rgp_client.gui.button.stopping");
    private static final Component SERVER_EXPIRED = Component.m_237115_("rgp_client.gui.button.expired");
    private static final Component SERVER_STARTING = Component.m_237115_("rgp_client.gui.button.starting");
    private static final Component SERVER_PENDING = Component.m_237115_("rgp_client.gui.button.pending");
    private static final Icon ON_ICON = Icon.getIcon(new ResourceLocation("realms", "textures/gui/realms/on_icon.png"));
    private static final Icon OFF_ICON = Icon.getIcon(new ResourceLocation("realms", "textures/gui/realms/off_icon.png"));
    private static final Icon EXPIRED_ICON = Icon.getIcon(new ResourceLocation("realms", "textures/gui/realms/expired_icon.png"));
    /**
     * Each two-frame icon cuts its 20x28 texture into left and right 10x28 halves, which match
     * getWidth and getHeight. The plain icon is the left half and the FLASH variant is the right
     * half.
     */
    private static final Icon EXPIRES_SOON_ICON = Icon.getIcon(new ResourceLocation("realms", "textures/gui/realms/expires_soon_icon.png"))
            .withUV(0, 0, 10, 28, 20, 28);
    private static final Icon EXPIRES_SOON_ICON_FLASH = Icon.getIcon(new ResourceLocation("realms", "textures/gui/realms/expires_soon_icon.png"))
            .withUV(10, 0, 10, 28, 20, 28);
    private static final Icon SHUTTING_DOWN_ICON = Icon.getIcon(new ResourceLocation("rgp_client", "textures/gui/icon/shutting_down_icon.png"))
            .withUV(0, 0, 10, 28, 20, 28);
    private static final Icon SHUTTING_DOWN_ICON_FLASH = Icon.getIcon(new ResourceLocation("rgp_client", "textures/gui/icon/shutting_down_icon.png"))
            .withUV(10, 0, 10, 28, 20, 28);
    private static final Icon PENDING_ICON = Icon.getIcon(new ResourceLocation("rgp_client", "textures/gui/icon/pending_icon.png"))
            .withUV(0, 0, 10, 28, 20, 28);
    private static final Icon PENDING_ICON_FLASH = Icon.getIcon(new ResourceLocation("rgp_client", "textures/gui/icon/pending_icon.png"))
            .withUV(10, 0, 10, 28, 20, 28);

    /**
     * Gson fills this from the template's "game_server_key" field. It is the variable-storage key
     * whose value must be a PlayerModpackServer.
     */
    @SerializedName("game_server_key")
    private String gameServerKey;

    public StatusLightsTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }


    public int getWidth() {
        return 10;
    }

    public int getHeight() {
        return 28;
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        // A null result covers a key that is missing from storage. The object found here is
        // captured by the widget below, so a different object stored under the key later is only
        // seen after the element is created again.
        PlayerModpackServer modpackServer = variableStorage.retrieve(gameServerKey);
        if (modpackServer == null) {
            RocketClientMod.getLogger().warn("Modpack server not found for key {} in variable storage!", gameServerKey);
            // A blank widget is returned instead of null, so the layout still receives an element
            // to add.
            return new Widget(screen.getPanel());
        }

        // The pivot turns the available area and this element's 10x28 size into a starting point.
        // The caller's offset and the template's own position are then added on top of it.
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());
        Widget widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                GuiHelper.setupDrawing();
                // Order matters here: a suspended server shows the expired icon even when its game
                // server reports HEALTHY. STOPPED and UNHEALTHY share the off icon, but they get
                // different tooltip text below. A state that is not listed in the switch draws
                // nothing.
                if (modpackServer.getSuspended()) {
                    drawExpired(graphics, x, y);
                } else if (modpackServer.getGameServer() == null) {
                    drawClosed(graphics, x, y);
                } else {
                    switch (modpackServer.getGameServer().getState()) {
                        case HEALTHY -> drawOpen(graphics, x, y);
                        case STOPPED, UNHEALTHY -> drawClosed(graphics, x, y);
                        case STARTING -> drawStarting(graphics, x, y);
                        case STOPPING -> drawShuttingDown(graphics, x, y);
                        case PENDING -> drawPending(graphics, x, y);
                    }
                }
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                // This follows the same branch order as draw, so the icon and the text always
                // agree. In every branch the status line goes in before the inherited tooltip
                // entries.
                if (modpackServer.getSuspended()) {
                    list.add(SERVER_EXPIRED);
                    super.addMouseOverText(list);
                } else if (modpackServer.getGameServer() == null) {
                    list.add(SERVER_OFFLINE);
                    super.addMouseOverText(list);
                } else {
                    switch (modpackServer.getGameServer().getState()) {
                        case HEALTHY -> list.add(SERVER_ONLINE);
                        case STOPPED -> list.add(SERVER_OFFLINE);
                        case UNHEALTHY -> list.add(SERVER_UNHEALTHY);
                        case STARTING -> list.add(SERVER_STARTING);
                        case STOPPING -> list.add(SERVER_STOPPING);
                        case PENDING -> list.add(SERVER_PENDING);
                    }
                    super.addMouseOverText(list);
                }
            }
        };
        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());
        return widget;
    }

    private void drawExpired(GuiGraphics guiGraphics, int x, int y) {
        EXPIRED_ICON.draw(guiGraphics, x, y, getWidth(), getHeight());
    }

    private void drawStarting(GuiGraphics guiGraphics, int x, int y) {
        // The clock is split into 50 ms steps that cycle from 0 to 19, so each frame lasts half a
        // second in a one-second loop. At 1,234,567 ms the step is 24691 % 20 = 11, which shows
        // the plain frame.
        long animTick = System.currentTimeMillis() / 50 % 20L;
        if (animTick < 10) {
            EXPIRES_SOON_ICON_FLASH.draw(guiGraphics, x, y, getWidth(), getHeight());
        } else {
            EXPIRES_SOON_ICON.draw(guiGraphics, x, y, getWidth(), getHeight());
        }
    }

    private void drawShuttingDown(GuiGraphics guiGraphics, int x, int y) {
        // Uses the same one-second timing as drawStarting: the flash frame for the first 500 ms,
        // then the plain frame.
        long animTick = System.currentTimeMillis() / 50 % 20L;
        if (animTick < 10) {
            SHUTTING_DOWN_ICON_FLASH.draw(guiGraphics, x, y, getWidth(), getHeight());
        } else {
            SHUTTING_DOWN_ICON.draw(guiGraphics, x, y, getWidth(), getHeight());
        }
    }

    private void drawPending(GuiGraphics guiGraphics, int x, int y) {
        // Uses the same two-frame clock as the other flashing states, with the pending sprites.
        long animTick = System.currentTimeMillis() / 50 % 20L;
        if (animTick < 10) {
            PENDING_ICON_FLASH.draw(guiGraphics, x, y, getWidth(), getHeight());
        } else {
            PENDING_ICON.draw(guiGraphics, x, y, getWidth(), getHeight());
        }
    }

    private void drawOpen(GuiGraphics guiGraphics, int x, int y) {
        ON_ICON.draw(guiGraphics, x, y, getWidth(), getHeight());
    }

    private void drawClosed(GuiGraphics guiGraphics, int x, int y) {
        OFF_ICON.draw(guiGraphics, x, y, getWidth(), getHeight());
    }
}
