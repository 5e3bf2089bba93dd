/*
 * Starts the game without starting the service. It checks that, once the client handler has
 * finished, the FTB Worlds button opens a MultilineErrorScreen that names the request that failed.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServiceUnavailableTest {
    @Test
    void withoutTheServiceTheButtonOpensTheErrorScreen() throws Exception {
        Game.startProgram();
        // Waits for the handler's attempt to end, so the click sees its outcome.
        Game.await(() -> RocketClientMod.getInstance().getClientHandler().isDone());

        Game.command("click FTB Worlds");
        Game.awaitText("FTB Worlds is unavailable");

        assertEquals("MultilineErrorScreen", Game.screenClass());
        Game.awaitText("Could not connect to the Rocket service");
        Game.awaitText("graphql: ConnectException"); // what failed, not the refused connection's empty message
    }
}
