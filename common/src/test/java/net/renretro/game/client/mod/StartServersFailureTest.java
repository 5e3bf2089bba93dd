/*
 * Starts the service with a copy of Game.DATA in which the first server is suspended. It then
 * checks that the FTB Worlds button still opens the server list showing Alpha Base. The copy is
 * written to a JUnit temporary folder, so the shared data file is not changed.
 */
package net.renretro.game.client.mod;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartServersFailureTest {
    @Test
    void whenThePlayersServersCannotBeStartedTheVersionCheckAloneDecides(@TempDir Path dir) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Game.DATA)).getAsJsonObject();
        data.getAsJsonArray("servers").get(0).getAsJsonObject().addProperty("suspended", true); // the service will not start Alpha Base
        // The copy lives in another folder, so menusDir must point to the menus folder beside the
        // original data file.
        data.addProperty("menusDir", Game.DATA.resolveSibling("menus").toString());
        Game.startService(Files.writeString(dir.resolve("data.json"), data.toString()));
        Game.startProgram();
        Game.awaitStarted();
        Game.command("wait 1000");

        Game.command("click FTB Worlds");
        Game.awaitText("Alpha Base");
    }
}
