package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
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

import org.jetbrains.annotations.Nullable;

public class DownloadWorldCallback extends ElementCallback {

    @SerializedName("loading_screen")
    private LayoutTemplate loadingScreen;

    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public DownloadWorldCallback(String cmd) {
        super(cmd);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage storage) {
        if (!storage.contains("gameServerId")) {
            handleFailure("Unable to download world: Could not find game server id.", null, null, new Throwable());
            return;
        }

        String gameServerId = storage.retrieve("gameServerId");

        if (!storage.contains("selectedWorldId")) {
            handleFailure("Unable to download world: A world was not selected.", gameServerId, null, new Throwable());
            return;
        }

        int worldId = storage.retrieve("selectedWorldId");

        Screen currentScreen = loadingScreen == null ? null : screen.getMinecraft().screen;

        SimpleLayoutTemplate.SimpleScreen loadingScreen;

        if (this.loadingScreen != null) {
            Screen baseScreen = this.loadingScreen.createScreen(storage);

            if (!(baseScreen instanceof ScreenWrapper wrapper) || !(wrapper.getGui() instanceof SimpleLayoutTemplate.SimpleScreen simpleScreen)) {
                handleFailure("Misconfiguration: An error occurred initializing loading screen.", gameServerId, worldId, new Throwable());
                return;
            }

            loadingScreen = simpleScreen;
            screen.getMinecraft().setScreen(baseScreen);
        } else {
            loadingScreen = null;
        }

        CompletableFuture<RocketSubscriptionResponse<WorldDownloadResponse>> response = RocketClientMod.getInstance().getClientHandler()
                .thenApply(client -> client.executeSubscription(RocketRequests.DOWNLOAD_WORLD, Map.of("gameServerId", gameServerId, "worldId", worldId)))
                .whenComplete((subscription, exception) -> {
                    if (exception != null) {
                         handleFailure("Failed to download world: " + exception.getMessage(), gameServerId, worldId, exception);
                         return;
                    }

                    if (loadingScreen != null) {
                        loadingScreen.onClose(() -> {
                            if (subscription.isSubscribed()) {
                                subscription.unsubscribe();
                            }
                        });
                    }

                    subscription.subscribe(response1 -> {
                        subscription.unsubscribe();

                        String url = response1.getUrl();

                        try {
                            Util.getPlatform().openUrl(URI.create(url).toURL());
                        } catch (MalformedURLException exception1) {
                            RocketClientMod.getLogger().error("Unable to download world: Failed to open world download URL. {}", url, exception1);
                            return;
                        }

                        if (currentScreen != null) {
                            RenderSystem.recordRenderCall(() -> screen.getMinecraft().setScreen(currentScreen));
                        }

                        if (onComplete != null) {
                            RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, storage));
                        }
                    });
                });

        if (loadingScreen != null) {
            loadingScreen.onClose(() -> {
                // When the loading screen is closed, cancel the future.
                if (!response.isDone()) {
                    response.cancel(true);
                }
            });
        }
    }

    private void handleFailure(String reason, @Nullable String gameServerId, @Nullable Integer worldId, Throwable exception) {
        RocketClientMod.getLogger().error("An error occurred (gameServerId: {}, worldId: {}): {}", gameServerId, worldId, reason, exception);

        RenderSystem.recordRenderCall(() -> {
            MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.translatable("rgp_client.gui.button.ftb_worlds"), Component.literal(reason));
            Minecraft.getInstance().setScreen(errorScreen);
        });
    }

}
