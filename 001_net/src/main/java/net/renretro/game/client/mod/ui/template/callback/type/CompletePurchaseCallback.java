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

public class CompletePurchaseCallback extends ElementCallback {
	@SerializedName("on_complete")
	private ElementCallback onComplete;

	public CompletePurchaseCallback(String action) {
		super(action);
	}

	@Override
	public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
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
					subscription.unsubscribe();
					if (this.onComplete != null) {
						variableStorage.store("gameServerId", response.getGameServerId());

						variableStorage.store("serverIp", "");
						variableStorage.store("serverPort", 0);

						PlayerModpackServer playerServer = response.getPlayerServer();
						if (playerServer != null) {
							GameServer gameServer = playerServer.getGameServer();
							if (gameServer != null) {
								OnlineGameServerInfo info = gameServer.getInfo();
								if (info != null) {
									variableStorage.store("serverIp", info.getIp());
									variableStorage.store("serverPort", info.getPort());
								}
							}
						}

						RenderSystem.m_69879_(() -> CallbackHolder.runCallbacks(screen, holder, this.onComplete, variableStorage));
					}
				});
			});
	}
}
