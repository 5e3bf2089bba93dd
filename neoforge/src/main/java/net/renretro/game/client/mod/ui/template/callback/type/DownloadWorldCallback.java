/*
 * Opens a world download link for the server id and world id held in variable storage, optionally
 * showing a loading screen while it waits. onPress checks both ids, shows the configured loading
 * screen, and asks the client handler for a DOWNLOAD_WORLD subscription. The first response
 * unsubscribes, opens the URL with the platform handler, restores the earlier screen and runs
 * onComplete on the render thread. Closing the loading screen cancels the pending future, or
 * unsubscribes once the subscription exists. Every failure goes through handleFailure, which logs
 * it and shows an error screen.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.renretro.client.api.RocketSubscriptionResponse;
import net.renretro.client.generated.WorldDownloadResponse;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketRequests;
import net.renretro.game.client.mod.ui.MultilineErrorScreen;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.SimpleLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

public class DownloadWorldCallback extends ElementCallback {
    /**
     * Optional. When null, no screen is shown and none is restored afterwards.
     */
    @SerializedName("loading_screen") private LayoutTemplate loadingScreen;
    @SerializedName("on_complete") private ElementCallback onComplete;

    public DownloadWorldCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        if (!variableStorage.contains("gameServerId")) {
            // A new Throwable is passed so the log entry carries a stack trace for the failed
            // check.
            handleFailure(
                    "Unable to download world: Could not find game server id.",
                    null, null, new Throwable()
            );
            return;
        }

        String gameServerId = variableStorage.retrieve("gameServerId");
        if (!variableStorage.contains("selectedWorldId")) {
            handleFailure(
                    "Unable to download world: A world was not selected.",
                    gameServerId, null, new Throwable()
            );
            return;
        }

        int worldId = variableStorage.retrieve("selectedWorldId");

        // The screen to return to is captured before setScreen below replaces it, and only when a
        // loading screen will be shown.
        var currentScreen = loadingScreen == null ? null : screen.getMinecraft().screen;
        SimpleLayoutTemplate.SimpleScreen loadingScreen;
        if (this.loadingScreen != null) {
            var instanceScreen = this.loadingScreen.createScreen(variableStorage);
            // createScreen returns a wrapper, but the inner SimpleScreen is needed for its onClose
            // hooks. Any other shape is treated as misconfiguration, and no request is sent.
            if (instanceScreen instanceof ScreenWrapper screenWrapper &&
                    screenWrapper.getGui() instanceof SimpleLayoutTemplate.SimpleScreen simpleScreen) {
                loadingScreen = simpleScreen;
            } else {
                handleFailure(
                        "Misconfiguration: An error occurred initializing loading screen.",
                        gameServerId, worldId, new Throwable()
                );
                return;
            }

            screen.getMinecraft().setScreen(instanceScreen);
        } else {
            loadingScreen = null;
        }

        // whenComplete yields a new future. That future is the one the close hook registered at
        // the end cancels.
        CompletableFuture<RocketSubscriptionResponse<WorldDownloadResponse>> responseFuture = RocketClientMod.getInstance().getClientHandler()
                .thenApply(client -> client.executeSubscription(RocketRequests.DOWNLOAD_WORLD, Map.of(
                        "gameServerId", gameServerId,
                        "worldId", worldId
                )))
                .whenComplete((subscription, e) -> {
                    // e covers a failure to obtain the client handler and any exception thrown by
                    // executeSubscription.
                    if (e != null) {
                        handleFailure("Failed to download world: " + e.getMessage(), gameServerId, worldId, e);
                        return;
                    }

                    // Registered once the subscription exists, so closing the loading screen from
                    // now on stops listening rather than relying only on cancelling the future.
                    if (loadingScreen != null) {
                        loadingScreen.onClose(() -> {
                            if (subscription.isSubscribed()) {
                                subscription.unsubscribe();
                            }
                        });
                    }

                    subscription.subscribe(response -> {
                        // Only the first response is used. Unsubscribing at once stops later
                        // responses from opening the URL again.
                        subscription.unsubscribe();

                        String url = response.getUrl();
                        try {
                            // URI.create throws IllegalArgumentException for a malformed URL. In
                            // that case the earlier screen is not restored and onComplete does not
                            // run; the error screen is shown instead.
                            Util.getPlatform().openUri(URI.create(url));
                        } catch (IllegalArgumentException ex) {
                            handleFailure("Unable to download world: Failed to open world download URL. " + url, gameServerId, worldId, ex);
                            return;
                        }

                        if (currentScreen != null) {
                            // The screen change and onComplete are handed to RenderThreadUtils
                            // because this handler may run off the render thread.
                            RenderThreadUtils.run(() -> screen.getMinecraft().setScreen(currentScreen));
                        }

                        if (onComplete != null) {
                            RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                        }
                    });
                });

        if (loadingScreen != null) {
            loadingScreen.onClose(() -> {
                // When the loading screen is closed, cancel the future.
                if (!responseFuture.isDone()) {
                    responseFuture.cancel(true);
                }
            });
        }
    }

    /**
     * Callable from asynchronous handlers, so the error screen is set through RenderThreadUtils.
     * It replaces whatever screen is open, including the loading screen. The exception is passed
     * as the last logger argument after the three placeholders.
     */
    private void handleFailure(String reason, @Nullable String gameServerId, @Nullable Integer worldId, Throwable exception) {
        RocketClientMod.getLogger().error("An error occurred (gameServerId: {}, worldId: {}): {}", gameServerId, worldId, reason, exception);

        RenderThreadUtils.run(() -> {
            var errorScreen = new MultilineErrorScreen(
                    Component.translatable("rgp_client.gui.button.ftb_worlds"),
                    Component.literal(reason)
            );

            Minecraft.getInstance().setScreen(errorScreen);
        });
    }
}
