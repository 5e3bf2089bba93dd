/*
 * Drives the running game client against the service that Game.start returns. It checks what the
 * server list, and the screens opened from one of its servers, draw: texts, textures, fill
 * colours, label colours and clipboard contents. Each test but the last opens its screen through
 * Game and waits for a text that appears only once the service's data has loaded, then reads the
 * drawn output. Two tests change the service between steps, by accepting an invite or requesting a
 * join, and then wait for the screen to show the change. The last test needs no game, only a local
 * socket that never answers.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.renretro.game.client.mod.util.ServerQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.rocket.RocketService;

/** The screens a player reaches from a server of the list, showing the service's data; nothing here changes it. */
class ServerScreensTest {
    /**
     * Static and set once, so every test talks to the same service and can change its state in the
     * middle of a test.
     */
    private static RocketService service;

    /**
     * Runs once for the class, so all tests share one game and one service, and a change one test
     * makes, such as the accepted invite, stays for the tests that run after it.
     */
    @BeforeAll
    static void start() throws Exception {
        service = Game.start();
    }

    @Test
    void theServerListShowsStatusLightsAndItsRefreshButtonReloadsIt() throws Exception {
        Game.open();
        // Waiting for a server name first makes sure the list has loaded before its textures are
        // read.
        Game.awaitText("Alpha Base");
        // Either texture naming is accepted for the running light (on/open) and for the stopped
        // light (off/closed); the texture list is the failure message.
        assertTrue(Game.textures().stream().anyMatch(t -> t.endsWith("on_icon.png") || t.endsWith("open.png")), Game.textures().toString());
        assertTrue(Game.textures().stream().anyMatch(t -> t.endsWith("off_icon.png") || t.endsWith("closed.png")), Game.textures().toString());
        // Not listed yet: this server only appears once the invite below has been accepted.
        assertFalse(Game.texts().contains("Gamma Friends"));

        service.acceptInvite(UUID.fromString("00000000-0000-4000-8000-000000000002")); // Alex lets the player into Gamma Friends
        // Refresh reloads from the service, so the newly accepted server must appear without
        // reopening the screen.
        Game.click("Refresh");
        Game.awaitText("Gamma Friends");
    }

    @Test
    void theServerScreenShowsTheServersVariablesAndTheirRules() throws Exception {
        Game.open("Alpha Base");
        // Waiting for the owner line means the server's details have loaded, not only its title.
        Game.awaitText("Owner: Player");
        assertTrue(Game.texts().containsAll(List.of("Alpha Base", "Stopped", "Pack: FTB Stand-in Pack", "Worlds: 2 of 2",
                "Selected world: Survival", "Players online: 0/10")), Game.texts().toString());
        // The owner's face is drawn from a skin texture named after a profile UUID.
        assertTrue(Game.textures().containsAll(List.of("minecraft:skins/00000000-0000-4000-8000-000000000001")), Game.textures().toString());
        assertTrue(Game.textures().stream().anyMatch(t -> t.contains("background")), "divider");
        // The fill colour is matched exactly, so changing the panel's background colour breaks
        // this check.
        assertTrue(Game.drawn("fill").stream().anyMatch(d -> d.color() == 0x7F4A4A4A), "the details panel's list background");
        assertTrue(Game.texts().containsAll(List.of("Worlds", "Invite codes", "Renew", "Billing")), "the owner's buttons");

        // The grey label colour is how the test sees that Join is disabled while the server is
        // stopped.
        assertEquals(0xFF808080, Game.color("Join"), "Join needs a running server (!startable)");
        Game.command("click Join");
        // The disabled button must ignore the click, so no connection may have been started.
        assertTrue(ConnectScreen.CONNECTIONS.isEmpty());

        // The address stays hidden until Show address is pressed, and the same button hides it
        // again.
        assertFalse(String.join(" ", Game.texts()).contains("Address:"));
        Game.click("Show address");
        Game.awaitText("Address: 127.0.0.1:25601");
        Game.click("Show address");
        Game.await(() -> !String.join(" ", Game.texts()).contains("Address:"));

        // Copying works while the address is hidden, and it puts exactly host:port on the
        // clipboard.
        Game.click("Copy address");
        Game.awaitText("Address copied");
        assertEquals("127.0.0.1:25601", Minecraft.getInstance().keyboardHandler.getClipboard());
    }

    @Test
    void theWorldsScreenListsEachWorldWithItsStorage() throws Exception {
        Game.open("Alpha Base", "Worlds");
        Game.awaitText("Creative Test");
        // Each world shows its storage use as a percentage with two decimals.
        assertTrue(Game.texts().containsAll(List.of("Worlds of Alpha Base", "Survival", "Storage used: 13.67%", "Storage used: 0.98%")), Game.texts().toString());
        // Exactly one world carries the selected mark.
        assertEquals(1, Game.texts().stream().filter("(selected)"::equals).count());
        // While the name field is empty, the Create world button stays disabled.
        assertEquals(0xFF808080, Game.color("Create world"), "Create world needs a name");
    }

    @Test
    void theBackupsScreenListsTheSelectedWorldsBackupsNewestFirst() throws Exception {
        Game.open("Alpha Base", "Backups");
        // Waiting for the second backup makes sure both backups are listed before their order is
        // checked.
        Game.awaitText("Backup #2");
        List<String> texts = Game.texts();
        assertTrue(texts.contains("Backups of Survival"));
        // Index order in the drawn texts is the on-screen order, and each status is drawn after
        // its backup's name.
        assertTrue(texts.indexOf("Backup #1") < texts.indexOf("Failed") && texts.indexOf("Failed") < texts.indexOf("Backup #2")
                && texts.indexOf("Backup #2") < texts.indexOf("Completed"), texts.toString());
    }

    @Test
    void theInviteCodesAndPlayersScreensListTheServersCodesAndPlayers() throws Exception {
        Game.open("Alpha Base", "Invite codes");
        Game.awaitText("ALPHA-OWN");
        // The trailing space is part of the drawn text and must match exactly.
        assertTrue(Game.texts().contains("5 uses left "), Game.texts().toString());
        Game.click("ALPHA-OWN");
        Game.awaitText("Invite code copied");
        assertEquals("ALPHA-OWN", Minecraft.getInstance().keyboardHandler.getClipboard());

        Game.open("Alpha Base", "Players");
        Game.awaitText("Steve");
        List<String> texts = Game.texts();
        // A player's state is the text drawn right after the name, so the +1 index ties Steve to
        // waiting for approval and Alex to can join.
        assertEquals(texts.indexOf("Steve") + 1, texts.indexOf("Waiting for approval"), texts.toString());
        assertEquals(texts.indexOf("Alex") + 1, texts.indexOf("Can join"), texts.toString());
        assertTrue(Game.textures().contains("minecraft:skins/00000000-0000-4000-8000-000000000003"));

        service.requestJoin(UUID.fromString("00000000-0000-4000-8000-000000000009"), "srv-alpha"); // the list refreshes every 5 s
        // The screen is not reopened, so the second waiting entry can only come from the list's
        // own refresh.
        Game.await(() -> Game.texts().stream().filter("Waiting for approval"::equals).count() == 2);
    }

    @Test
    void theSingleplayerWorldsScreenListsTheLocalSaves() throws Exception {
        Game.open("Alpha Base", "Upload a world");
        Game.awaitText("Example World");
        assertTrue(Game.texts().containsAll(List.of("Creative Test", "Survival", "Creative")), Game.texts().toString());
        // Exactly two of the listed saves are drawn with the unknown_server texture.
        assertEquals(2, Game.textures().stream().filter("minecraft:textures/misc/unknown_server.png"::equals).count());
    }

    @Test
    void aServerThatNeverAnswersTheStatusPingGivesUpWithNoPlayers() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // its backlog takes the connection; nothing ever answers
            var ping = ServerQuery.query(new InetSocketAddress("127.0.0.1", silent.getLocalPort()));
            // The future must complete within 15 s with an empty player sample; if it does not,
            // get throws TimeoutException and the test fails.
            assertTrue(ping.get(15, TimeUnit.SECONDS).getPlayers().getSample().isEmpty());
        }
    }
}
