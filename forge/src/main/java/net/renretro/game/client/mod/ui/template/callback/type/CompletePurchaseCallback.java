/*
 * Waits for the server-created event after a purchase by opening a subscription through the
 * client, handling the first event it delivers and then unsubscribing. If on_complete is set, the
 * event's game server id and connection address are written into the shared variable storage
 * before that callback is queued on the render thread, so later callbacks can read them.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.renretro.client.generated.GameServer;
import net.renretro.client.generated.OnlineGameServerInfo;
import net.renretro.client.generated.PlayerModpackServer;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketRequests;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Waits for the purchased server to be created. If an on_complete callback is present, stores the
 * new server's details and runs it.
 */
public class CompletePurchaseCallback extends ElementCallback {
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public CompletePurchaseCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // thenApply only creates the subscription; no event is awaited until subscribe is called
        // below.
        RocketClientMod.getInstance().getClientHandler()
                .thenApply(client -> client.executeSubscription(
                        RocketRequests.PLAYER_MODPACK_SERVER_CREATED,
                        Map.of()
                ))
                .whenComplete((subscription, e) -> {
                    // A failed client future or a null subscription ends the wait with a log entry
                    // and no callback.
                    if (e != null) {
                        RocketClientMod.getLogger().error("Failed to complete purchase.", e);
                    } else if (subscription == null) {
                        RocketClientMod.getLogger().error("Failed to complete purchase.");
                    } else {
                        subscription.subscribe(response -> {
                            // Unsubscribing first means only one event is handled per press.
                            subscription.unsubscribe();

                            // Without on_complete the event is consumed but nothing is stored.
                            if (this.onComplete != null) {
                                variableStorage.store("gameServerId", response.getGameServerId());
                                // Defaults are stored first so serverIp and serverPort are set
                                // even when the player server, game server or its info is null;
                                // they are overwritten only when all three exist.
                                variableStorage.store("serverIp", "");
                                variableStorage.store("serverPort", 0);

                                PlayerModpackServer playerModpackServer = response.getPlayerServer();

                                if (playerModpackServer != null) {
                                    GameServer gameServer = playerModpackServer.getGameServer();

                                    if (gameServer != null) {
                                        OnlineGameServerInfo gameServerInfo = gameServer.getInfo();

                                        if (gameServerInfo != null) {
                                            variableStorage.store("serverIp", gameServerInfo.getIp());
                                            variableStorage.store("serverPort", gameServerInfo.getPort());
                                        }
                                    }
                                }

                                // The follow-up is queued with recordRenderCall so it runs on the
                                // render thread rather than inside the subscription handler.
                                RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, this.onComplete, variableStorage));
                            }
                        });
                    }
                });
    }
}
