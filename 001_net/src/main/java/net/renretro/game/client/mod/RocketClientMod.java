package net.renretro.game.client.mod;

import com.google.gson.Gson;
import com.mojang.authlib.Environment;
import com.mojang.authlib.EnvironmentParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.YggdrasilEnvironment;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftblibrary.icon.FaceIcon;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.network.chat.TranslatableComponent;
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
import net.renretro.game.client.mod.keypair.KeypairManager;
import net.renretro.game.client.mod.keypair.ProfileKeyPair;
import net.renretro.game.client.mod.platform.ModPlatform;
import net.renretro.game.client.mod.ui.MultilineToast;
import net.renretro.game.client.mod.ui.repository.LayoutLoader;
import net.renretro.game.client.mod.ui.repository.LayoutParser;
import net.renretro.game.client.mod.ui.repository.LayoutRepository;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.variable.GlobalVariables;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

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
    private KeypairManager keypairManager;
    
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
        
        PackMetadata pm = null;
        
        try {
            pm = new Gson().fromJson(Files.readString(Paths.get("config/metadata.json")), PackMetadata.class);
        } catch (IOException e) {
            LOGGER.error("Failed to load pack metadata", e);
            
            // Only say it's successfully loaded if we successfully loaded the pack metadata
            this.packMetadata = null;
            this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("An error occurred while loading the pack metadata. Please make sure you are running a valid version of the modpack from an official source."));
            
            return;
        }
        
        this.packMetadata = pm;
        
        loaded = true;
    }
    
    public void initializeKeypair(User user, Proxy proxy, Path cacheDir) {
        Environment env = EnvironmentParser.getEnvironmentFromProperties().orElse(YggdrasilEnvironment.PROD.getEnvironment());
        
        keypairManager = new KeypairManager(user.m_92547_(),
                proxy, env, user.m_92548_().getId(),
                cacheDir);
        
        onInitialize(true);
    }
    
    public void onInitialize(boolean initial) {
        if (initial && !loaded) return;
        if (initial) LayoutParser.init();
        
        var keyPairFuture = keypairManager.prepareKeyPair();
        
        keyPairFuture.whenCompleteAsync((keyPairOpt, e) -> {
            if (e != null) {
                LOGGER.error("An error occurred fetching the multiplayer keypair for player. Not connecting to Rocket server services.", e);
                
                this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to establish connection to Mojang services. Please try again later."));
                return;
            }
            
            if (keyPairOpt.isEmpty()) {
                LOGGER.error("No keypair was present for handling authentication to Rocket keypair service. Not connecting to Rocket server services.");
                
                this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Invalid authentication session. Ensure you are logged in to a valid Minecraft account, or restart your game and try again."));
                return;
            }
            
            LOGGER.info("Successfully fetched multiplayer keypair for player. Connecting to Rocket game services.");
            
            var keyPair = keyPairOpt.get();
            var clientHandler = connectClient(keyPair, initial);
            
            if (!initial) {
                this.clientHandler.thenAccept(RocketClientHandler::disconnect);
            }
            
            this.clientHandler = clientHandler;
            
            var refreshTime = keyPair.refreshedAfter();
            var refreshDelay = refreshTime.toEpochMilli() - System.currentTimeMillis() - 30000; // refresh some time before expiry
            
            if (refreshDelay > 0) {
                RocketClientFactory.getScheduledThreadPool().schedule(() -> onInitialize(false), refreshDelay, TimeUnit.MILLISECONDS);
            }
        });
    }
    
    private CompletableFuture<RocketClientHandler> connectClient(ProfileKeyPair keyPair, boolean initial) {
        try {
            return RocketClientHandler.create(Minecraft.m_91087_().m_91094_().m_92548_().getId(), keyPair)
                    .whenComplete((handler, throwable) -> {
                        if (handler != null) {
                            LOGGER.info("Created Rocket client handler successfully!");

                            postConnect(handler, initial);
                        }
                    }).whenComplete((ignored, throwable) -> {
                        if (throwable != null) {
                            LOGGER.error("Failed to create Rocket client handler", throwable);
                        }
                    });
        } finally {
            LOGGER.info("Loaded Rocket Client Mod on {}", platform.getName());
        }
    }
    
    private void postConnect(RocketClientHandler handler, boolean initial) {
        if (initial) {
            // Try to load menus locally if the environment is set
            String localMenusPath = System.getenv("ROCKET_CLIENT_LOCAL_MENUS");
            
            if (localMenusPath != null) {
                loadLayoutsLocally(localMenusPath);
            } else {
                loadLayoutsRemotely(handler);
            }
        }
        
        handler.listenForInviteRequests(request -> {
            var approved = request.getApproved();
            var sentFromPlayerId = request.getSentFromPlayerId();
            var incompleteProfile = new GameProfile(UUID.fromString(sentFromPlayerId), null);

            incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);
            
            var playerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();
            
            if (playerName == null) {
                LOGGER.warn("Failed to get player name for {} in invite request", sentFromPlayerId);
                return;
            }
            
            var key = approved ? "rgp_client.join_request.joined" : "rgp_client.join_request.requested";
            
            var inviteToast = MultilineToast.create(Minecraft.m_91087_(),
                    FaceIcon.getFace(incompleteProfile),
                    10000L,
                    new TranslatableComponent("rgp_client.join_request.join_request"),
                    new TranslatableComponent(key, playerName)
            );
            
            Minecraft.m_91087_().m_91300_().m_94922_(inviteToast);
        });
        
        handler.listenForInviteResponses(response -> {
            var approved = response.getApproved();
            
            if (!approved) return;
            
            var ownerPlayerId = response.getOwnerPlayerId();

            var incompleteProfile = new GameProfile(UUID.fromString(ownerPlayerId), null);

            incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);

            var playerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();

            if (playerName == null) {
                LOGGER.warn("Failed to get player name for {} in invite response", ownerPlayerId);
                return;
            }
            
            var inviteToast = MultilineToast.create(Minecraft.m_91087_(),
                    FaceIcon.getFace(incompleteProfile),
                    10000L,
                    new TranslatableComponent("rgp_client.join_request.join_request"),
                    new TranslatableComponent("rgp_client.join_request.accepted", playerName)
            );

            Minecraft.m_91087_().m_91300_().m_94922_(inviteToast);
        });
        
        String versionId = Integer.toString(packMetadata.getVersion().getId());
        
        checkVersionSupport(handler, versionId, 0);
    }
    
    private CompletableFuture<StartAllPlayerModpackServersResponse> checkVersionSupport(RocketClientHandler handler, String versionId, int tries) {
        CompletableFuture<Modpack> modpackIdFuture = fetchModpackFromForeignId(handler);
        
        return modpackIdFuture
            .thenCompose(modpack -> modpack == null ? CompletableFuture.completedFuture(null) : handler.startAllPlayerServers(modpack.getModpackId(), versionId)
            .whenComplete((response, e) -> {
                this.modpackId = modpack.getModpackId();
                LOGGER.debug("Setting modpack ID to {}", modpackId);
                
                if (e == null && response != null) {
                    globalVariables.update(response.getClientContext());
    
                    checkVersionSupported(handler, response.getVersionSupported());
                    return;
                }
                
                if (e != null) {
                    LOGGER.error("Failed to start all player servers. Checking if version is supported...", e);
                } else {
                    LOGGER.error("Failed to start all player servers. Checking if version is supported...");
                }
                
                processVersionSupport(handler);
            }))
            .exceptionallyCompose(e -> {
                if (tries < 10 && (e instanceof TimeoutException || (e.getCause() != null && e.getCause() instanceof TimeoutException))) {
                    LOGGER.info("Failed to fetch modpack id due to timeout. Retrying...");
    
                    return checkVersionSupport(handler, versionId, tries + 1);
                }
                
                LOGGER.error("Failed to fetch modpack id", e);
                
                clientHandler.thenAccept(RocketClientHandler::disconnect);
                clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to identify the modpack that is being played. Please report this issue or try again later!"));
                
                return CompletableFuture.completedFuture(null);
            });
    }
    
    private void loadLayoutsLocally(String localMenusPath) {
        File directory = new File(localMenusPath);
        getLogger().info("Loading menus from: {}", directory.getAbsolutePath());
        
        collectJsonFiles(directory, file -> {
            if (file.getName().endsWith("standalone_elements.json")) {
                getLogger().info("Loading standalone elements from: {}", (Object) file.getAbsolutePath());
                
                try (var is = new java.io.FileInputStream(file)) {
                    net.renretro.game.client.mod.ui.template.element.ElementTemplate.loadStandalone(is);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                getLogger().info("Loading menu for testing from: {}", (Object) file.getAbsolutePath());
                
                try (var is = new java.io.FileInputStream(file)) {
                    repository.loadLayout(is);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
    
    private void collectJsonFiles(File dir, java.util.function.Consumer<File> fileConsumer) {
        var files = dir.listFiles();
        
        if (files == null) return;
        
        for (var file : files) {
            if (file.isDirectory()) {
                collectJsonFiles(file, fileConsumer);
            } else if (file.isFile() && file.getName().endsWith(".json")) {
                fileConsumer.accept(file);
            }
        }
    }
    
    private void loadLayoutsRemotely(RocketClientHandler handler) {
        LayoutLoader.loadLayouts(handler, 2, repository).whenComplete((s, e) -> {
            if (e != null) {
                LOGGER.error("Failed to load menu layouts", e);
                handler.disconnect();
                clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to load menus from the FTB Worlds service. Please try again later."));
                
                return;
            }
        });
    }
    
    public CompletableFuture<Boolean> processVersionSupport(RocketClientHandler client) {
        // Ask the service whether this pack version is supported
        String versionId = Integer.toString(packMetadata.getVersion().getId());
        var future = new CompletableFuture<Boolean>();
        
        client.checkSupportedVersion(modpackId, versionId).whenComplete((response, e) -> {
            if (e != null) {
                client.disconnect();
                clientHandler = CompletableFuture.failedFuture(e);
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

        client.disconnect();
        clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Version is unsupported. Please update your client."));
    }
    
    public void onSessionActive() {
        if (!loaded) return;
        
        if (connectingToRocketServer) {
            LOGGER.debug("Connecting to Rocket server...");
            connectingToRocketServer = false;
            onRocketServer = true;
        }
        
        if (onRocketServer) return;
        
        sessionActive = true;
        
        clientHandler.thenAccept(client -> {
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
        if (!sessionActive) return;
        
        sessionActive = false;
        
        clientHandler.thenAccept(client -> {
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
            clientHandler.thenCompose(this::fetchModpackFromForeignId).whenComplete((ignored, throwable) -> {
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
        LayoutTemplate template = getInstance().getLayoutRepository().getLayout(RocketClientModConfig.CONFIG.configScreenLayout.get());
        
        if (template == null) {
            throw new IllegalStateException("Cannot find layout with id " + RocketClientModConfig.CONFIG.configScreenLayout.get());
        }
        
        clientHandler
                .thenCompose(client -> client.getPlayerServerInfo(rocketServerId))
                .whenComplete((server, e) -> {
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
                            storage.store(
                                    "joinable",
                                    (gameServer.getState() == GameServerState.HEALTHY ||
                                            gameServer.getState() == GameServerState.STARTING ||
                                            gameServer.getState() == GameServerState.STOPPED) &&
                                            !server.getSuspended()
                            );
                            storage.store("playerCount", info.getOnlineState().getPlayerCount());
                        } else {
                            storage.store("serverIp", "");
                            storage.store("serverPort", "");
                            storage.store("joinable", false);
                        }

                        ModpackLoadout loadout = server.getLoadout();
                        
                        if (loadout != null) {
                            storage.store("maxWorldSlots", loadout.getMaxWorldSlots());
                        } else {
                            storage.store("maxWorldSlots", 1);
                        }

                        PlayerModpackServerWorldsList worlds = server.getWorlds();
                        
                        if (worlds != null && worlds.getWorlds() != null) {
                            storage.store("worldCount", worlds.getWorlds().size());
                        } else {
                            storage.store("worldCount", 0);
                        }

                        storage.store("state", gameServer.getState());
                        
                        var isOwner = server.getOwnerId().equals(Minecraft.m_91087_().m_91094_().m_92548_().getId().toString());

                        var incompleteProfile = new GameProfile(UUID.fromString(server.getOwnerId()), null);
                        incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);
                        var ownerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();
                        
                        storage.store("isOwner", isOwner);
                        storage.store("serverName", server.getServerName() == null ? new TranslatableComponent("rgp_client.gui.worlds_list.server_name", ownerName).getString() : server.getServerName());
                        storage.store("parentScreen", "pause");

                        RenderSystem.m_69879_(() -> Minecraft.m_91087_().m_91152_(template.createScreen(storage)));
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
}
