/*
 * Starts a world download for the game server and world whose ids are in the variable storage,
 * optionally showing a configured loading screen while it waits. onPress checks both ids, opens
 * the loading screen, then asks the client handler for a DOWNLOAD_WORLD subscription. The URL in
 * the first response is opened, and then, on the render thread, the screen that was open before is
 * restored and onComplete runs. Closing the loading screen cancels the pending future or drops the
 * subscription, and the failure paths checked here report through handleFailure.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketRequests;
import net.renretro.game.client.mod.ui.MultilineErrorScreen;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.SimpleLayoutTemplate;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class DownloadWorldCallback extends ElementCallback {
    /**
     * Optional template for the screen shown while waiting; when null no screen is swapped in and
     * nothing is restored afterwards.
     */
    @SerializedName("loading_screen")
    private LayoutTemplate loadingScreen;

    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public DownloadWorldCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Both ids must already be in the storage; a missing one stops the press before any screen
        // change or request.
        if (!variableStorage.contains("gameServerId")) {
            handleFailure("Unable to download world: Could not find game server id.", null, null, new Throwable());
            return;
        }

        String gameServerId = variableStorage.retrieve("gameServerId");

        if (!variableStorage.contains("selectedWorldId")) {
            handleFailure("Unable to download world: A world was not selected.", gameServerId, null, new Throwable());
            return;
        }

        int worldId = variableStorage.retrieve("selectedWorldId");

        // Reads the field, not the local declared below, and captures the Screen in f_91080_
        // before the loading screen replaces it, so that screen can be put back once the download
        // URL opens.
        Screen currentScreen = loadingScreen == null ? null : screen.getMinecraft().f_91080_;

        SimpleLayoutTemplate.SimpleScreen loadingScreen;
        if (this.loadingScreen != null) {
            Screen baseScreen = this.loadingScreen.createScreen(variableStorage);
            // The template must yield a ScreenWrapper around a SimpleScreen, since only that type
            // exposes the onClose hooks used below.
            if (!(baseScreen instanceof ScreenWrapper wrapper) || !(wrapper.getGui() instanceof SimpleLayoutTemplate.SimpleScreen simpleScreen)) {
                handleFailure("Misconfiguration: An error occurred initializing loading screen.", gameServerId, worldId, new Throwable());
                return;
            }

            loadingScreen = simpleScreen;
            screen.getMinecraft().m_91152_(baseScreen);
        } else {
            loadingScreen = null;
        }

        var responseFuture = RocketClientMod.getInstance().getClientHandler().thenApply((client) -> client.executeSubscription(RocketRequests.DOWNLOAD_WORLD, Map.of(
                "gameServerId", gameServerId,
                "worldId", worldId
        ))).whenComplete((subscription, e) -> {
            if (e != null) {
                handleFailure("Failed to download world: " + e.getMessage(), gameServerId, worldId, e);
                return;
            }

            // If the loading screen is closed after the subscription exists, the subscription is
            // dropped rather than left waiting.
            if (loadingScreen != null) {
                loadingScreen.onClose(() -> {
                    if (subscription.isSubscribed()) {
                        subscription.unsubscribe();
                    }
                });
            }

            subscription.subscribe((response) -> {
                // Unsubscribing on the first response means only one URL is handled per press.
                subscription.unsubscribe();

                String url = response.getUrl();

                try {
                    Util.m_137581_().m_137650_(URI.create(url).toURL());
                } catch (MalformedURLException | IllegalArgumentException ex) {
                    handleFailure("Unable to download world: Failed to open world download URL. " + url, gameServerId, worldId, ex);
                    return;
                }

                if (currentScreen != null) {
                    // Responses arrive off the render thread, so screen changes and callbacks are
                    // queued with recordRenderCall.
                    RenderSystem.recordRenderCall(() -> {
                        screen.getMinecraft().m_91152_(currentScreen);
                    });
                }

                if (onComplete != null) {
                    RenderSystem.recordRenderCall(() -> {
                        CallbackHolder.runCallbacks(
                                screen,
                                holder,
                                onComplete,
                                variableStorage
                        );
                    });
                }
            });
        });

        if (loadingScreen != null) {
            // Covers the case where the loading screen closes before the future completes; after
            // completion, the hook registered inside whenComplete handles the subscription.
            loadingScreen.onClose(() -> {
                if (!responseFuture.isDone()) {
                    responseFuture.cancel(true);
                }
            });
        }
    }

    /**
     * Callable from any thread: logs the reason with both ids, then queues a MultilineErrorScreen
     * showing the reason on the render thread, replacing whatever screen is open.
     */
    private void handleFailure(String reason, @Nullable String gameServerId, @Nullable Integer worldId, Throwable e) {
        RocketClientMod.getLogger().error("An error occurred (gameServerId: {}, worldId: {}): {}", gameServerId, worldId, reason, e);

        RenderSystem.recordRenderCall(() -> {
            var errorScreen = new MultilineErrorScreen(Component.m_237115_("rgp_client.gui.button.ftb_worlds"), Component.m_237113_(reason));
            Minecraft.m_91087_().m_91152_(errorScreen);
        });
    }
}
