package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** NeoForge's disconnect-screen mixin: a server that ends the connection leads back to the title-screen layout. */
class DisconnectScreenTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    @Test
    void aKickFromARocketServerLeadsBackToTheServerList() throws Exception {
        Game.join("Player's Server", "Play");
        Game.command("kick Server closed");
        Game.awaitText("Server closed");
        // Checked before the click, so a kick that skips the disconnect screen fails here instead
        // of at the server-list wait.
        assertEquals("DisconnectedScreen", Game.screenClass());
        Game.click("Back to Server List");
        Game.awaitText("Your servers");
    }
}
