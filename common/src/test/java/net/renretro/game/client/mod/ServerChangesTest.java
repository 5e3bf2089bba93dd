/*
 * Changes a player makes from the server screens, on a service and program started once for the
 * class. The world tests create, delete, upload and download worlds and show the service's
 * refusals, which depend on the seed data: a full set of world slots and a selected world that
 * cannot be deleted. The joining tests check which server port a connection was attempted on, from
 * the Join and Play buttons and from a layout of the test's own. The invite test enters codes the
 * service answers differently. The tests share one service, so a world deleted or created in one
 * is still there in the next.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.ConnectScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What a player changes from the server screens: worlds (requests, upload, download), joining, invite codes. */
class ServerChangesTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    private static void createWorld(String name) throws Exception {
        // Focuses the name box at its fixed position on the worlds screen.
        Game.command("click 200 290"); // the name box
        Game.command("type " + name);
        Game.click("Create world");
    }

    @Test
    void worldsAreCreatedAndDeletedThroughRequestsThatShowTheServicesErrors() throws Exception {
        Game.open("Alpha Base", "Worlds");
        createWorld("Nether Base");
        // The seed server has no free world slot, so the first create is refused.
        Game.awaitText("All world slots of this server are in use.");

        Game.open("Alpha Base", "Worlds");
        Game.awaitText("Creative Test");
        // The Delete button sits at a fixed position beside the world.
        Game.command("click 480 88"); // Delete on the second world
        Game.awaitText("Delete Creative Test? This");
        Game.click("Yes");
        Game.awaitText("World deleted");
        // Polled, because the list refreshes only after the delete request returns.
        Game.await(() -> !Game.texts().contains("Creative Test"));

        // With one slot freed by the deletion, the same name can now be created.
        createWorld("Nether Base");
        Game.awaitText("Nether Base");
        // A newly created world uses no storage yet.
        assertTrue(Game.texts().contains("Storage used: 0.00%"), Game.texts().toString());

        // The Delete button at this position belongs to the selected world, which the service
        // refuses to delete.
        Game.command("click 480 48"); // Delete on the selected world
        Game.click("Yes");
        Game.awaitText("The selected world cannot be deleted.");
    }

    @Test
    void aSingleplayerWorldIsUploadedAndTheSelectedWorldDownloaded() throws Exception {
        // The upload offers a singleplayer world from the local saves, named Example World.
        Game.open("Player's Server", "Upload a world", "Example World");
        Game.awaitText("Upload Example World to Player's");
        Game.click("Yes");
        Game.awaitText("World uploaded");

        Game.open("Player's Server", "Worlds");
        Game.awaitText("Example World");
        Game.click("Download selected world");
        Game.awaitText("Download ready");
        // The download link is opened in the browser and must end in the archive name for that
        // world.
        assertTrue(Util.getPlatform().opened.stream().anyMatch(u -> u.endsWith("/srv-beta-3.zip")), Util.getPlatform().opened.toString());
    }

    @Test
    void joinJoinsARunningServerAndPlayStartsAStoppedOneAndJoinsIt() throws Exception {
        Game.open("Player's Server", "Join");
        // The server is already running, so Join connects at once to the port expected for it.
        Game.await(() -> ConnectScreen.CONNECTIONS.stream().anyMatch(a -> a.getPort() == 25602));

        Game.open("Alpha Base", "Play");
        // The server is stopped, so Play starts it first and joins only once it is up.
        Game.awaitText("Starting Alpha Base, you join once it is up");
        Game.await(() -> ConnectScreen.CONNECTIONS.stream().anyMatch(a -> a.getPort() == 25601));
    }

    @Test
    void playWithoutALoadingScreenWaitsOnItsScreenUntilTheServerIsUpAndJoinsIt() throws Exception {
        // This layout has no loading screen, and the address is filled from the variables once the
        // server is up; the test supplies only the server and version ids.
        Game.openLayout("""
                {"type": "simple", "id": "play_here", "title": "Play here", "elements": [
                  {"type": "simple_button", "position": {"x": 0, "y": 0, "pivot": "center"}, "text": "Play here",
                   "callback": {"action": "play", "name": "FTB Worlds server", "address": "$serverIp:$serverPort"}}]}""",
                Map.of("gameServerId", "srv-delta", "versionId", "101"));
        Game.click("Play here");
        Game.await(() -> ConnectScreen.CONNECTIONS.stream().anyMatch(a -> a.getPort() == 25604));
    }

    @Test
    void anInviteCodeLetsThePlayerIntoAFriendsServer() throws Exception {
        Game.open("Join with a code");
        Game.awaitText("Enter the invite code a friend gave you:");
        Game.command("click 320 158"); // the code box
        Game.command("type ALPHA-OWN");
        Game.click("Join server");
        Game.awaitText("You own the server of that");
        Game.click("Okay");

        Game.command("click 320 158");
        // Nine backspaces clear ALPHA-OWN, which is nine characters long.
        for (int i = 0; i < 9; i++) Game.command("key backspace");
        Game.command("type JOIN-GAMMA");
        Game.click("Join server");
        Game.click("Gamma Friends");
        Game.awaitText("Owner: Alex");
        // The owner's buttons, such as Worlds, are not drawn for a guest.
        assertFalse(Game.texts().contains("Worlds"), "a guest sees no owner's buttons");
    }
}
