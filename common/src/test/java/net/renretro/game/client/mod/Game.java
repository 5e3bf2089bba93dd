package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.fail;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import stubs.host.Launcher;
import stubs.rocket.RocketService;

/**
 * Runs the program under test (the entry class the module names in {@code rgp.entry}) on the stand-in host, in the
 * game directory, against the stand-in Rocket service at {@code ROCKET_CLIENT_URL}; one program per test JVM.
 */
final class Game {
    static final Path DATA = Path.of("../rocket-server/data.json").toAbsolutePath().normalize();

    private Game() {
    }

    static RocketService startService(Path dataFile) throws Exception {
        return RocketService.start(URI.create(System.getenv("ROCKET_CLIENT_URL")).getPort(), dataFile);
    }

    static void startProgram() throws Exception {
        Launcher.start(System.getProperty("rgp.entry"));
    }

    /** Waits, as the console's {@code wait} does, until the program is connected and has its menus. */
    static void awaitStarted() throws Exception {
        await(() -> RocketClientMod.getInstance().getLayoutRepository().getLayout("worlds_list") != null);
    }

    static void command(String line) throws Exception {
        Launcher.command(line);
    }

    static String screenClass() {
        return Minecraft.getInstance().screen.getClass().getSimpleName();
    }

    /** The texts the last frame drew, in drawing order. */
    static List<String> texts() {
        return Minecraft.getInstance().renderFrame().drawn.stream().filter(d -> d.kind().equals("text")).map(GuiGraphics.Drawn::text).toList();
    }

    static void awaitText(String text) throws Exception {
        await(() -> String.join(" ", texts()).contains(text));
    }

    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return;
            command("wait 100");
        }
        fail("Timed out; the screen shows " + texts());
    }
}
