/*
 * Checks what the program has done by the time it has started: it is connected, has passed the
 * version check, knows its modpack id, has cached its menus, has written its log and added its two
 * entry points. Before starting, it writes a cached menu longer than the one the service serves
 * now, so a later test can check that the program replaces the cache when the menu changes.
 * Game.start then starts the service on the seed data, starts the program and waits until its
 * menus are loaded.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProgramStartTest {
    /**
     * A relative path, resolved against the working directory the program also runs in.
     */
    private static final Path CACHED_MENU = Path.of("config/rgp_client/cached_menus/worlds_list.json");
    private static final Path SERVED_MENU = Game.DATA.resolveSibling("menus/worlds_list.json");

    @BeforeAll
    static void start() throws Exception {
        // A cached menu longer than the one the service serves now
        Files.createDirectories(CACHED_MENU.getParent());
        // Sixty-four spaces and a trailing object make the cached file longer than the served one,
        // so the tail survives only if the new menu is written over the old bytes instead of
        // replacing the whole file.
        Files.writeString(CACHED_MENU, Files.readString(SERVED_MENU) + " ".repeat(64) + "{\"id\": \"older\"}");
        Game.start();
    }

    @Test
    void connectsLoadsTheMenusAndChecksTheVersion() {
        RocketClientMod mod = RocketClientMod.getInstance();
        // join blocks until the client handler is ready before the connection state is read.
        assertTrue(mod.getClientHandler().join().isConnected());
        assertFalse(mod.hasFailedVersionCheck());
        assertEquals("mp-4242", mod.getModpackId());
        // The standalone template named promo_button is expected to build two elements.
        assertEquals(2, ElementTemplate.createStandalone("promo_button").size());
    }

    @Test
    void aChangedMenuReplacesTheWholeCachedFile() throws Exception {
        assertEquals(Files.readString(SERVED_MENU), Files.readString(CACHED_MENU));
    }

    @Test
    void theClientLibraryLogsToItsLogFile() throws Exception {
        String log = Files.readString(Path.of("logs/rocket-client.log"));
        // The log must record the completed connection handshake and the first query sent on it.
        assertTrue(log.contains("Connected to ws://127.0.0.1:4790/graphql: connection_ack"), log);
        assertTrue(log.contains("sent: modpackFromForeignId"), log);
    }

    @Test
    void theMultiplayerScreenListsTheFtbWorldsEntryWhichOpensThePlayersServers() throws Exception {
        Minecraft.getInstance().setScreen(new TitleScreen());
        Game.click("Multiplayer");
        Game.click("Play this pack with friends on your own server");
        Game.awaitText("Your servers");
    }

    @Test
    void theWorldsButtonOpensThePlayersServers() throws Exception {
        assertEquals("TitleScreen", Game.screenClass());
        assertTrue(Game.texts().contains("FTB Worlds"));

        Game.command("click FTB Worlds");
        // Waiting for a server's name means the list has been filled from the service, not just
        // opened.
        Game.awaitText("Alpha Base");

        assertEquals("RendererListScreenWrapper", Game.screenClass());
        assertTrue(Game.texts().containsAll(List.of("Alpha Base", "Player's Server", "Healthy", "Stopped")), Game.texts().toString());
    }
}
