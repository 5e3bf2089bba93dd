/*
 * Opens the customer portal in the system browser when its element is pressed. A URL fetched in
 * the last two minutes is reused directly. Otherwise the client handler is asked for the portal
 * address asynchronously, and the parsed URL is cached and opened. The cache is static, so every
 * instance shares it, and failures are only logged.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import net.minecraft.Util;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class ManageBillingCallback extends ElementCallback {

    private static final int CACHED_URL_EXPIRY = 2 * 60 * 1000; // 2 minutes

    private static URL cachedUrl;
    private static long lastFetchTime;

    public ManageBillingCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Check if we have a cached URL and it hasn't expired
        if (cachedUrl != null && System.currentTimeMillis() - lastFetchTime < CACHED_URL_EXPIRY) {
            Util.getPlatform().openUrl(cachedUrl);
            return;
        }

        // Otherwise make a client request
        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(RocketClientHandler::getCustomerPortalAddress)
                .whenComplete((response, e) -> {
                    // e is set when the handler future or the address request failed; nothing is
                    // opened and the cache keeps its old value.
                    if (e != null) {
                        RocketClientMod.getLogger().error("Unable to manage billing: Failed to get customer portal address.", e);
                        return;
                    }

                    if (response == null) {
                        RocketClientMod.getLogger().error("Unable to manage billing: Failed to get customer portal address.");
                        return;
                    }

                    // Parse and cache the URL
                    try {
                        URL url = URI.create(response.getUrl()).toURL();

                        // The URL is cached before opening, so a later press within two minutes
                        // skips the request; presses made while a request is still pending each
                        // start their own.
                        cachedUrl = url;
                        lastFetchTime = System.currentTimeMillis();

                        Util.getPlatform().openUrl(url);
                    } catch (MalformedURLException ex) {
                        RocketClientMod.getLogger().error("Unable to checkout: Failed to open customer portal address. {}", response.getUrl(), ex);
                    }
                });
    }
}
