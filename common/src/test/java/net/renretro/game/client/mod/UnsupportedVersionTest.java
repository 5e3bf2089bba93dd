/*
 * Starts the service with a copy of Game.DATA whose first modpack lists only "100" as a supported
 * version. It checks that the client handler's future ends exceptionally and that the FTB Worlds
 * button then opens a MultilineErrorScreen saying the version is unsupported.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnsupportedVersionTest {
    @Test
    void anUnsupportedVersionOpensTheErrorScreen(@TempDir Path dir) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Game.DATA)).getAsJsonObject();
        JsonArray supported = new JsonArray();
        supported.add("100");
        data.getAsJsonArray("modpacks").get(0).getAsJsonObject().add("supportedVersions", supported);
        // The copy lives in a temporary folder, so menusDir must point to the menus folder beside
        // the original data file.
        data.addProperty("menusDir", Game.DATA.resolveSibling("menus").toString());
        Path dataFile = Files.writeString(dir.resolve("data.json"), data.toString());
        Game.startService(dataFile);
        Game.startProgram();
        // The handler must have failed before the click, so that the screen shows the version
        // error.
        Game.await(() -> RocketClientMod.getInstance().getClientHandler().isCompletedExceptionally());

        Game.command("click FTB Worlds");
        Game.awaitText("FTB Worlds is unavailable");

        assertEquals("MultilineErrorScreen", Game.screenClass());
        assertTrue(String.join(" ", Game.texts()).contains("Version is unsupported."), Game.texts().toString());
    }
}
