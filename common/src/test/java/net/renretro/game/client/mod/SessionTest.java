package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.quickplay.QuickPlayLog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the mods' mixins do in the game: the pause screen, session tracking and the quick-play log. */
class SessionTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    /** Whether the Rocket connection is up (it is paused while the player is on a plain server). */
    private static boolean connected() {
        return RocketClientMod.getInstance().getClientHandler().join().isConnected();
    }

    /** The "Configure Server" buttons in the pause menu's grid (Pack Companion's own button sits above the grid). */
    private static List<GuiGraphics.Drawn> configureButtonsInGrid() throws Exception {
        Game.awaitText("Back to Game");
        // The grid's top is the y of "Back to Game". A "Configure Server" entry above it belongs
        // to the pack companion screen and is excluded.
        int gridTop = Game.drawn("text").stream().filter(d -> d.text().equals("Back to Game")).findFirst().orElseThrow().y();
        return Game.drawn("text").stream().filter(d -> d.text().equals("Configure Server") && d.y() > gridTop).toList();
    }

    @Test
    void theOwnersPauseScreenConfiguresTheServerAndDisconnectReturnsToTheServerList() throws Exception {
        Game.join("Player's Server", "Play");
        Game.command("pause");
        GuiGraphics.Drawn button = configureButtonsInGrid().get(0);
        // The +2 offset lands the click inside the button instead of on the corner of its text.
        Game.command("click " + (button.x() + 2) + " " + (button.y() + 2));
        Game.awaitText("Address: 127.0.0.1:25602");

        Game.leave();
        Game.awaitText("Your servers");
    }

    @Test
    void anAdminWhoDoesNotOwnTheServerHasNoConfigureButton() throws Exception {
        Game.join("Delta Shared", "Play");
        Game.command("pause");
        assertEquals(List.of(), configureButtonsInGrid());
        Game.leave();
    }

    @Test
    void aPlainServerPausesTheServiceConnectionUntilLeftARocketServerDoesNot() throws Exception {
        Minecraft.getInstance().setScreen(new TitleScreen());
        // Port 25599 is a plain server that the service does not manage.
        Game.command("connect 127.0.0.1 25599");
        Game.await(() -> !connected());
        Game.leave();
        // Leaving a plain server returns to the multiplayer list.
        assertEquals("JoinMultiplayerScreen", Game.screenClass());
        Game.await(SessionTest::connected);

        Game.join("Player's Server", "Play");
        // The wait gives a wrongly triggered pause time to happen, so the check below proves it
        // did not.
        Game.command("wait 500");
        assertTrue(connected());
        Game.leave();

        // Back on the title screen the Rocket server is forgotten: a plain server pauses the connection again
        Minecraft.getInstance().setScreen(new TitleScreen());
        Game.command("connect 127.0.0.1 25599");
        Game.await(() -> !connected());
        Game.leave();
        Game.await(SessionTest::connected);
    }

    @Test
    void onlyAPlainServerIsWrittenToTheQuickPlayLog() throws Exception {
        // Earlier tests may already have written entries, so the log is cleared first.
        QuickPlayLog.WRITTEN.clear();
        Game.join("Player's Server", "Play");
        Game.leave();
        assertTrue(QuickPlayLog.WRITTEN.isEmpty(), QuickPlayLog.WRITTEN.toString());

        Minecraft.getInstance().setScreen(new TitleScreen());
        Game.command("connect 127.0.0.1 25599");
        // A null screen means the player is in the world.
        Game.await(() -> Minecraft.getInstance().screen == null);
        assertEquals(List.of("Minecraft Server"), QuickPlayLog.WRITTEN);
        Game.leave();
        Game.await(SessionTest::connected);
    }
}
