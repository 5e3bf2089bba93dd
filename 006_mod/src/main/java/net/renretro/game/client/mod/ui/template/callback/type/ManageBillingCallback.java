package net.renretro.game.client.mod.ui.template.callback.type;

import java.net.URI;

import net.minecraft.Util;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class ManageBillingCallback extends ElementCallback {

    private static final int CACHED_URL_EXPIRY = 1000 * 60 * 2; // 2 minutes
    private static URI cachedUrl = null;
    private static long lastFetchTime = 0;

    public ManageBillingCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Check if we have a cached URL and it hasn't expired
        if (cachedUrl != null && System.currentTimeMillis() - lastFetchTime < CACHED_URL_EXPIRY) {
            Util.getPlatform().openUri(cachedUrl);
            return;
        }

        // Otherwise make a client request
        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(RocketClientHandler::getCustomerPortalAddress)
                .whenComplete((response, e) -> {
                    if (e != null) {
                        RocketClientMod.getLogger().error("Unable to manage billing: Failed to get customer portal address.", e);
                        return;
                    }

                    if (response == null) {
                        RocketClientMod.getLogger().error("Unable to manage billing: Failed to get customer portal address.");
                        return;
                    }

                    // Cache the URL and open it with the platform's default handler
                    URI url = URI.create(response.getUrl());
                    cachedUrl = url;
                    lastFetchTime = System.currentTimeMillis();
                    Util.getPlatform().openUri(url);
                });
    }
}
