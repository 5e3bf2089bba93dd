package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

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
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Joins the player server whose id is in the "gameServerId" variable. A healthy server is joined
 * at once, a stopped one is started first, and in every other case a timer polls the server state
 * until it becomes healthy.
 */
public class PlayCallback extends ElementCallback {

    /**
     * Optional. When it is absent, the polling timer watches the screen Play was pressed on
     * instead of a loading screen.
     */
    @SerializedName("loading_screen")
    private LayoutTemplate loadingScreen;

    /**
     * Label for the server entry. When null, the processed address is used as the label too.
     */
    private String name;
    /**
     * Run through VariableProcessor with the callback's variables before connecting, so it can
     * refer to values stored here, such as serverIp and serverPort.
     */
    private String address;

    public PlayCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // Make sure a game server id is available
        if (!variableStorage.contains("gameServerId")) {
            // A fresh Throwable gives the log entry a stack trace. The id is null because none is
            // known yet.
            handleFailure("Unable to join server: Could not find game server id.", null, new Throwable());
            return;
        }

        // Grab the server id
        String gameServerId = variableStorage.retrieve("gameServerId");

        // Current version of the modpack (outdated check)
        int versionId = Integer.parseInt(variableStorage.retrieve("versionId"));

        // Attempt to join the server
        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.getPlayerServerVersion(gameServerId).whenComplete((playerServer, e) -> {
                    // Returning ends this stage, so nothing below runs after a failed lookup.
                    if (e != null) {
                        handleFailure("Unable to join server: An error occurred retrieving the server version.", gameServerId, e);
                        return;
                    }

                    if (playerServer == null) {
                        handleFailure("Unable to join server: Failed to retrieve the server version.", gameServerId, new Throwable());
                        return;
                    }

                    // Check if modpack matches
                    if (!playerServer.getModpackId().equals(RocketClientMod.getInstance().getModpackId())) {
                        handleFailure("Unable to join server: Invalid modpack! The server is not running the same modpack as you.", gameServerId, new Throwable());
                        return;
                    }

                    // Parse game server
                    GameServer gameServer = playerServer.getGameServer();
                    if (gameServer == null) {
                        handleFailure("Unable to join server: Failed to retrieve game server instance.", gameServerId, new Throwable());
                        return;
                    }

                    // Update server info
                    OnlineGameServerInfo info = gameServer.getInfo();
                    // Without info, the variables keep whatever values were stored earlier.
                    if (info != null) {
                        variableStorage.store("serverIp", info.getIp());
                        variableStorage.store("serverPort", info.getPort());
                        // "joinable" is true for HEALTHY, STARTING and STOPPED servers that are
                        // not suspended.
                        variableStorage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) && !playerServer.getSuspended());
                        variableStorage.store("playerCount", info.getOnlineState().getPlayerCount());
                    }

                    // Grab parent screen
                    final Screen parentScreen = screen.getMinecraft().screen;

                    // Switch based on state
                    GameServerState state = gameServer.getState();
                    // Only HEALTHY returns before the polling below. STOPPED and STARTING fall
                    // through to the loading screen and timer, and so does any other state.
                    if (state == GameServerState.HEALTHY) {
                        // Check for outdated server
                        if (!processOutdatedServer(gameServerId, playerServer, versionId)) {
                            return;
                        }

                        // Join server immediately!
                        joinServer(gameServerId, UUID.fromString(playerServer.getOwnerId()), variableStorage, parentScreen);
                        // Returning here means no loading screen or timer is set up once the join
                        // has been scheduled.
                        return;
                    } else if (state == GameServerState.STOPPED) {
                        // First check version to make sure server isn't outdated
                        int serverVersion = Integer.parseInt(playerServer.getVersionId());
                        // This check uses the pack metadata version rather than the "versionId"
                        // variable, and that version is what the start request sends. Example:
                        // client 12 against server 10 starts the server with "12"; client 12
                        // against server 14 fails.
                        int clientVersion = RocketClientMod.getInstance().getPackMetadata().getVersion().getId();
                        // An older server is not rejected on this path; only an older client is.
                        if (clientVersion < serverVersion) {
                            handleFailure("Unable to join server: Client outdated! Please update your client to the latest version to join.", gameServerId, new Throwable());
                            return;
                        }

                        // Start the server!
                        client.startPlayerServer(playerServer.getGameServerId(), Integer.toString(clientVersion))
                                .thenAccept(response -> {
                                    // Runs whenever the start request finishes. The loading screen
                                    // and polling below are set up without waiting for it.
                                    if (response == null) {
                                        handleFailure("Unable to join server: Failed to start the server.", gameServerId, new Throwable());
                                        return;
                                    }

                                    // Check if server is the latest version
                                    if (!processOutdatedServer(gameServerId, response.getServer(), versionId)) {
                                        // This only leaves the lambda. The failure screen replaces
                                        // the loading screen, so the timer cancels itself on its
                                        // next tick.
                                        return;
                                    }
                                })
                                .whenComplete((ignored, ex) -> {
                                    // Catches a failed start request as well as anything thrown
                                    // inside thenAccept.
                                    if (ex != null) {
                                        handleFailure("Unable to join server: An error occurred starting the server.", gameServerId, ex);
                                    }
                                });
                    } else if (state == GameServerState.STARTING) {
                        // Check for outdated server
                        if (!processOutdatedServer(gameServerId, playerServer, versionId)) {
                            // A version mismatch shows the failure screen and starts no polling.
                            return;
                        }
                    }

                    // If we are starting or not healthy. Show the loading screen!
                    final Screen loadingScreen = this.loadingScreen != null ? this.loadingScreen.createScreen(variableStorage) : null;
                    // The screen is built on the calling thread but shown on the render thread.
                    if (this.loadingScreen != null) {
                        RenderThreadUtils.run(() -> {
                            if (screen.getMinecraft().screen == parentScreen) screen.getMinecraft().setScreen(loadingScreen); // unless a failure to start is already shown
                        });
                    }

                    // Start a new timer to check if the state has changed. It will be cancelled if we close the screen.
                    Timer timer = new Timer();
                    // The first check runs after 1000 ms, then one runs every 5000 ms. Timer
                    // threads are not daemons, so this keeps running until one of the cancel calls
                    // below runs.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // Check if user is on loading screen (or without one, on the screen play was pressed on)
                            Screen currentScreen = Minecraft.getInstance().screen;
                            // Compared by reference. Any screen change stops polling, including a
                            // failure screen, the connect screen, or the player backing out.
                            if (currentScreen != (loadingScreen != null ? loadingScreen : parentScreen)) {
                                // Ensure the player has not cancelled the connection
                                // If they have, give up trying to join the server
                                timer.cancel();
                                return;
                            }

                            // If this task should be run again, re-fetch the server status
                            RocketClientMod.getInstance().getClientHandler()
                                    .thenCompose(client -> client.getPlayerServerState(gameServerId))
                                    .handle((playerServer, e) -> {
                                        // The failure screen shown here changes the current
                                        // screen, so the next tick cancels the timer.
                                        if (e != null) {
                                            handleFailure("Unable to join server: An error occurred retrieving the server state.", gameServerId, e);
                                            return null;
                                        }

                                        if (playerServer == null) {
                                            handleFailure("Unable to join server: Failed to retrieve the server state.", gameServerId, new Throwable());
                                            return null;
                                        }

                                        // Parse game server
                                        GameServer gameServer = playerServer.getGameServer();
                                        if (gameServer == null) {
                                            handleFailure("Unable to join server: Failed to retrieve game server instance.", gameServerId, new Throwable());
                                            return null;
                                        }

                                        // Update server info
                                        OnlineGameServerInfo info = gameServer.getInfo();
                                        if (info != null) {
                                            variableStorage.store("serverIp", info.getIp());
                                            variableStorage.store("serverPort", info.getPort());
                                            variableStorage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) && !playerServer.getSuspended());
                                            variableStorage.store("playerCount", info.getOnlineState().getPlayerCount());
                                        }

                                        // Join server once it's ready
                                        GameServerState state = gameServer.getState();
                                        // Only HEALTHY joins; other states wait for the next tick.
                                        // This path does not repeat the version check.
                                        if (state == GameServerState.HEALTHY) {
                                            // Server is now healthy, join the server, cancel the timer (will stop the task from running again).
                                            joinServer(gameServerId, UUID.fromString(playerServer.getOwnerId()), variableStorage, parentScreen);

                                            // Stop checking. We joined the server!
                                            timer.cancel();
                                        }
                                        // The handle result is unused; null just completes the
                                        // stage.
                                        return null;
                                    })
                                    .whenComplete((ignored, e) -> {
                                        // Catches exceptions thrown inside handle, such as
                                        // UUID.fromString rejecting a malformed owner id.
                                        if (e != null) {
                                            handleFailure("A failure occurred joining the server.", gameServerId, e);
                                        }
                                    });
                        }
                    }, 1000, 5000);
                }))
                .exceptionally(e -> {
                    // Catches a failed client handler and exceptions thrown inside the
                    // whenComplete stage above, such as a parseInt failure.
                    handleFailure("Unable to join server: An unexpected error occurred when trying to join.", gameServerId, e);
                    return null;
                });
    }

    /**
     * parentScreen is passed to ConnectScreen as the screen it returns to. The Rocket server flags
     * are set as soon as the connect is scheduled, not once it succeeds.
     */
    private void joinServer(String gameServerId, UUID ownerId, VariableStorage variableStorage, Screen parentScreen) {
        String address = VariableProcessor.process(this.address, variableStorage);
        // The connect must run on the render thread; this method is called from async and timer
        // threads.
        RenderThreadUtils.run(() -> ConnectScreen.startConnecting(parentScreen, Minecraft.getInstance(), ServerAddress.parseString(address), new ServerData(name != null ? name : address, address, ServerData.Type.OTHER), false, null));

        // Update variables in client mod so we can keep track of the player's server
        RocketClientMod.getInstance().setConnectingToRocketServer(true);
        RocketClientMod.getInstance().setRocketServerId(gameServerId);
        RocketClientMod.getInstance().setRocketServerOwner(ownerId);
    }

    /**
     * Callable from any thread, since the screen change goes through the render thread. Passing
     * the exception as the last logger argument prints its stack trace. The error screen's action
     * reopens the main screen.
     */
    private void handleFailure(String reason, @Nullable String gameServerId, Throwable exception) {
        RocketClientMod.getLogger().error("An error occurred (gameServerId: {}): {}", gameServerId, reason, exception);

        // Show a generic error screen to the player
        RenderThreadUtils.run(() -> {
            MultilineErrorScreen errorScreen = new MultilineErrorScreen(
                    Component.translatable("rgp_client.gui.button.ftb_worlds"),
                    Component.literal(reason),
                    () -> FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler())
            );
            Minecraft.getInstance().setScreen(errorScreen);
        });
    }

    /**
     * @param gameServerId The ID of the game server
     * @param playerServer The game server
     * @param versionId The current version ID of the modpack (being run by the client)
     * @return True if the server should proceed to connect further, false if a failure occurred and the server should not allow the player to join
     */
    private boolean processOutdatedServer(String gameServerId, PlayerModpackServer playerServer, int versionId) {
        // Check if we are outdated
        int serverVersionId = Integer.parseInt(playerServer.getVersionId());
        // Example: server 14 against client 12 means the client is outdated; server 10 against
        // client 12 means the server is outdated. Only equal versions proceed.
        if (serverVersionId > versionId) {
            handleFailure("Unable to join server: Client outdated! Please update your client to the latest version to join. (" + serverVersionId + ")", gameServerId, new Throwable());
            return false;
        }

        // Check if server is outdated
        if (serverVersionId < versionId) {
            // Check if we're the owner
            if (playerServer.getOwnerId().equals(Minecraft.getInstance().getUser().getProfileId().toString())) {
                // Ownership is decided by comparing the owner id string with the profile UUID's
                // toString form, so both must use the same format.
                handleFailure("Unable to join server: Server outdated! Please restart the server in order to update it to the latest version. (" + serverVersionId + ")", gameServerId, new Throwable());
                return false;
            }

            handleFailure("Unable to join server: Server outdated! Please contact the server owner. Ask them to update their client and restart the server before you join. (" + serverVersionId + ")", gameServerId, new Throwable());
            return false;
        }

        // Reached only when the server and client versions are equal.
        return true;
    }
}
