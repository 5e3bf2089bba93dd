/*
 * Waits for one server-created event from the client's subscription. When a follow-up callback is
 * configured, it copies the game server id, IP and port into the screen's variable storage and
 * then runs that follow-up on the render thread. The subscription is opened asynchronously through
 * the client handler future. A failed future or a null subscription is only logged, and the press
 * then has no further effect.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketRequests;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

// Listens for a PlayerModpackServerCreated event and stores the server details from it in the variable storage
public class CompletePurchaseCallback extends ElementCallback {

    /**
     * Follow-up callback chain. When it is absent, the first event is still consumed and the
     * subscription closed, but nothing is stored or run.
     */
    @SerializedName("on_complete") private ElementCallback onComplete;

    public CompletePurchaseCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Uses thenApply rather than thenCompose because executeSubscription hands back the
        // subscription object itself, which whenComplete then receives directly.
        RocketClientMod.getInstance().getClientHandler()
                .thenApply(client -> client.executeSubscription(RocketRequests.PLAYER_MODPACK_SERVER_CREATED, Map.of()))
                .whenComplete((subscription, e) -> {
                    if (e != null) {
                        RocketClientMod.getLogger().error("Failed to complete purchase.", e);
                        return;
                    }

                    if (subscription == null) {
                        RocketClientMod.getLogger().error("Failed to complete purchase.");
                        return;
                    }

                    subscription.subscribe(response -> {
                        // Unsubscribing at the start of the handler makes this a one-shot
                        // listener, so only the first event is acted on.
                        subscription.unsubscribe();

                        if (onComplete != null) {
                            // Default values in case the data doesn't completely exist
                            variableStorage.store("gameServerId", response.getGameServerId());
                            // If playerServer, gameServer or info is null, these defaults stay in
                            // place. Later callbacks then see an empty IP and port 0 instead of an
                            // unset variable.
                            variableStorage.store("serverIp", "");
                            variableStorage.store("serverPort", 0);

                            var playerServer = response.getPlayerServer();
                            if (playerServer != null) {
                                var gameServer = playerServer.getGameServer();
                                if (gameServer != null) {
                                    var info = gameServer.getInfo();
                                    if (info != null) {
                                        variableStorage.store("serverIp", info.getIp());
                                        variableStorage.store("serverPort", info.getPort());
                                    }
                                }
                            }

                            // The follow-up chain is handed to the render thread, because the
                            // subscription handler is not assumed to run there.
                            RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                        }
                    });
                });
    }
}
