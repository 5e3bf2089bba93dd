package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.fail;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.renretro.game.client.mod.ui.repository.LayoutParser;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import stubs.host.Launcher;
import stubs.rocket.RocketService;

/**
 * Runs the program under test (the entry class the module names in {@code rgp.entry}) on the stand-in host, in the
 * game directory, against the stand-in Rocket service at {@code ROCKET_CLIENT_URL}; one program per test JVM.
 */
final class Game {
    /**
     * Resolved against the working directory, so the tests must run from this module's directory.
     */
    static final Path DATA = Path.of("../rocket-server/data.json").toAbsolutePath().normalize();

    private Game() {
    }

    static RocketService startService(Path dataFile) throws Exception {
        // Only the port of ROCKET_CLIENT_URL is used. The service listens there, so the program
        // reaches it through its configured URL.
        return RocketService.start(URI.create(System.getenv("ROCKET_CLIENT_URL")).getPort(), dataFile);
    }

    /** The stand-in service on its seed data, then the program, connected and with its menus. */
    static RocketService start() throws Exception {
        RocketService service = startService(DATA);
        startProgram();
        awaitStarted();
        return service;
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
        return drawn("text").stream().map(GuiGraphics.Drawn::text).toList();
    }

    /** From the title screen, clicks the FTB Worlds button, then each text in turn, as soon as it is drawn. */
    static void open(String... clicks) throws Exception {
        // Always starts from a fresh title screen, so open works whatever screen is current.
        Minecraft.getInstance().setScreen(new TitleScreen());
        click("FTB Worlds");
        for (String text : clicks) click(text);
    }

    /** From the title screen, opens a server's screen, clicks its join button and waits until the game is in it. */
    static void join(String server, String button) throws Exception {
        open(server, button);
        // In the game means connected, with no screen open.
        await(() -> Minecraft.getInstance().connection != null && Minecraft.getInstance().screen == null);
    }

    /** Opens a layout of the test's own, read as a menu file is, with these variables. */
    static void openLayout(String json, Map<String, Object> variables) {
        Minecraft.getInstance().setScreen(LayoutParser.createTemplate(json).createScreen(new VariableStorage(variables)));
    }

    /** Pause, then Disconnect. */
    static void leave() throws Exception {
        command("pause");
        click("Disconnect");
        await(() -> Minecraft.getInstance().connection == null);
    }

    static void click(String text) throws Exception {
        // Waits until the text is drawn, so the click does not arrive before the screen shows it.
        awaitText(text);
        command("click " + text);
    }

    /** What the last frame drew of one kind (text, fill, texture, tooltip). */
    static List<GuiGraphics.Drawn> drawn(String kind) {
        // Each call renders a new frame.
        return Minecraft.getInstance().renderFrame().drawn.stream().filter(d -> d.kind().equals(kind)).toList();
    }

    static List<String> textures() {
        return drawn("texture").stream().map(GuiGraphics.Drawn::text).toList();
    }

    /** The colour a text was drawn in: a disabled button's title is grey (0xFF808080). */
    static int color(String text) {
        return drawn("text").stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow().color();
    }

    static void awaitText(String text) throws Exception {
        // Matches within all texts joined by spaces, so a phrase drawn across several texts still
        // matches, and so does any part of a text.
        await(() -> String.join(" ", texts()).contains(text));
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Checks up to 200 times, 100 ms apart, which is about 20 seconds, then fails and reports
        // what the screen shows.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return;
            command("wait 100");
        }
        fail("Timed out; the screen shows " + texts());
    }
}
