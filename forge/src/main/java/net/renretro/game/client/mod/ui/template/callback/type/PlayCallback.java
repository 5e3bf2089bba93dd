package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.renretro.client.generated.GameServer;
import net.renretro.client.generated.GameServerState;
import net.renretro.client.generated.OnlineGameServerInfo;
import net.renretro.client.generated.PlayerModpackServer;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.FTBWorldsButton;
import net.renretro.game.client.mod.ui.MultilineErrorScreen;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Joins the player's server for gameServerId. It checks the modpack and versions, starts a stopped
 * server, polls until the server is healthy, then connects to address. address may contain
 * placeholders that are resolved at join time.
 */
public class PlayCallback extends ElementCallback {
	@SerializedName("loading_screen")
	private LayoutTemplate loadingScreen;
	private String name;
	private String address;

	public PlayCallback(String action) {
		super(action);
	}

	@Override
	public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
		// Get the game server id
		if (!variableStorage.contains("gameServerId")) {
			handleFailure("Unable to join server: Could not find game server id.", null, new Throwable());
			return;
		}

		String gameServerId = variableStorage.retrieve("gameServerId");
		// versionId must be stored as a decimal string. Otherwise parseInt throws before any
		// request is made.
		int versionId = Integer.parseInt(variableStorage.retrieve("versionId"));

		// The exceptionally handler below also receives exceptions thrown inside this whenComplete
		// block, as well as failures of the client handler itself.
		RocketClientMod.getInstance().getClientHandler()
				.thenCompose(client -> client.getPlayerServerVersion(gameServerId)
						.whenComplete((playerServer, e) -> {
							// Failed to process getting server version
							if (e != null) {
								handleFailure("Unable to join server: An error occurred retrieving the server version.", gameServerId, e);
								return;
							}

							// Failed to query server version
							if (playerServer == null) {
								handleFailure("Unable to join server: Failed to retrieve the server version.", gameServerId, new Throwable());
								return;
							}

							// The modpack id must match exactly; any difference rejects the join.
							if (!playerServer.getModpackId().equals(RocketClientMod.getInstance().getModpackId())) {
								handleFailure("Unable to join server: Invalid modpack! The server is not running the same modpack as you.", gameServerId, new Throwable());
								return;
							}

							GameServer gameServer = playerServer.getGameServer();
							if (gameServer == null) {
								handleFailure("Unable to join server: Failed to retrieve game server instance.", gameServerId, new Throwable());
								return;
							}

							OnlineGameServerInfo info = gameServer.getInfo();
							// Refreshes template variables. joinable is true for HEALTHY, STARTING
							// or STOPPED when the server is not suspended. Without info, the old
							// values are kept.
							if (info != null) {
								variableStorage.store("serverIp", info.getIp());
								variableStorage.store("serverPort", info.getPort());
								variableStorage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY
										|| gameServer.getState() == GameServerState.STARTING
										|| gameServer.getState() == GameServerState.STOPPED)
										&& !playerServer.getSuspended());
								variableStorage.store("playerCount", info.getOnlineState().getPlayerCount());
							}

							// Create a reference to this screen, so we can rebuild it later
							// once processing is complete
							final Screen parentScreen = screen.getMinecraft().f_91080_;

							GameServerState state = gameServer.getState(); // Get the current server state
							if (state == GameServerState.HEALTHY) { // If the server is healthy, process updates, and join the server
								// A healthy server is joined at once, with no loading screen and
								// no polling.
								if (!processOutdatedServer(gameServerId, playerServer, versionId)) return; // Process any outdated server error

								joinServer(gameServerId, UUID.fromString(playerServer.getOwnerId()), variableStorage, parentScreen);
								return;
							} else if (state == GameServerState.STOPPED) { // If the server is stopped, process updates, and start the server
								// A stopped server is checked against the pack metadata version,
								// not versionId, and is started at the client's version. For
								// example, server 12 and client 11 is rejected. Execution then
								// falls through to the loading screen and polling without waiting
								// for the start response.
								int serverVersion = Integer.parseInt(playerServer.getVersionId()); // Get the server version id
								int clientVersion = RocketClientMod.getInstance().getPackMetadata().getVersion().getId(); // Get the client version id
								if (clientVersion < serverVersion) { // If the player is out of date
									handleFailure("Unable to join server: Client outdated! Please update your client to the latest version to join.", gameServerId, new Throwable());
									return;
								}

								client.startPlayerServer(playerServer.getGameServerId(), Integer.toString(clientVersion))
										.thenAccept(response -> {
											if (response == null) {
												handleFailure("Unable to join server: Failed to start the server.", gameServerId, new Throwable());
												return;
											}
											// A mismatch shows the error screen, which also stops
											// the polling timer on its next run.
											if (!processOutdatedServer(gameServerId, response.getServer(), versionId)) return; // Process any outdated server error
										})
										.whenComplete((ignored, ex) -> {
											if (ex != null) {
												handleFailure("Unable to join server: An error occurred starting the server.", gameServerId, ex);
											}
										});
							}  else if (state == GameServerState.STARTING) {
								// A starting server is checked and then polled. Any other state
								// reaches polling with no version check.
								if (!processOutdatedServer(gameServerId, playerServer, versionId)) return; // Process any outdated server error
							}

							// Create loading screen
							final Screen loadingScreen = this.loadingScreen != null ? this.loadingScreen.createScreen(variableStorage) : null;
							if (this.loadingScreen != null) {
								var minecraft = screen.getMinecraft();
								RenderSystem.recordRenderCall(() -> {
									// This skips the switch if an error screen from a failed start
									// is already showing.
									if (minecraft.f_91080_ == parentScreen) minecraft.m_91152_(loadingScreen); // unless a failure to start is already shown
								});
							}

							// Poll the server state until it is healthy, then join
							final Timer timer = new Timer();
							// The first poll runs after 1s and then every 5s. Each run stops once
							// the watched screen is no longer current. That happens when the
							// player leaves, an error screen opens, or the connect screen appears.
							timer.scheduleAtFixedRate(new TimerTask() {
								@Override
								public void run() {
									if (Minecraft.m_91087_().f_91080_ != (loadingScreen != null ? loadingScreen : parentScreen)) { // Cancel the task if the loading screen (or without one, the screen play was pressed on) is no longer active
										timer.cancel();
										return;
									}

									RocketClientMod.getInstance().getClientHandler()
											.thenCompose(client -> client.getPlayerServerState(gameServerId))
											.handle((playerServer, e) -> {
												// Any failure here shows the error screen, which
												// ends polling on the next run.
												if (e != null) {
													handleFailure("Unable to join server: An error occurred retrieving the server state.", gameServerId, e);
													return null;
												}
												if (playerServer == null) {
													handleFailure("Unable to join server: Failed to retrieve the server state.", gameServerId, new Throwable());
													return null;
												}

												GameServer gameServer = playerServer.getGameServer();
												if (gameServer == null) {
													handleFailure("Unable to join server: Failed to retrieve game server instance.", gameServerId, new Throwable());
													return null;
												}

												OnlineGameServerInfo info = gameServer.getInfo();
												if (info != null) {
													variableStorage.store("serverIp", info.getIp());
													variableStorage.store("serverPort", info.getPort());
													variableStorage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY
															|| gameServer.getState() == GameServerState.STARTING
															|| gameServer.getState() == GameServerState.STOPPED)
															&& !playerServer.getSuspended());
													variableStorage.store("playerCount", info.getOnlineState().getPlayerCount());
												}

												GameServerState state = gameServer.getState(); // Get the current server state
												if (state == GameServerState.HEALTHY) { // If the server is healthy, join the server
													// The connect is only queued here; the timer is
													// cancelled so no further joins are started from
													// later polls.
													joinServer(gameServerId, UUID.fromString(playerServer.getOwnerId()), variableStorage, parentScreen);

													// Cancel the task
													timer.cancel();
												}
												return null;
											})
											.whenComplete((ignored, e) -> {
												if (e != null) {
													handleFailure("A failure occurred joining the server.", gameServerId, e);
												}
											});
								}
							}, 1000, 5000);
						}))
				.exceptionally(e -> {
					handleFailure("Unable to join server: An unexpected error occurred when trying to join.", gameServerId, e);
					return null;
				});
	}

	/**
	 * Joins the server, via the connect screen.
	 * @param gameServerId The game server id
	 * @param ownerId The owner id
	 * @param variableStorage The variable storage
	 * @param parentScreen The parent screen to return to
	 */
	private void joinServer(String gameServerId, UUID ownerId, VariableStorage variableStorage, Screen parentScreen) {
		// Resolved now, so placeholders can use the serverIp and serverPort values just stored.
		String address = VariableProcessor.process(this.address, variableStorage);
		RenderSystem.recordRenderCall(() -> ConnectScreen.m_278792_(parentScreen, Minecraft.m_91087_(), ServerAddress.m_171864_(address), new ServerData(name, address, false), false));
		// These flags are set at once, before the queued connect runs.
		RocketClientMod.getInstance().setConnectingToRocketServer(true);
		RocketClientMod.getInstance().setRocketServerId(gameServerId);
		RocketClientMod.getInstance().setRocketServerOwner(ownerId);
	}

	/**
	 * Handles a failure to process the request
	 * @param reason The reason to return as the error
	 * @param gameServerId The game server ID
	 * @param exception The exception to log
	 */
	private void handleFailure(String reason, @Nullable String gameServerId, Throwable exception) {
		// The error screen replaces the current one and is given an action that calls
		// FTBWorldsButton.openMainScreen.
		RocketClientMod.getLogger().error("An error occurred (gameServerId: {}): {}", gameServerId, reason, exception);
		RenderSystem.recordRenderCall(() -> {
			MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.m_237115_("rgp_client.gui.button.ftb_worlds"), Component.m_237113_(reason), () -> FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler()));
			Minecraft.m_91087_().m_91152_(errorScreen);
		});
	}

	/**
	 * Compares the server and client versions, reporting a failure
	 * if either one is out of date
	 * @param gameServerId The game server ID
	 * @param playerServer The player server
	 * @param versionId The client version ID
	 * @return False if the join needs to be cancelled, true otherwise
	 */
	private boolean processOutdatedServer(String gameServerId, PlayerModpackServer playerServer, int versionId) {
		// Only equal versions return true. For example, server 7 with client 5 means the client is
		// outdated. Server 5 with client 7 means the server is outdated, and the message depends
		// on whether the owner id equals m_92545_.
		int serverVersionId = Integer.parseInt(playerServer.getVersionId());
		if (serverVersionId > versionId) { // If the player is out of date
			handleFailure("Unable to join server: Client outdated! Please update your client to the latest version to join. (" + serverVersionId + ")", gameServerId, new Throwable());
			return false;
		} else if (serverVersionId < versionId) { // If the server is out of date
			if (playerServer.getOwnerId().equals(Minecraft.m_91087_().m_91094_().m_92545_())) { // If the player is the server owner
				handleFailure("Unable to join server: Server outdated! Please restart the server in order to update it to the latest version. (" + serverVersionId + ")", gameServerId, new Throwable());
				return false;
			} else { // If the player is not the server owner
				handleFailure("Unable to join server: Server outdated! Please contact the server owner and ask them to restart the server to join. (" + serverVersionId + ")", gameServerId, new Throwable());
				return false;
			}
		}

		// Server and client are in sync, allow the player to connect
		return true;
	}
}
