package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.renretro.game.client.mod.ui.template.element.ElementTemplate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProgramStartTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    @Test
    void connectsLoadsTheMenusAndChecksTheVersion() {
        RocketClientMod mod = RocketClientMod.getInstance();
        assertTrue(mod.getClientHandler().join().isConnected());
        assertFalse(mod.hasFailedVersionCheck());
        assertEquals("mp-4242", mod.getModpackId());
        assertEquals(2, ElementTemplate.createStandalone("promo_button").size());
    }

    @Test
    void theWorldsButtonOpensThePlayersServers() throws Exception {
        assertEquals("TitleScreen", Game.screenClass());
        assertTrue(Game.texts().contains("FTB Worlds"));

        Game.command("click FTB Worlds");
        Game.awaitText("Alpha Base");

        assertEquals("RendererListScreenWrapper", Game.screenClass());
        assertTrue(Game.texts().containsAll(java.util.List.of("Alpha Base", "Player's Server", "Healthy", "Stopped")), Game.texts().toString());
    }
}
