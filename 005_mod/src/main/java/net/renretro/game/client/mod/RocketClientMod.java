package net.renretro.game.client.mod;

import com.google.gson.Gson;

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
import net.renretro.client.generated.OnlineGameServerInfo;
import net.renretro.client.generated.StartAllPlayerModpackServersResponse;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.config.RocketClientModConfig;
import net.renretro.game.client.mod.platform.ModPlatform;
import net.renretro.game.client.mod.ui.MultilineToast;
import net.renretro.game.client.mod.ui.repository.LayoutLoader;
import net.renretro.game.client.mod.ui.repository.LayoutParser;
import net.renretro.game.client.mod.ui.repository.LayoutRepository;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.variable.GlobalVariables;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.ProfileUtil;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RocketClientMod {
    private static final Logger LOGGER = LoggerFactory.getLogger("rgp_client");
    private static final CompletableFuture<RocketClientHandler> FAILED_CLIENT_FUTURE = CompletableFuture.failedFuture(new IllegalStateException("Failed to establish connection to FTB Worlds service."));
    private static RocketClientMod instance;

    private final ModPlatform platform;
    private final LayoutRepository repository;
    private final PackMetadata packMetadata;
    private final Path configPath;
    private String modpackId;

    private CompletableFuture<RocketClientHandler> clientHandler = FAILED_CLIENT_FUTURE;
    private boolean loaded = false;
    private boolean failedVersionCheck = false;

    private boolean sessionActive = false;
    private boolean connectingToRocketServer = false;
    private boolean onRocketServer = false;
    private String rocketServerId;
    private UUID rocketServerOwner;

    private final GlobalVariables globalVariables = new GlobalVariables();

    private RocketClientMod(ModPlatform platform, Path configPath) {
        instance = this;
        RocketClientLogging.init();
        this.platform = platform;
        this.repository = new LayoutRepository();
        this.configPath = configPath;

        PackMetadata packMetadata;
        try {
            packMetadata = new Gson().fromJson(Files.readString(Paths.get("config/metadata.json")), PackMetadata.class);
        } catch (IOException e) {
            LOGGER.error("Failed to load pack metadata", e);
            this.packMetadata = null;
            clientHandler = CompletableFuture.failedFuture(new IllegalStateException("An error occurred while loading the pack metadata. Please make sure you are running a valid version of the modpack from an official source."));
            return;
        }

        this.packMetadata = packMetadata;
        this.loaded = true;
    }

    public void onInitialize(boolean initial) {
        if (initial && !loaded) return;

        if (initial) LayoutParser.init();
        CompletableFuture<Optional<ProfileKeyPair>> keyPairFuture = Minecraft.getInstance().getProfileKeyPairManager().prepareKeyPair();
        keyPairFuture.whenCompleteAsync((keyPairOptional, e) -> {
            if (e != null) {
                LOGGER.error("An error occurred fetching the multiplayer keypair for player. Not connecting to Rocket server services.", e);
                clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to establish connection to Mojang services. Please try again later."));
                return;
            }
            if (keyPairOptional.isEmpty()) {
                LOGGER.error("No keypair was present for handling authentication to Rocket keypair service. Not connecting to Rocket server services.");
                clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Invalid authentication session. Ensure you are logged in to a valid Minecraft account, or restart your game and try again."));
                return;
            }
            LOGGER.info("Successfully fetched multiplayer keypair for player. Connecting to Rocket game services.");
            ProfileKeyPair keyPair = keyPairOptional.get();
            var clientHandler = connectClient(keyPair, initial);
            if (!initial) this.clientHandler.thenAccept(RocketClientHandler::disconnect);
            this.clientHandler = clientHandler;

            // Reconnect with a fresh key pair 30 seconds before the current one needs refreshing
            Instant refreshTime = keyPair.refreshedAfter();
            long refreshDelay = refreshTime.toEpochMilli() - System.currentTimeMillis() - 30000L;
            if (refreshDelay > 0) {
                RocketClientFactory.getScheduledThreadPool().schedule(() -> onInitialize(false), refreshDelay, TimeUnit.MILLISECONDS);
            }
        }).exceptionally((t) -> {
            LOGGER.error("An error occurred setting up the connection to Rocket game services.", t);
            return null;
        });
    }

    private CompletableFuture<RocketClientHandler> connectClient(ProfileKeyPair keyPair, boolean initial) {
        try {
            return RocketClientHandler.create(Minecraft.getInstance().getUser().getProfileId(), keyPair)
                    .whenComplete((handler, throwable) -> {
                        if (handler != null) {
                            LOGGER.info("Created Rocket client handler successfully!");
                            postConnect(handler, initial);
                        }
                    })
                    .whenComplete((ignored, throwable) -> {
                        if (throwable != null) LOGGER.error("Failed to create Rocket client handler", throwable);
                    });
        } finally {
            LOGGER.info("Loaded Rocket Client Mod on {}", platform.getName());
        }
    }

    private void postConnect(RocketClientHandler handler, boolean initial) {
        if (initial) {
            String localMenusPath = System.getenv("ROCKET_CLIENT_LOCAL_MENUS");
            if (localMenusPath != null) {
                loadLayoutsLocally(localMenusPath);
            } else {
                loadLayoutsRemotely(handler);
            }
        }

        handler.listenForInviteRequests(request -> {
            Boolean approved = request.getApproved();
            String sentFromPlayerId = request.getSentFromPlayerId();
            var incompleteProfile = ProfileUtil.getGameProfile(UUID.fromString(sentFromPlayerId), false);
            String playerName = ProfileUtil.nameOf(incompleteProfile);
            if (playerName == null) {
                LOGGER.warn("Failed to get player name for {} in invite request", sentFromPlayerId);
                return;
            }

            String key = approved ? "rgp_client.join_request.joined" : "rgp_client.join_request.requested";
            RenderThreadUtils.run(() -> {
                var inviteToast = MultilineToast.create(Minecraft.getInstance(), ProfileUtil.face(incompleteProfile), 10000, Component.translatable("rgp_client.join_request.join_request"), Component.translatable(key, playerName));
                inviteToast.show();
            });
        });

        handler.listenForInviteResponses(response -> {
            Boolean approved = response.getApproved();
            if (!approved) return;

            String ownerPlayerId = response.getOwnerPlayerId();
            var incompleteProfile = ProfileUtil.getGameProfile(UUID.fromString(ownerPlayerId), false);
            String playerName = ProfileUtil.nameOf(incompleteProfile);
            if (playerName == null) {
                LOGGER.warn("Failed to get player name for {} in invite response", ownerPlayerId);
                return;
            }

            RenderThreadUtils.run(() -> {
                var inviteToast = MultilineToast.create(Minecraft.getInstance(), ProfileUtil.face(incompleteProfile), 10000, Component.translatable("rgp_client.join_request.join_request"), Component.translatable("rgp_client.join_request.accepted", playerName));
                inviteToast.show();
            });
        });

        String versionId = Integer.toString(this.packMetadata.getVersion().getId());
        checkVersionSupport(handler, versionId, 0);
    }

    private CompletableFuture<StartAllPlayerModpackServersResponse> checkVersionSupport(RocketClientHandler handler, String versionId, int tries) {
        var modpackIdFuture = fetchModpackFromForeignId(handler);

        return modpackIdFuture.thenCompose((modpack) -> {
            if (modpack == null) return CompletableFuture.completedFuture(null);
            return handler.startAllPlayerServers(modpack.getModpackId(), versionId).whenComplete((response, e) -> {
                modpackId = modpack.getModpackId();
                LOGGER.debug("Setting modpack ID to {}", modpackId);
                if (e != null || response == null) {
                    if (e != null) {
                        LOGGER.error("Failed to start all player servers. Checking if version is supported...", e);
                    } else {
                        LOGGER.error("Failed to start all player servers. Checking if version is supported...");
                    }
                    processVersionSupport(handler);
                    return;
                }

                globalVariables.update(response.getClientContext());
                checkVersionSupported(handler, response.getVersionSupported());
            });
        }).exceptionallyCompose((e) -> {
            if (tries < 10 && (e instanceof TimeoutException || e.getCause() != null && e.getCause() instanceof TimeoutException)) {
                LOGGER.info("Failed to fetch modpack id due to timeout. Retrying...");
                return checkVersionSupport(handler, versionId, tries + 1);
            } else {
                LOGGER.error("Failed to fetch modpack id", e);
                this.clientHandler.thenAccept(RocketClientHandler::disconnect);
                this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to identify the modpack that is being played. Please report this issue or try again later!"));
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    private void loadLayoutsLocally(String localMenusPath) {
        File directory = new File(localMenusPath);

        getLogger().info("Loading menus from: {}", directory.getAbsolutePath());

        collectJsonFiles(directory, file -> {
            if (file.getName().endsWith("standalone_elements.json")) {
                getLogger().info("Loading standalone elements from: {}", file.getAbsolutePath());
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    ElementTemplate.loadStandalone(fileInputStream);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
            getLogger().info("Loading menu for testing from: {}", file.getAbsolutePath());
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                repository.loadLayout(fileInputStream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void collectJsonFiles(File dir, Consumer<File> fileConsumer) {
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collectJsonFiles(file, fileConsumer);
                } else if (file.isFile() && file.getName().endsWith(".json")) {
                    fileConsumer.accept(file);
                }
            }
        }
    }

    private void loadLayoutsRemotely(RocketClientHandler handler) {
        LayoutLoader.loadLayouts(handler, 3, repository)
                .whenComplete((result, e) -> {
                    if (e != null) {
                        LOGGER.error("Failed to load menu layouts", e);
                        handler.disconnect();
                        this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to load menus from the FTB Worlds service. Please try again later."));
                    }
                });
    }

    public CompletableFuture<Boolean> processVersionSupport(RocketClientHandler client) {
        String versionId = Integer.toString(this.packMetadata.getVersion().getId());
        CompletableFuture<Boolean> future = new CompletableFuture<>();

        client.checkSupportedVersion(modpackId, versionId)
                .whenComplete((response, e) -> {
                    if (e != null) {
                        LOGGER.error("Failed to check if version is supported", e);
                        client.disconnect();
                        this.clientHandler = CompletableFuture.failedFuture(e);
                        failedVersionCheck = true;
                        future.completeExceptionally(e);
                        return;
                    }

                    globalVariables.update(response.getClientContext());
                    checkVersionSupported(client, response.getVersionSupported());
                    future.complete(response.getVersionSupported());
                });

        return future;
    }

    private void checkVersionSupported(RocketClientHandler client, boolean versionSupported) {
        if (versionSupported) {
            failedVersionCheck = false;
            return;
        }

        LOGGER.warn("Version {} is not supported by the FTB Worlds service. Disconnecting.", packMetadata.getVersion().getId());
        client.disconnect();
        this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Version is unsupported. Please update your client."));
    }

    public void onSessionActive() {
        if (!loaded) return;

        if (this.connectingToRocketServer) {
            LOGGER.debug("Connecting to Rocket server...");
            this.connectingToRocketServer = false;
            this.onRocketServer = true;
        }

        if (this.onRocketServer) return;

        this.sessionActive = true;
        this.clientHandler.thenAccept((client) -> {
            try {
                client.pause();
            } catch (Throwable e) {
                getLogger().error("An error occurred pausing client.", e);
            }
        });
        getLogger().info("Disconnected Rocket client as session is active.");
    }

    public void onSessionInactive() {
        if (!loaded) return;

        if (!this.sessionActive) return;

        this.sessionActive = false;
        this.clientHandler.thenAccept((client) -> {
            try {
                getLogger().info("Reconnected Rocket client as session has become inactive.");
                client.unpause();
            } catch (Throwable e) {
                getLogger().error("An error occurred unpausing client.", e);
            }
        });
    }

    public static RocketClientMod load(ModPlatform platform, Path configPath) {
        if (instance != null) {
            throw new IllegalStateException("Cannot redefine singleton RocketClientMod");
        }
        return new RocketClientMod(platform, configPath);
    }

    public ModPlatform getPlatform() {
        return platform;
    }

    public LayoutRepository getLayoutRepository() {
        return repository;
    }

    public String getModpackId() {
        if (modpackId == null) {
            this.clientHandler.thenCompose(this::fetchModpackFromForeignId).whenComplete((ignored, throwable) -> {
                if (throwable != null) {
                    getLogger().error("An error occurred getting mod pack foreign id.", throwable);
                }
            });
        }

        return modpackId;
    }

    public PackMetadata getPackMetadata() {
        return packMetadata;
    }

    public CompletableFuture<RocketClientHandler> getClientHandler() {
        return clientHandler;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public boolean isConnectingToRocketServer() {
        return connectingToRocketServer;
    }

    public void setConnectingToRocketServer(boolean connectingToRocketServer) {
        this.connectingToRocketServer = connectingToRocketServer;
    }

    public boolean isOnRocketServer() {
        return onRocketServer;
    }

    public void setOnRocketServer(boolean onRocketServer) {
        this.onRocketServer = onRocketServer;
    }

    public String getRocketServerId() {
        return rocketServerId;
    }

    public void setRocketServerId(String rocketServerId) {
        this.rocketServerId = rocketServerId;
    }

    public UUID getRocketServerOwner() {
        return rocketServerOwner;
    }

    public void setRocketServerOwner(UUID rocketServerOwner) {
        this.rocketServerOwner = rocketServerOwner;
    }

    public Path getConfigPath() {
        return configPath;
    }

    public GlobalVariables getGlobalVariables() {
        return globalVariables;
    }

    public void openConfigurationScreen() {
        var template = RocketClientMod.getInstance().getLayoutRepository().getLayout(RocketClientModConfig.CONFIG.configScreenLayout.get());
        if (template == null) throw new IllegalStateException("Cannot find layout with id " + RocketClientModConfig.CONFIG.configScreenLayout.get());

        this.clientHandler.thenCompose((client) -> client.getPlayerServerInfo(this.rocketServerId)).whenComplete((server, e) -> {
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
                storage.store("gameServerId", this.rocketServerId);

                if (info != null) {
                    storage.store("serverIp", info.getIp());
                    storage.store("serverPort", info.getPort());
                    storage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) && !server.getSuspended());
                    storage.store("playerCount", info.getOnlineState().getPlayerCount());
                } else {
                    storage.store("serverIp", "");
                    storage.store("serverPort", "");
                    storage.store("joinable", false);
                }

                var loadout = server.getLoadout();
                if (loadout != null) {
                    storage.store("maxWorldSlots", loadout.getMaxWorldSlots());
                } else {
                    storage.store("maxWorldSlots", 1);
                }

                var worlds = server.getWorlds();
                if (worlds != null && worlds.getWorlds() != null) {
                    storage.store("worldCount", worlds.getWorlds().size());
                } else {
                    storage.store("worldCount", 0);
                }
                storage.store("state", gameServer.getState());

                boolean isOwner = UUID.fromString(server.getOwnerId()).equals(Minecraft.getInstance().getUser().getProfileId());
                boolean admin = server.getAdmin() != null && server.getAdmin();
                var incompleteProfile = ProfileUtil.getGameProfile(UUID.fromString(server.getOwnerId()), false);
                String ownerName = ProfileUtil.nameOf(incompleteProfile);

                storage.store("isOwner", isOwner || admin);
                storage.store("serverName", server.getServerName() == null ? Component.translatable("rgp_client.gui.worlds_list.server_name", ownerName).getString() : server.getServerName());
                storage.store("parentScreen", "pause");

                RenderThreadUtils.run(() -> Minecraft.getInstance().setScreen(template.createScreen(storage)));
            } catch (Throwable t) {
                LOGGER.error("An error occurred when opening the server configuration screen.", t);
            }
        });
    }

    public boolean hasFailedVersionCheck() {
        return failedVersionCheck;
    }

    public boolean isLoaded() {
        return loaded;
    }

    private CompletableFuture<Modpack> fetchModpackFromForeignId(RocketClientHandler handler) {
        return handler.getModpackFromForeignId(Integer.toString(packMetadata.getId()));
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static RocketClientMod getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RocketClientMod has not been loaded");
        }
        return instance;
    }

    public static boolean isInstanceAvailable() {
        return instance != null;
    }
}
