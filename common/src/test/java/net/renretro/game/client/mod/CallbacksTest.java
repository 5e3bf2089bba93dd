/*
 * Presses the callbacks the other test classes leave alone, on a program and service started once
 * for the class. It covers a confirmation that is declined and then accepted, a declined world
 * deletion, the Update status callback polled until the service reports the server up, a toast's
 * default display time, and invite codes the service rejects. Where no text can be clicked, a test
 * clicks fixed screen positions, so moving a button or box in the menus breaks those tests.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.ConnectScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The callbacks the other tests leave unpressed: the list's Back and Support, a declined confirmation, Update status, wrong codes. */
class CallbacksTest {
    /**
     * The link the Support confirmation is expected to open, checked against the links the
     * platform recorded.
     */
    private static final String SUPPORT = "https://example.invalid/support";

    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    private static void typeCode(String code) throws Exception {
        // Focuses the text box at its fixed position on the join screen.
        Game.command("click 320 158"); // the code box
        // Ten backspaces clear any earlier code of up to ten characters; the longest code typed
        // here, DELTA-USED, has exactly ten.
        for (int i = 0; i < 10; i++) Game.command("key backspace");
        Game.command("type " + code);
    }

    @Test
    void supportOpensItsLinkOnlyOnceConfirmedAndBackOpensTheTitleScreen() throws Exception {
        Game.open("Support");
        // Cancel declines the confirmation, so the link must not appear among those opened.
        Game.click("Cancel");
        Game.awaitText("Your servers");
        assertFalse(Util.getPlatform().opened.contains(SUPPORT));
        Game.click("Support");
        Game.click("Open in Browser");
        Game.awaitText("Your servers");
        assertTrue(Util.getPlatform().opened.contains(SUPPORT), Util.getPlatform().opened.toString());

        Game.click("Back");
        Game.await(() -> Game.screenClass().equals("TitleScreen"));
    }

    @Test
    void aDeclinedConfirmationDeletesNothing() throws Exception {
        Game.open("Alpha Base", "Worlds");
        Game.awaitText("Creative Test");
        Game.command("click 480 88"); // Delete on the second world
        Game.awaitText("Delete Creative Test? This");
        // Declining must close the confirmation without sending the delete request.
        Game.click("Back"); // the confirmation's, drawn last
        Game.await(() -> !String.join(" ", Game.texts()).contains("Delete Creative Test?"));

        // The world is still listed after reopening the screen, so the declined confirmation
        // deleted nothing.
        Game.open("Alpha Base", "Worlds");
        Game.awaitText("Creative Test");
    }

    @Test
    void updateStatusStoresTheStateTheServiceAnswers() throws Exception {
        Game.open("Alpha Base", "Play");
        Game.awaitText("Starting Alpha Base");
        Game.click("Back"); // stop waiting; the server goes on starting
        Game.awaitText("Update status");
        // While the server is starting, the Join button's title is drawn grey.
        assertEquals(0xFF808080, Game.color("Join"));
        // Up to 50 presses, each followed by a 200 ms wait, about 10 seconds in all, until the
        // stored state reads Healthy.
        for (int i = 0; i < 50 && !Game.texts().contains("Healthy"); i++) {
            Game.command("click Update status");
            Game.command("wait 200");
        }
        assertTrue(Game.texts().contains("Healthy"), Game.texts().toString());
        assertNotEquals(0xFF808080, Game.color("Join"), "the loader's startable is false now");
        // Leaving with Back stopped Play from joining once the server came up, so no connection
        // was attempted.
        assertTrue(ConnectScreen.CONNECTIONS.isEmpty(), "Back stopped Play from joining");
    }

    @Test
    void aToastWithoutADisplayTimeShowsForFiveSeconds() throws Exception {
        Game.openLayout("""
                {"type": "simple", "id": "toast_default", "title": "Toast", "elements": [
                  {"type": "simple_button", "position": {"x": 0, "y": 0, "pivot": "center"}, "text": "Show it",
                   "callback": {"action": "toast", "title": "Default time", "content": "Shown for a while"}}]}""", Map.of());
        Game.click("Show it");
        Game.awaitText("Default time");
        // At 3 seconds, within the 5-second default, the toast is still drawn.
        Game.command("wait 3000");
        assertTrue(Game.texts().contains("Default time"), Game.texts().toString());
        // At 3 + 2.5 = 5.5 seconds, past the 5-second default, it must be gone.
        Game.command("wait 2500");
        assertFalse(Game.texts().contains("Default time"), Game.texts().toString());
    }

    @Test
    void emptyUnknownAndUsedInviteCodesDoNotJoin() throws Exception {
        Game.open("Join with a code");
        // Typing one character and deleting it leaves the box empty, so an empty code is
        // submitted.
        typeCode("X");
        Game.command("key backspace");
        Game.click("Join server");
        Game.awaitText("That invite code is not valid.");
        Game.click("Okay");

        typeCode("NOPE-CODE");
        Game.click("Join server");
        Game.awaitText("That invite code is not valid.");
        Game.click("Okay");
        typeCode("DELTA-USED");
        Game.click("Join server");
        Game.awaitText("You have already used that");
    }
}
