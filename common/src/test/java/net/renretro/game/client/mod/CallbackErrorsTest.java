/*
 * Exercises callbacks on error paths on a program of its own, which is why it does not use
 * Game.start. The service runs on a copy of the seed data in a temporary directory, and a copy of
 * the seed menus sits beside it, as the seed menus sit beside the seed data file. That menu copy
 * holds one extra layout whose button sends a request that has no request file. The tests then
 * check that a failed request leaves its screen alone, that a request storing an object still
 * completes, and that a server the service will not start shows an error screen.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.rocket.RocketService;

/**
 * Error paths: a request without a request file (a layout of the test's own, served with the menus), a request that
 * stores an object, a server the service will not start.
 */
class CallbackErrorsTest {
    @TempDir
    static Path dir;
    private static RocketService service;

    @BeforeAll
    static void start() throws Exception {
        Path menus = Files.createDirectory(dir.resolve("menus"));
        try (Stream<Path> files = Files.list(Game.DATA.resolveSibling("menus"))) {
            // Copies every served menu, so the program finds the usual menus as well as the extra
            // layout written next.
            for (Path file : files.toList()) Files.copy(file, menus.resolve(file.getFileName()));
        }
        // Its one button sends the request no_such_request, for which no request file exists, and
        // would show a toast named Sent only if the request completed.
        Files.writeString(menus.resolve("unknown_request.json"), """
                {"type": "simple", "id": "unknown_request", "title": "Unknown request", "elements": [
                  {"type": "simple_button", "position": {"x": 0, "y": 0, "pivot": "center"}, "text": "Send it",
                   "callback": {"action": "request", "request": "no_such_request", "loading_screen": {"type": "pending", "title": "Sending", "elements": []},
                                "on_complete": {"action": "toast", "title": "Sent", "content": "Sent", "display_time": 5}}}]}""");
        // Files.copy returns the target path, so the service starts on the copied data file beside
        // the copied menus.
        service = Game.startService(Files.copy(Game.DATA, dir.resolve("data.json")));
        Game.startProgram();
        Game.awaitStarted();
    }

    @Test
    void aRequestWithoutItsRequestFileLeavesTheScreenAsItIs() throws Exception {
        // Built from the served layout with null variables, exactly as the program would load it.
        Minecraft.getInstance().setScreen(RocketClientMod.getInstance().getLayoutRepository().getLayout("unknown_request").createScreen(null));
        Game.click("Send it");
        // A fixed pause, since there is no change to await; the check that follows passes only if
        // nothing happened in that time.
        Game.command("wait 500");
        assertEquals("Unknown request", Minecraft.getInstance().screen.getTitle().getString());
        assertTrue(Game.texts().contains("Send it") && !Game.texts().contains("Sent"), Game.texts().toString());
    }

    @Test
    void aRequestThatStoresAnObjectStillLeavesItsLoadingScreenAndCompletes() throws Exception {
        // The stored variable gameServer.info is set from the answer's info object rather than
        // from a single value.
        Game.openLayout("""
                {"type": "simple", "id": "store_object", "title": "Store an object", "elements": [
                  {"type": "simple_button", "position": {"x": 0, "y": 0, "pivot": "center"}, "text": "Fetch the state",
                   "callback": {"action": "request", "request": "player_server_state", "variables": {"gameServerId": "srv-beta"},
                                "store_variables": {"gameServer.info": "info"}, "loading_screen": {"type": "pending", "title": "Fetching", "elements": []},
                                "on_complete": {"action": "toast", "title": "Fetched", "content": "Fetched", "display_time": 5}}}]}""", Map.of());
        Game.click("Fetch the state");
        Game.awaitText("Fetched");
        // The title is that of the layout again, so the loading screen was left even though the
        // stored value was an object.
        assertEquals("Store an object", Minecraft.getInstance().screen.getTitle().getString());
    }

    @Test
    void playOnAServerTheServiceWillNotStartShowsTheErrorThenTheServers() throws Exception {
        Game.open("Alpha Base");
        Game.awaitText("Owner: Player");
        // Suspended only after the server screen is shown, so the screen still offers Play and the
        // refusal comes from the start request.
        service.suspend("srv-alpha"); // its payment lapsed while the player looks at it
        Game.click("Play");
        Game.awaitText("An error occurred starting the server.");
        assertEquals("MultilineErrorScreen", Game.screenClass());
        Game.click("Cancel");
        Game.awaitText("Your servers");
        // The error path never reached a join attempt.
        assertTrue(ConnectScreen.CONNECTIONS.isEmpty());
    }
}
