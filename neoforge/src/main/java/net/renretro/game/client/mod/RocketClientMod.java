package net.renretro.game.client.mod;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftblibrary.icon.FaceIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.ProfileKeyPair;
import net.renretro.client.api.RocketClientFactory;
import net.renretro.client.generated.GameServer;
import net.renretro.client.generated.GameServerState;
import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.ModpackLoadout;
import net.renretro.client.generated.OnlineGameServerInfo;
import net.renretro.client.generated.PlayerModpackServerWorldsList;
import net.renretro.client.generated.StartAllPlayerModpackServersResponse;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.config.RocketClientModConfig;
import net.renretro.game.client.mod.platform.ModPlatform;
import net.renretro.game.client.mod.ui.MultilineToast;
import net.renretro.game.client.mod.ui.PauseScreenFTBPackCompanion;
import net.renretro.game.client.mod.ui.repository.LayoutLoader;
import net.renretro.game.client.mod.ui.repository.LayoutParser;
import net.renretro.game.client.mod.ui.repository.LayoutRepository;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.variable.GlobalVariables;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.ProfileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod class. This is the main class for the RGP Rocket Client mod.
 */
public class RocketClientMod {
    /**
     * The SLF4J logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Constants.MOD_ID);

    /**
     * The failed client future.
     */
    private static final CompletableFuture<RocketClientHandler> FAILED_CLIENT_FUTURE = CompletableFuture.failedFuture(new IllegalStateException("Failed to establish connection to FTB Worlds service."));

    /**
     * The instance.
     */
    private static RocketClientMod instance;

    /**
     * The platform the mod is running on.
     */
    private final ModPlatform platform;

    /**
     * The layout repository.
     */
    private final LayoutRepository repository;

    /**
     * Pack metadata.
     */
    private final PackMetadata packMetadata;

    /**
     * The config path on the platform.
     */
    private final Path configPath;

    /**
     * ID for the relevant modpack.
     */
    private String modpackId;

    /**
     * Client handler future.
     * Completes when the client is ready to be used, or fails when an error occurs.
     */
    private CompletableFuture<RocketClientHandler> clientHandler = FAILED_CLIENT_FUTURE;

    /**
     * Loaded.
     */
    private boolean loaded = false;

    /**
     * Failed version check.
     */
    private boolean failedVersionCheck = false;

    /**
     * Session is active.
     * This is set to true when the client joins a world.
     */
    private boolean sessionActive = false;

    /**
     * Connecting to a rocket server.
     * This is set to true if the client is currently trying to join a rocket server.
     */
    private boolean connectingToRocketServer = false;

    /**
     * On a rocket server.
     * This is set to true if the client is currently on a rocket server.
     */
    private boolean onRocketServer = false;

    /**
     * The current rocket server ID.
     */
    private String rocketServerId;

    /**
     * The current rocket server owner's UUID.
     */
    private UUID rocketServerOwner;

    /**
     * Default global variables to be used.
     */
    private final GlobalVariables globalVariables = new GlobalVariables();

    /**
     * Creates a new RocketClientMod.
     *
     * @param platform the platform the mod is running on
     */
    private RocketClientMod(ModPlatform platform, Path configPath) {
        // The singleton is assigned before anything can fail. Even when metadata loading fails,
        // load() refuses a second call and getInstance() returns this half-initialised object with
        // loaded still false.
        instance = this;

        // Initialize logging.
        RocketClientLogging.init();

        // Load the ftbpackcompanion module if possible
        try {
            // This is caught as NoClassDefFoundError because the companion class links against an
            // optional mod. When that mod is absent, only pause-screen support is lost.
            PauseScreenFTBPackCompanion.init();
            getLogger().info("Initialized FTB Pack Companion support.");
        } catch (NoClassDefFoundError e) {
            getLogger().info("Not initializing FTB Pack Companion support as it's not found.");
        }

        this.platform = platform;
        this.repository = new LayoutRepository();
        this.configPath = configPath;

        // Load metadata file.
        PackMetadata packMetadata;
        try {
            // The path is relative to the working directory. Only IOException is handled here.
            packMetadata = new Gson().fromJson(Files.readString(Paths.get("config/metadata.json")), PackMetadata.class);
        } catch (IOException e) {
            LOGGER.error("Failed to load pack metadata", e);
            this.packMetadata = null;
            // This replaces the generic failure so callers see the metadata message. Returning
            // leaves loaded false, which makes onInitialize(true), onSessionActive and
            // onSessionInactive do nothing.
            this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("An error occurred while loading the pack metadata. Please make sure you are running a valid version of the modpack from an official source."));
            return;
        }

        this.packMetadata = packMetadata;
        this.loaded = true;
        onInitialize(true);
    }

    /**
     * Callback invoked on platform initialization.
     */
    public void onInitialize(boolean initial) {
        // Only the first call requires metadata to have loaded. Refresh calls pass false and skip
        // this guard.
        if (initial && !loaded) {
            return;
        }

        if (initial) {
            // The parser is initialised once, not again on each keypair refresh.
            LayoutParser.init();
        }

        CompletableFuture<Optional<ProfileKeyPair>> keyPairFuture = Minecraft.getInstance().getProfileKeyPairManager().prepareKeyPair();
        // The callback runs on the default async executor, not the game thread, so clientHandler
        // is replaced from that thread.
        keyPairFuture.whenCompleteAsync((op, e) -> {
           if (e != null) {
               LOGGER.error("An error occurred fetching the multiplayer keypair for player. Not connecting to Rocket server services.", e);
               this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to establish connection to Mojang services. Please try again later."));
           } else if (op.isEmpty()) {
               LOGGER.error("No keypair was present for handling authentication to Rocket keypair service. Not connecting to Rocket server services.");
               this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Invalid authentication session. Ensure you are logged in to a valid Minecraft account, or restart your game and try again."));
           } else {
               LOGGER.info("Successfully fetched multiplayer keypair for player. Connecting to Rocket game services.");
               ProfileKeyPair keyPair = op.get();
               // The new connection is started before the old one is dropped.
               CompletableFuture<RocketClientHandler> clientHandler = connectClient(keyPair, initial);
               // On refresh, the previous handler is disconnected once its future completes. A
               // failed previous future is skipped.
               if (!initial) {
                   // Destroy the old client, and create a new one
                   this.clientHandler.thenAccept(RocketClientHandler::disconnect);
               }
               // The field now points at the pending future, so callers wait on the new connection
               // rather than the old one.
               this.clientHandler = clientHandler;

               // Schedule a refresh of the client before the keypair expires.
               Instant refreshTime = keyPair.refreshedAfter();
               // The refresh fires 30 s before refreshedAfter. For example, if refreshedAfter is
               // 10 min away, the delay is 600000 - 30000 = 570000 ms. If it is already within 30
               // s, nothing is scheduled and the refresh chain stops.
               final long refreshDelay = refreshTime.toEpochMilli() - System.currentTimeMillis() - 30000L;
               if (refreshDelay > 0) {
                   // Each refresh calls onInitialize(false), which schedules the next one from the
                   // new keypair.
                   RocketClientFactory.getScheduledThreadPool().schedule(() -> {
                       onInitialize(false);
                   }, refreshDelay, TimeUnit.MILLISECONDS);
               }
           }
        }).exceptionally((t) -> {
            // This catches exceptions thrown inside the callback itself. In that case
            // clientHandler keeps whatever value it had.
            LOGGER.error("An error occurred setting up the connection to Rocket game services.", t);
            return null;
        });
    }

    /**
     * Connects the client to the rocket server.
     *
     * @param keyPair The keypair to use.
     * @param initial Whether this is the initial connection.
     */
    private CompletableFuture<RocketClientHandler> connectClient(ProfileKeyPair keyPair, boolean initial) {
        try {
            // whenComplete passes the same result or failure downstream, so the returned future
            // still fails when create fails.
            return RocketClientHandler.create(
                    Minecraft.getInstance().getUser().getProfileId(),
                    keyPair
            ).whenComplete((handler, throwable) -> {
                // postConnect runs only on success. An exception thrown by it fails the returned
                // future, which is the one stored in clientHandler.
                if (handler != null) {
                    // Invoked when the client is initialized.

                    // Log that client initialization was complete.
                    LOGGER.info("Created Rocket client handler successfully!");

                    // Post-connection tasks.
                    postConnect(handler, initial);
                }
            }).whenComplete((ignored, throwable) -> {
                // This logs failures from both create and postConnect.
                if (throwable != null) {
                    // Invoked when an error occurs.
                    LOGGER.error("Failed to create Rocket client handler", throwable);
                }
            });
        } finally {
            // This logs when the attempt is started, not when it completes, and also if create
            // throws synchronously.
            LOGGER.info("Loaded Rocket Client Mod on {}", platform.getName());
        }
    }

    /**
     * Runs post-connect tasks.
     *
     * @param handler The handler.
     * @param initial Whether this is the initial connection.
     */
    private void postConnect(RocketClientHandler handler, boolean initial) {
        // Load layouts
        if (initial) {
            // Check for development local menus to override the remote menus.
            String localMenusPath = System.getenv("ROCKET_CLIENT_LOCAL_MENUS");
            // When the environment variable is set, layouts come from disk instead of the service.
            // Either way this happens only on the first connection, so refreshes keep the layouts
            // already loaded.
            if (localMenusPath != null) {
                loadLayoutsLocally(localMenusPath);
            } else {
                loadLayoutsRemotely(handler);
            }
        }

        // Subscribe to invite requests for this account.
        handler.listenForInviteRequests((request) -> {
            Boolean approved = request.getApproved();
            String sentFromPlayerId = request.getSentFromPlayerId();
            // The profile may have no name. In that case "Unknown" is shown.
            GameProfile incompleteProfile = ProfileUtil.getGameProfile(UUID.fromString(sentFromPlayerId), false);
            String playerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();

            if (playerName == null) {
                LOGGER.warn("Failed to get player name for {} in invite request", sentFromPlayerId);
                return;
            }

            String key = approved ? "rgp_client.join_request.joined" : "rgp_client.join_request.requested";
            MultilineToast inviteToast = MultilineToast.create(
                    Minecraft.getInstance(),
                    FaceIcon.getFace(incompleteProfile),
                    10000L,
                    Component.translatable("rgp_client.join_request.join_request"),
                    Component.translatable(key, playerName)
            );
            Minecraft.getInstance().getToasts().addToast(inviteToast);
        });

        // Subscribe to invite responses for this account.
        handler.listenForInviteResponses((response) -> {
            Boolean approved = response.getApproved();
            // Only accepted responses produce a toast. Declined ones are dropped without notice.
            if (!approved) return;

            String ownerPlayerId = response.getOwnerPlayerId();
            GameProfile incompleteProfile = ProfileUtil.getGameProfile(UUID.fromString(ownerPlayerId), false);
            String playerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();

            if (playerName == null) {
                LOGGER.warn("Failed to get player name for {} in invite response", ownerPlayerId);
                return;
            }

            MultilineToast inviteToast = MultilineToast.create(
                    Minecraft.getInstance(),
                    FaceIcon.getFace(incompleteProfile),
                    10000L,
                    Component.translatable("rgp_client.join_request.join_request"),
                    Component.translatable("rgp_client.join_request.accepted", playerName)
            );
            Minecraft.getInstance().getToasts().addToast(inviteToast);
        });

        // Check that the version is supported.
        String versionId = Integer.toString(packMetadata.getVersion().getId());
        checkVersionSupport(handler, versionId, 0);
    }

    /**
     * Handles checking version support.
     *
     * @param handler the handler
     * @param versionId the version ID
     * @param tries the number of tries
     * @return the future
     */
    private CompletableFuture<StartAllPlayerModpackServersResponse> checkVersionSupport(RocketClientHandler handler, String versionId, int tries) {
        // The modpack lookup is repeated on every retry.
        CompletableFuture<Modpack> modpackIdFuture = fetchModpackFromForeignId(handler);

        return modpackIdFuture.thenCompose((modpack) -> {
            // A null modpack completes normally. Nothing is started, modpackId stays unchanged and
            // no version check runs.
            if (modpack == null) {
                return CompletableFuture.completedFuture(null);
            }

            return handler.startAllPlayerServers(
                    modpack.getModpackId(),
                    versionId
            ).handle((response, e) -> {
                // This is set even when the start fails, because processVersionSupport sends
                // modpackId to the service.
                modpackId = modpack.getModpackId();
                LOGGER.debug("Setting modpack ID to {}", modpackId);
                // handle absorbs failures of startAllPlayerServers, so they never reach the retry
                // logic below.
                if (e != null || response == null) {
                    if (e != null) {
                        LOGGER.error("Failed to start all player servers. Checking if version is supported...", e);
                    } else {
                        LOGGER.error("Failed to start all player servers. Checking if version is supported...");
                    }
                    // The version check stands in for the failed start; the error goes no further
                    processVersionSupport(handler);
                    return null;
                }

                // Update the global variables.
                globalVariables.update(response.getClientContext());

                // Check if the version is supported.
                checkVersionSupported(handler, response.getVersionSupported());
                return response;
            });
        }).exceptionallyCompose((e) -> {
            // Only lookup failures and exceptions thrown inside handle reach here. The cause is
            // checked because errors arrive wrapped in CompletionException. With tries starting at
            // 0, a timeout gets up to 10 retries, 11 attempts in all.
            if (tries < 10 && (e instanceof TimeoutException || (e.getCause() != null && e.getCause() instanceof TimeoutException))) {
                LOGGER.info("Failed to fetch modpack id due to timeout. Retrying...");
                return checkVersionSupport(handler, versionId, tries + 1);
            }

            // Any other error, or a timeout on the final attempt, drops the client.
            LOGGER.error("Failed to fetch modpack id", e);

            // Disconnect the client.
            clientHandler.thenAccept(RocketClientHandler::disconnect);
            // Later callers of getClientHandler see this message instead of a handler.
            clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to identify the modpack that is being played. Please report this issue or try again later!"));

            // This completes normally with null, so the caller's chain does not fail a second
            // time.
            return CompletableFuture.completedFuture(null);
        });
    }

    /**
     * Loads layouts, and stores them into the layout repository.
     */
    private void loadLayoutsLocally(String localMenusPath) {
        // A relative path resolves against the working directory, which is why the absolute path
        // is logged.
        File directory = new File(localMenusPath);

        // Get the absolute path of the menus directory
        getLogger().info("Loading menus from: {}", directory.getAbsolutePath());

        collectJsonFiles(directory, file -> {
            // Any name ending in standalone_elements.json, prefixed or not, is loaded as elements.
            // Every other JSON file is loaded as a layout.
            if (file.getName().endsWith("standalone_elements.json")) {
                // Attempt to load elements
                getLogger().info("Loading standalone elements from: {}", file.getAbsolutePath());
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        ElementTemplate.loadStandalone(fileInputStream);
                } catch (IOException e) {
                    // An unreadable file aborts the rest of the walk. The exception propagates
                    // into postConnect and fails the client future.
                    throw new RuntimeException(e);
                }
            } else {
                getLogger().info("Loading menu for testing from: {}", file.getAbsolutePath());
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    repository.loadLayout(fileInputStream);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Collects all JSON files in the directory.
     *
     * @param dir the directory to search
     * @param fileConsumer the consumer to accept the file
     */
    private void collectJsonFiles(File dir, Consumer<File> fileConsumer) {
        // listFiles returns null for a missing path or an I/O error, which loads nothing without a
        // message. Its order is unspecified, so the load order between files is not fixed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collectJsonFiles(file, fileConsumer);
                } else if (file.isFile() && file.getName().endsWith(".json")) {
                    // Run the consumer
                    fileConsumer.accept(file);
                }
            }
        }
    }

    /**
     * Load layouts remotely.
     *
     * @param handler The client handler.
     */
    private void loadLayoutsRemotely(RocketClientHandler handler) {
        // A failure disconnects this handler and replaces the field with a failed future. On
        // success the field is left untouched.
        LayoutLoader.loadLayouts(handler, Constants.MENU_VERSION, repository).whenComplete((aVoid, e) -> {
            if (e != null) {
                LOGGER.error("Failed to load menu layouts", e);
                handler.disconnect();
                clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to load menus from the FTB Worlds service. Please try again later."));
            }
        });
    }

    /**
     * Handles checking if the version is supported.
     *
     * @param client The client.
     * @return Whether the version is supported.
     */
    public CompletableFuture<Boolean> processVersionSupport(RocketClientHandler client) {
        // This relies on modpackId already being set by checkVersionSupport.
        String versionId = Integer.toString(packMetadata.getVersion().getId());

        // Call the server to check if the version is supported. This will cause the client to disconnect if the version is unsupported.
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        client.checkSupportedVersion(modpackId, versionId).whenComplete((response, e) -> {
            // Only a failed call sets failedVersionCheck. An unsupported version leaves the flag
            // as it was.
            if (e != null) {
                LOGGER.error("Failed to check if version is supported", e);
                // Cause the client to disconnect, and become stale.
                client.disconnect();
                // The raw error, not a user message, becomes the future's failure.
                clientHandler = CompletableFuture.failedFuture(e);
                failedVersionCheck = true;
                future.completeExceptionally(e);
                return;
            }

            // Update the global variables.
            globalVariables.update(response.getClientContext());

            // Check if the version is supported.
            checkVersionSupported(client, response.getVersionSupported());

            // This completes with false when the version is unsupported, after the disconnect has
            // happened.
            future.complete(response.getVersionSupported());
        });

        return future;
    }

    /**
     * Handles if the version is unsupported.
     */
    private void checkVersionSupported(RocketClientHandler client, boolean versionSupported) {
        // failedVersionCheck is only cleared here, never set.
        if (!versionSupported) {
            LOGGER.warn("Version {} is not supported by the FTB Worlds service. Disconnecting.", packMetadata.getVersion().getId());
            // Disconnect the client.
            client.disconnect();

            // Set the future to a failed future, with a reason.
            clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Version is unsupported. Please update your client."));
        } else {
            failedVersionCheck = false;
        }
    }

    /**
     * Called when a session becomes active.
     */
    public void onSessionActive() {
        // Nothing runs when metadata failed to load.
        if (!loaded) {
            return;
        }

        // The connecting flag is set before the join, so the next active session counts as a
        // rocket server session.
        if (connectingToRocketServer) {
            LOGGER.debug("Connecting to Rocket server...");
            connectingToRocketServer = false;
            onRocketServer = true;
        }

        // On a rocket server the client is not paused and sessionActive stays false, so the
        // matching onSessionInactive does nothing. The pause screen is shown only to the owner.
        if (onRocketServer) {
            UUID serverOwner = getRocketServerOwner();
            if (serverOwner != null && serverOwner.equals(Minecraft.getInstance().getUser().getProfileId())) {
                try {
                    PauseScreenFTBPackCompanion.getInstance().show();
                } catch (NoClassDefFoundError e) {
                    // Ignore
                }
            }

            return;
        }

        try {
            // On any other world the companion pause screen is hidden.
            PauseScreenFTBPackCompanion.getInstance().hide();
        } catch (NoClassDefFoundError e) {
            // Ignore
        }

        // This is set before pausing so that onSessionInactive can undo the pause.
        sessionActive = true;
        // A pending handler is paused once it completes. A failed one is skipped.
        clientHandler.thenAccept((client) -> {
            // Pause the rocket client.
            try {
                client.pause();
            } catch (Throwable e) {
                getLogger().error("An error occurred pausing client.", e);
            }
        });

        getLogger().info("Disconnected Rocket client as session is active.");
    }

    /**
     * Called when a session is inactive.
     * This invokes changes after disconnecting from the world.
     */
    public void onSessionInactive() {
        if (!loaded) {
            return;
        }

        // The client is unpaused only after onSessionActive paused it, so each pause gets exactly
        // one unpause.
        if (!sessionActive) {
            return;
        }

        sessionActive = false;
        clientHandler.thenAccept((client) -> {
            try {
                getLogger().info("Reconnected Rocket client as session has become inactive.");
                client.unpause();
            } catch (Throwable e) {
                getLogger().error("An error occurred unpausing client.", e);
            }
        });
    }

    /**
     * Load the Rocket Client Mod on the platform.
     *
     * @param platform The platform the mod is running on.
     * @return The instance of the mod.
     */
    public static RocketClientMod load(ModPlatform platform, Path configPath) {
        // A second load throws even if the first one failed on metadata, because the constructor
        // sets instance first.
        if (instance != null) {
            throw new IllegalStateException("Cannot redefine singleton RocketClientMod");
        }

        return new RocketClientMod(platform, configPath);
    }

    ///
    /// Getters
    ///

    /**
     * Get the platform the mod is running on.
     *
     * @return The platform.
     */
    public ModPlatform getPlatform() {
        return platform;
    }

    /**
     * Get the layout repository.
     *
     * @return The layout repository.
     */
    public LayoutRepository getLayoutRepository() {
        return repository;
    }

    /**
     * Get the modpack ID that this instance is running.
     *
     * @return The modpack ID.
     */
    public String getModpackId() {
        // This returns without waiting. While modpackId is null, each call starts a background
        // lookup and returns null, and later calls see the result.
        if (modpackId == null) {
            // Force fetch the modpack ID.
            clientHandler.thenCompose(this::fetchModpackFromForeignId).whenComplete((modpack, throwable) -> {
                if (throwable != null) {
                    getLogger().error("An error occurred getting mod pack foreign id.", throwable);
                } else if (modpack != null) {
                    modpackId = modpack.getModpackId();
                }
            });
        }
        return modpackId;
    }

    /**
     * Get pack metadata.
     */
    public PackMetadata getPackMetadata() {
        return packMetadata;
    }

    /**
     * Get the client handler future.
     *
     * @return The client handler future.
     */
    public CompletableFuture<RocketClientHandler> getClientHandler() {
        return clientHandler;
    }

    /**
     * Get whether the session is active.
     *
     * @return Whether the session is active.
     */
    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Get whether the client is connecting to a Rocket server.
     *
     * @return Whether the client is connecting to a Rocket server.
     */
    public boolean isConnectingToRocketServer() {
        return connectingToRocketServer;
    }

    /**
     * Set whether the client is connecting to a Rocket server.
     *
     * @param connectingToRocketServer Whether the client is connecting to a Rocket server.
     */
    public void setConnectingToRocketServer(boolean connectingToRocketServer) {
        this.connectingToRocketServer = connectingToRocketServer;
    }

    /**
     * Get whether the client is on a Rocket server.
     *
     * @return Whether the client is on a Rocket server.
     */
    public boolean isOnRocketServer() {
        return onRocketServer;
    }

    /**
     * Set whether the client is on a Rocket server.
     *
     * @param onRocketServer Whether the client is on a Rocket server.
     */
    public void setOnRocketServer(boolean onRocketServer) {
        this.onRocketServer = onRocketServer;
    }

    /**
     * Get the current Rocket server ID.
     *
     * @return The current Rocket server ID.
     */
    public String getRocketServerId() {
        return rocketServerId;
    }

    /**
     * Set the current Rocket server ID.
     *
     * @param rocketServerId The current Rocket server ID.
     */
    public void setRocketServerId(String rocketServerId) {
        this.rocketServerId = rocketServerId;
    }

    /**
     * Get the current Rocket server owner's UUID.
     *
     * @return The current Rocket server owner's UUID.
     */
    public UUID getRocketServerOwner() {
        return rocketServerOwner;
    }

    /**
     * Set the current Rocket server owner's UUID.
     *
     * @param rocketServerOwner The current Rocket server owner's UUID.
     */
    public void setRocketServerOwner(UUID rocketServerOwner) {
        this.rocketServerOwner = rocketServerOwner;
    }

    /**
     * Get the config path.
     */
    public Path getConfigPath() {
        return configPath;
    }

    /**
     * Get the global variables store that have been fetched from the server.
     *
     * @return The global variables.
     */
    public GlobalVariables getGlobalVariables() {
        return globalVariables;
    }

    /**
     * Opens the config screen.
     */
    public void openConfigurationScreen() {
        // The layout is looked up before any network call, so a missing layout throws
        // synchronously to the caller.
        LayoutTemplate template = RocketClientMod.getInstance().getLayoutRepository().getLayout(RocketClientModConfig.CONFIG.configScreenLayout.get());

        if (template == null) {
            throw new IllegalStateException("Cannot find layout with id " + RocketClientModConfig.CONFIG.configScreenLayout.get());
        }

        // This uses the current rocketServerId, which must have been set beforehand.
        clientHandler.thenCompose(client -> client.getPlayerServerInfo(rocketServerId)).whenComplete((server, e) -> {
            if (e != null) {
                getLogger().error("Failed to fetch server info", e);
                return;
            }

            try {
                GameServer gameServer = server.getGameServer();
                if (gameServer == null) {
                    getLogger().error("Failed to fetch server info");
                    return;
                }
                OnlineGameServerInfo info = gameServer.getInfo();

                VariableStorage storage = new VariableStorage();
                storage.store("selectedServer", server);
                storage.store("gameServerId", rocketServerId);
                if (info != null) {
                    storage.store("serverIp", info.getIp());
                    storage.store("serverPort", info.getPort());
                    // The server counts as joinable only in HEALTHY, STARTING or STOPPED state and
                    // only when it is not suspended.
                    storage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) && !server.getSuspended());
                    storage.store("playerCount", info.getOnlineState().getPlayerCount());
                } else {
                    // Without online info, ip and port are empty strings and playerCount is not
                    // stored at all.
                    storage.store("serverIp", "");
                    storage.store("serverPort", "");
                    storage.store("joinable", false);
                }

                ModpackLoadout loadout = server.getLoadout();
                if (loadout != null) {
                    storage.store("maxWorldSlots", loadout.getMaxWorldSlots());
                } else {
                    // With no loadout, one world slot is assumed.
                    storage.store("maxWorldSlots", 1);
                }

                PlayerModpackServerWorldsList worlds = server.getWorlds();
                if (worlds != null && worlds.getWorlds() != null) {
                    storage.store("worldCount", worlds.getWorlds().size());
                } else {
                    storage.store("worldCount", 0);
                }

                storage.store("state", gameServer.getState());

                boolean isOwner = UUID.fromString(server.getOwnerId()).equals(Minecraft.getInstance().getUser().getProfileId());
                // A null admin flag counts as false.
                boolean admin = server.getAdmin() != null && server.getAdmin();

                GameProfile incompleteProfile = ProfileUtil.getGameProfile(UUID.fromString(server.getOwnerId()), false);
                String ownerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();

                // Admins get the same controls as the owner.
                storage.store("isOwner", isOwner || admin);
                // A server without a name is labelled by translating with the owner's name.
                storage.store("serverName", server.getServerName() == null ? Component.translatable("rgp_client.gui.worlds_list.server_name", ownerName).getString() : server.getServerName());
                storage.store("parentScreen", "pause");

                // Make sure the screen is opened on the next frame when the pause menu is actually completed, for a smoother transition.
                RenderSystem.recordRenderCall(() -> Minecraft.getInstance().setScreen(template.createScreen(storage)));
            } catch (Throwable t) {
                // Any failure here is only logged, and the screen is not opened.
                LOGGER.error("An error occurred when opening the server configuration screen.", t);
            }
        });
    }

    /**
     * Get whether the client version check failed.
     */
    public boolean hasFailedVersionCheck() {
        return failedVersionCheck;
    }

    /**
     * Get whether the mod is loaded.
     *
     * @return Whether the mod is loaded.
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Retrieves modpack info from pack ID.
     *
     * @param handler The handler.
     * @return The future.
     */
    private CompletableFuture<Modpack> fetchModpackFromForeignId(RocketClientHandler handler) {
        // The numeric pack id is sent as a string, for example 7 becomes "7".
        return handler.getModpackFromForeignId(Integer.toString(packMetadata.getId()));
    }

    /**
     * Get the logger.
     *
     * @return The logger.
     */
    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Get the instance of the mod.
     *
     * @return The instance of the mod.
     */
    public static RocketClientMod getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RocketClientMod has not been loaded");
        }

        return instance;
    }

    /**
     * Get whether the instance is available.
     *
     * @return Whether the instance is available.
     */
    public static boolean isInstanceAvailable() {
        return instance != null;
    }
}
