/*
 * Drives the buying screens through the console commands Game sends, against a service and program
 * started once for the class, and checks what the last frame drew. The purchase test walks
 * loadout, pricing tier and region to checkout, checks that the step bar fills further with each
 * step, and meets a sold-out region on the way. It then waits on the pending screen until the test
 * marks the purchase paid on the service. The renewal test does the same for an existing server
 * and then opens the billing portal, and a last test calls the currency formatter directly.
 */
package net.renretro.game.client.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.element.type.text.CurrencyFormatter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.rocket.RocketService;

/** Buying a server (loadout, pricing tier, region, checkout) and renewing one; only the test pays. */
class BuyingTest {
    /**
     * Shared by every test of the class: it records the last purchase, and only the call that
     * marks that purchase paid lets a flow leave its waiting screen.
     */
    private static RocketService service;

    @BeforeAll
    static void start() throws Exception {
        service = Game.start();
    }

    /**
     * Width of the first fill drawn in the step bar's colour in the last frame; orElseThrow fails
     * the test if the frame drew no such fill.
     */
    private static int stepBarFill() {
        return Game.drawn("fill").stream().filter(d -> d.color() == 0xFF00FF00).findFirst().orElseThrow().width();
    }

    @Test
    void aPurchaseWalksLoadoutTierAndRegionToCheckoutAndWaitsUntilPaid() throws Exception {
        Game.open("Buy a server");
        Game.awaitText("Best for groups");
        assertTrue(Game.texts().containsAll(List.of("Basic", "4 GB memory, 2 world slots", "from $7.99", "Plus", "from $14.99")), Game.texts().toString());
        // Polls until two distinct textures named with the remote_image: prefix have been drawn,
        // one for each of the two loadouts listed above.
        Game.await(() -> Game.textures().stream().filter(t -> t.startsWith("remote_image:")).distinct().count() == 2); // the loadouts' assets
        // Step 1 of 4: 200 / 4 - 2 = 48.
        assertEquals(200 / 4 - 2, stepBarFill());

        Game.click("Plus");
        Game.awaitText("$39.99");
        assertTrue(Game.texts().containsAll(List.of("Step 2 of 4: how often to pay for Plus", "Monthly", "$14.99", "Quarterly")), Game.texts().toString());
        // Step 2 of 4: 200 / 2 - 2 = 98, so the fill has grown with the step.
        assertEquals(200 / 2 - 2, stepBarFill());

        Game.click("Quarterly");
        Game.click("North America (East)");
        Game.awaitText("Region: North America (East)");
        assertEquals(0xFF808080, Game.color("Checkout"), "the region is sold out");
        Game.command("key escape");
        Game.awaitText("Sold out");
        Game.click("Europe (West)");
        Game.awaitText("Region: Europe (West)");
        assertTrue(Game.texts().containsAll(List.of("Loadout: Plus", "Billed: Quarterly", "Price: $39.99")), Game.texts().toString());

        Game.click("Checkout");
        Game.awaitText("Finish the purchase in your browser.");
        assertEquals("PendingScreen", ((ScreenWrapper) Minecraft.getInstance().screen).getGui().getClass().getSimpleName());
        // The expected link joins the service's HTTP address with the purchase id the service
        // recorded, so a checkout opened for another purchase fails here.
        assertTrue(Util.getPlatform().opened.contains(service.getHttpUrl() + "/billing/checkout/" + service.lastPurchaseId()));

        service.markPurchasePaid(service.lastPurchaseId());
        // The seed data already has a server of this name, so a count of two means the paid
        // purchase added the new one to the list.
        Game.await(() -> Game.texts().stream().filter("Player's Server"::equals).count() == 2); // the new server, in the list
    }

    @Test
    void aRenewalShowsTheServersLoadoutWaitsForThePaymentAndBillingOpensThePortal() throws Exception {
        Game.open("Alpha Base", "Renew");
        Game.awaitText("Renew Alpha Base");
        assertTrue(Game.texts().containsAll(List.of("Loadout: Basic", "Billed: Monthly", "Price: $7.99", "Region: Europe (West)")), Game.texts().toString());

        Game.click("Pay the renewal");
        Game.awaitText("Finish the payment in your browser");
        service.markPurchasePaid(service.lastPurchaseId());
        Game.awaitText("Server renewed");
        Game.awaitText("Alpha Base is renewed"); // the name the subscription's answer stored

        Game.open("Alpha Base", "Billing");
        // Polled, because the portal link is opened only once the program gets it from the
        // service.
        Game.await(() -> Util.getPlatform().opened.contains(service.getHttpUrl() + "/billing/portal/00000000-0000-4000-8000-000000000001"));
    }

    @Test
    void aPriceInAnUnknownCurrencyIsShownAsItIs() {
        // The text is not a price the formatter recognises, so it is expected back unchanged.
        assertEquals("799 credits", CurrencyFormatter.INSTANCE.apply(Component.literal("799 credits")).getString());
    }
}
