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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton that owns the connection future to the service, the loaded layouts and the session
 * flags. These are plain fields written from game events and from asynchronous callbacks.
 */
public class RocketClientMod {

   /**
    * The logger for the mod.
    */
   private static final Logger LOGGER = LoggerFactory.getLogger(Constants.MOD_ID);

   /**
    * Failed future for the client handler.
    */
   private static final CompletableFuture<RocketClientHandler> FAILED_CLIENT_FUTURE = CompletableFuture.failedFuture(new IllegalStateException("Failed to establish connection to FTB Worlds service."));

   /**
    * The singleton instance of the mod.
    */
   private static RocketClientMod instance;

   private final ModPlatform platform;
   private final LayoutRepository repository;
   private final PackMetadata packMetadata;
   private final Path configPath;

   /**
    * Null until the service has identified the modpack; it is set by checkVersionSupport or
    * getModpackId.
    */
   private String modpackId;

   /**
    * CompletableFuture<RocketClientHandler> that provides the client handler instance.
    * This is used to manage the connection to the Rocket server and its services.
    * This is not guaranteed to be completed, and should be checked before use.
    */
   private CompletableFuture<RocketClientHandler> clientHandler = FAILED_CLIENT_FUTURE;

   /**
    * Whether the mod has been loaded.
    * <p>
    * If false, processing should be deferred until the mod is loaded.
    */
   private boolean loaded = false;

   /**
    * Whether the version check failed.
    */
   private boolean failedVersionCheck = false;

   /**
    * Whether there is an active game session.
    * <p>
    * Affects the connection to the Rocket server. If an active session is detected, the player is
    * considered to be not on a Rocket server and the connection is suspended.
    */
   private boolean sessionActive = false;

   /**
    * Whether the player is currently connecting to a Rocket server, but not yet connected.
    */
   private boolean connectingToRocketServer = false;

   /**
    * Whether the player is currently on a Rocket server.
    * <p>
    * Affects the connection to the Rocket server. If the player is on a Rocket server, the connection
    * is not paused when a session becomes active.
    */
   private boolean onRocketServer = false;

   /**
    * The Rocket server ID that the player is currently connected to.
    * <p>
    * This is used to determine the server that the player is connected to, and admin functions.
    */
   private String rocketServerId;

   /**
    * The UUID of the owner of the Rocket server that the player is currently connected to.
    * <p>
    * This is used to determine the owner of the server, and admin functions.
    */
   private UUID rocketServerOwner;

   private final GlobalVariables globalVariables = new GlobalVariables();


   /**
    * The instance is set first, even if loading the metadata fails later. This lets code run
    * during construction reach it through getInstance, and load() refuses any second construction.
    */
   private RocketClientMod(ModPlatform platform, Path configPath) {
      // Set singleton instance
      instance = this;

      // Initialize the logging system
      RocketClientLogging.init();

      // Load the ftbpackcompanion module if possible
      try {
         PauseScreenFTBPackCompanion.init();
         getLogger().info("Initialized FTB Pack Companion support.");
      } catch (NoClassDefFoundError e) {
         getLogger().info("Not initializing FTB Pack Companion support as it's not found.");
      }

      // Initialize the platform abstraction layer
      this.platform = platform;

      // Initialize the layout repository
      repository = new LayoutRepository();
      this.configPath = configPath;
      // Load pack metadata
      PackMetadata packMetadata;
      try {
         // The path is relative to the game's working directory.
         packMetadata = new Gson().fromJson(Files.readString(Paths.get("config/metadata.json")), PackMetadata.class);
      } catch (IOException e) {
         LOGGER.error("Failed to load pack metadata", e);
         // Only say it's successfully loaded if we successfully loaded the pack metadata
         this.packMetadata = null;
         // This message is what the player sees. loaded stays false, so onInitialize and the
         // session handlers do nothing.
         clientHandler = CompletableFuture.failedFuture(new IllegalStateException("An error occurred while loading the pack metadata. Please make sure you are running a valid version of the modpack from an official source."));
         return;
      }
      this.packMetadata = packMetadata;
      loaded = true;
      // This must come after loaded is set, because onInitialize(true) returns early while loaded
      // is false.
      onInitialize(true);
   }

   /**
    * Called when the Rocket client mod is being initialized.
    *
    * @param initial whether this onInitialize call is the initial instance when launching Minecraft
    */
   public void onInitialize(boolean initial) {
      // If the mod wasn't loaded successfully, skip initialization
      if (initial && !loaded) return;
      // The parser is set up only once; a keypair refresh reuses it.
      if (initial) LayoutParser.init();

      // Create client handler
      var keyPairFuture = Minecraft.m_91087_().m_231465_().m_252904_();
      // This runs asynchronously. Until it does, clientHandler keeps its previous value, which on
      // the first start is the failed placeholder.
      keyPairFuture.whenCompleteAsync((op, e) -> {
         if (e != null) {
            LOGGER.error("An error occurred fetching the multiplayer keypair for player. Not connecting to Rocket server services.", e);
            this.clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to establish connection to Mojang services. Please try again later."));
            return;
         }

         if (op.isEmpty()) {
            LOGGER.error("No keypair was present for handling authentication to Rocket keypair service. Not connecting to Rocket server services.");
            this.clientHandler = CompletableFuture.failedFuture(
                    new IllegalStateException("Invalid authentication session. Ensure you are logged in to a valid Minecraft account, or restart your game and try again.")
            );
            return;
         }
         LOGGER.info("Successfully fetched multiplayer keypair for player. Connecting to Rocket game services.");
         var keyPair = op.get();
         // Now connect client
         var clientHandler = connectClient(keyPair, initial);
         // Only a refresh replaces a real client. On the initial call the previous future is the
         // failed placeholder, and thenAccept does nothing on it.
         if (!initial) {
            // Disconnect old client
            this.clientHandler.thenAccept(RocketClientHandler::disconnect);
         }
         this.clientHandler = clientHandler;
         // Client exists on the instance, now schedule next client retrieval before the keypair expires
         var refreshTime = keyPair.f_219764_();
         // Get delay between refresh and now
         long refreshDelay = refreshTime.toEpochMilli() - System.currentTimeMillis();
         // Subtract 30s from delay to give ample time for player to fetch new keypair
         refreshDelay -= 30000L;
         // If the refresh time is 30 s away or less, or already past, nothing is scheduled and the
         // current client keeps running.
         if (refreshDelay > 0) {
            // Schedule the refresh
            RocketClientFactory.getScheduledThreadPool().schedule(() -> onInitialize(false), refreshDelay, TimeUnit.MILLISECONDS);
         }
      });
   }

   /**
    * postConnect runs only when the handler was created. The second stage logs a failure either
    * from create or from an exception thrown by postConnect, which also fails the returned future.
    */
   private CompletableFuture<RocketClientHandler> connectClient(ProfileKeyPair keyPair, boolean initial) {
      try {
         return RocketClientHandler.create(Minecraft.m_91087_().m_91094_().m_240411_(), keyPair).whenComplete((handler, throwable) -> {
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
         // Confirm the mod is loaded on this platform
         LOGGER.info("Loaded Rocket Client Mod on {}", platform.getName());
      }
   }

   private void postConnect(RocketClientHandler handler, boolean initial) {
      // Menus are loaded only with the first client; refreshed clients reuse the repository.
      if (initial) {
         // Try to load menus locally if the environment is set
         String localMenusPath = System.getenv("ROCKET_CLIENT_LOCAL_MENUS");

         // The environment variable takes precedence over the service's menus.
         if (localMenusPath != null) {
            loadLayoutsLocally(localMenusPath);
         } else {
            loadLayoutsRemotely(handler);
         }
      }

      // Create listener for invites
      // Tell the user that an invite request was sent/or approved
      handler.listenForInviteRequests(request -> {
         Boolean approved = request.getApproved();
         String sentFromPlayerId = request.getSentFromPlayerId();

         // Get the player's name
         GameProfile incompleteProfile = new GameProfile(UUID.fromString(sentFromPlayerId), null);
         incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);
         String playerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();

         if (playerName == null) {
            LOGGER.warn("Failed to get player name for {} in invite request", sentFromPlayerId);
            return;
         }

         // approved is a Boolean, so a null value would throw here when unboxed.
         String key = approved
                 ? "rgp_client.join_request.joined"
                 : "rgp_client.join_request.requested";

         MultilineToast inviteToast = MultilineToast.create(
                 Minecraft.m_91087_(),
                 FaceIcon.getFace(incompleteProfile),
                 10000L,
                 Component.m_237115_("rgp_client.join_request.join_request"),
                 Component.m_237110_(key, playerName)
         );

         Minecraft.m_91087_().m_91300_().m_94922_(inviteToast);
      });

      handler.listenForInviteResponses(response -> {
         Boolean approved = response.getApproved();

         // Only approved responses produce a toast.
         if (!approved) {
            return;
         }

         String ownerPlayerId = response.getOwnerPlayerId();
         // Get the player's name
         GameProfile incompleteProfile = new GameProfile(UUID.fromString(ownerPlayerId), null);
         incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);
         String playerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();

         if (playerName == null) {
            LOGGER.warn("Failed to get player name for {} in invite response", ownerPlayerId);
            return;
         }

         MultilineToast inviteToast = MultilineToast.create(
                 Minecraft.m_91087_(),
                 FaceIcon.getFace(incompleteProfile),
                 10000L,
                 Component.m_237115_("rgp_client.join_request.join_request"),
                 Component.m_237110_("rgp_client.join_request.accepted", playerName)
         );

         Minecraft.m_91087_().m_91300_().m_94922_(inviteToast);
      });

      // Check whether this version is still supported
      String versionId = Integer.toString(packMetadata.getVersion().getId());
      // The first attempt counts as try 0.
      checkVersionSupport(handler, versionId, 0);
   }

   /**
    * Looks up the modpack, then asks the service to start all of the player's servers for this
    * version. The answer also carries the support flag and the client context. If the start fails,
    * a plain version check is done instead. A timed-out attempt is retried.
    */
   private CompletableFuture<StartAllPlayerModpackServersResponse> checkVersionSupport(RocketClientHandler handler, String versionId, int tries) {
      var modpackIdFuture = fetchModpackFromForeignId(handler);
      return modpackIdFuture
              .thenCompose(modpack -> {
                 if (modpack == null) {
                    // An unknown modpack completes with null. No version check runs, and modpackId
                    // stays unset.
                    return CompletableFuture.completedFuture(null);
                 }
                 return handler.startAllPlayerServers(modpack.getModpackId(), versionId).handle((response, e) -> {
                              // modpackId is set before branching, because processVersionSupport
                              // below reads it.
                              this.modpackId = modpack.getModpackId();
                              LOGGER.debug("Setting modpack ID to {}", this.modpackId);

                              if (e == null && response != null) {
                                 // Update global context
                                 this.globalVariables.update(response.getClientContext());
                                 // Check version supported
                                 checkVersionSupported(handler, response.getVersionSupported());
                                 return response;
                              }

                              if (e != null) LOGGER.error("Failed to start all player servers. Checking if version is supported...", e);
                              else LOGGER.error("Failed to start all player servers. Checking if version is supported...");

                              // The version check stands in for the failed start; the error goes no further
                              processVersionSupport(handler);
                              return null;
                           }
                 );
              })
              .exceptionallyCompose(e -> {
                 // Retry on timeouts, either direct or as the cause
                 if (tries < 10 && (e instanceof TimeoutException || (e.getCause() != null && e.getCause() instanceof TimeoutException))) {
                    LOGGER.info("Failed to fetch modpack id due to timeout. Retrying...");
                    return checkVersionSupport(handler, versionId, tries + 1);
                 } else {
                    LOGGER.error("Failed to fetch modpack id", e);
                    // The old handler is disconnected once it completes. Replacing it makes later
                    // getClientHandler callers fail with this message.
                    clientHandler.thenAccept(RocketClientHandler::disconnect);
                    clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to identify the modpack that is being played. Please report this issue or try again later!"));
                    return CompletableFuture.completedFuture(null);
                 }
              });
   }

   /**
    * A file whose name ends in "standalone_elements.json" goes to ElementTemplate; every other
    * .json file is loaded as a layout. An IOException is rethrown unchecked and stops the walk.
    */
   private void loadLayoutsLocally(String localMenusPath) {
      File directory = new File(localMenusPath);
      getLogger().info("Loading menus from: {}", directory.getAbsolutePath());

      collectJsonFiles(directory, file -> {
         if (file.getName().endsWith("standalone_elements.json")) {
            getLogger().info("Loading standalone elements from: {}", file.getAbsolutePath());

            // Load standalone elements from file
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
               ElementTemplate.loadStandalone(fileInputStream);
            } catch (IOException e) {
               throw new RuntimeException(e);
            }
         } else {
            getLogger().info("Loading menu for testing from: {}", file.getAbsolutePath());

            // Load layout from file
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
               repository.loadLayout(fileInputStream);
            } catch (IOException e) {
               throw new RuntimeException(e);
            }
         }
      });
   }

   private void collectJsonFiles(File dir, Consumer<File> fileConsumer) {
      File[] files = dir.listFiles();
      // listFiles returns null for a missing or unreadable directory; nothing is loaded then.
      if(files == null) return;

      // Files are visited in listFiles order, which is not guaranteed to be sorted.
      for (File file : files) {
         if (file.isDirectory()) {
            collectJsonFiles(file, fileConsumer);
         } else if (file.isFile() && file.getName().endsWith(".json")) {
            fileConsumer.accept(file);
         }
      }
   }

   private void loadLayoutsRemotely(RocketClientHandler handler) {
      // Load menu layouts
      LayoutLoader.loadLayouts(handler, Constants.MENU_VERSION, repository).whenComplete((aVoid, e) -> {
         // A menu failure replaces clientHandler, even if the version check already succeeded.
         if (e != null) {
            LOGGER.error("Failed to load menu layouts", e);
            // Disconnect the client
            handler.disconnect();
            // Set client handler to exceptionally completed
            clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Failed to load menus from the FTB Worlds service. Please try again later."));
            return;
         }
      });
   }

   /**
    * Asks the service whether this pack version is supported. On an error the client is
    * disconnected, the error becomes the failed handler, failedVersionCheck is set, and the
    * returned future fails with it. modpackId must already be set.
    */
   public CompletableFuture<Boolean> processVersionSupport(RocketClientHandler client) {
      // Ask the service whether this pack version is supported
      String versionId = Integer.toString(packMetadata.getVersion().getId());
      CompletableFuture<Boolean> future = new CompletableFuture<>();
      client.checkSupportedVersion(modpackId, versionId).whenComplete((response, e) -> {
         if (e != null) {
            client.disconnect();
            clientHandler = CompletableFuture.failedFuture(e);
            failedVersionCheck = true;
            // If error, complete exceptionally with the error
            future.completeExceptionally(e);
            return;
         }
         this.globalVariables.update(response.getClientContext());
         checkVersionSupported(client, response.getVersionSupported());
         future.complete(response.getVersionSupported());
      });

      return future;
   }

   /**
    * An unsupported version disconnects the client and fails the handler, but does not set
    * failedVersionCheck. Only a supported version clears that flag.
    */
   private void checkVersionSupported(RocketClientHandler client, boolean versionSupported) {
      if (!versionSupported) {
         client.disconnect();
         clientHandler = CompletableFuture.failedFuture(new IllegalStateException("Version is unsupported. Please update your client."));
         return;
      }
      failedVersionCheck = false;
   }

   /**
    * Event handler for session becoming active.
    */
   public void onSessionActive() {
      if (!loaded) return;

      // If connecting, skip that logic and set onRocketServer flag
      if (connectingToRocketServer) {
         LOGGER.debug("Connecting to Rocket server...");
         connectingToRocketServer = false;
         onRocketServer = true;
      }

      // Returning here leaves sessionActive false, so the matching onSessionInactive does not
      // unpause.
      if (this.onRocketServer) {
         UUID serverOwner = getRocketServerOwner();
         // Only the server's owner gets the pack companion pause screen.
         if (serverOwner != null && serverOwner.equals(Minecraft.m_91087_().m_91094_().m_240411_())) {
            try {
               PauseScreenFTBPackCompanion.getInstance().show();
            } catch (NoClassDefFoundError e) {
               // Ignore
            }
         }
         // No further handling, the player is already confirmed to be on a server.
         return;
      }

      // On a plain server the companion screen is hidden.
      try {
         PauseScreenFTBPackCompanion.getInstance().hide();
      } catch (NoClassDefFoundError e) {
         // Ignore
      }

      this.sessionActive = true;
      // thenAccept runs only for a connected handler; a failed future skips the pause.
      clientHandler.thenAccept(client -> {
         try {
            client.pause();
         } catch (Throwable e) {
            getLogger().error("An error occurred pausing client.", e);
         }
      });
      getLogger().info("Disconnected Rocket client as session is active.");
   }

   /**
    * Event handler for session becoming inactive.
    */
   public void onSessionInactive() {
      if (!loaded) return;

      // Only a connection paused by onSessionActive is unpaused.
      if (!sessionActive) {
         // No further handling, no session was active.
         return;
      }

      this.sessionActive = false;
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
      // The instance is set even when construction fails early, so loading cannot be retried.
      if (instance != null) throw new IllegalStateException("Cannot redefine singleton RocketClientMod");
      return new RocketClientMod(platform, configPath);
   }

   public ModPlatform getPlatform() {
      return platform;
   }

   public LayoutRepository getLayoutRepository() {
      return repository;
   }

   /**
    * The lookup is asynchronous: a call made while the id is unknown returns null, and a later
    * call sees the result.
    */
   public String getModpackId() {
      if (modpackId == null) {
         clientHandler.thenCompose(this::fetchModpackFromForeignId)
                 .whenComplete((modpack, throwable) -> {
                    if (throwable != null) {
                       getLogger().error("An error occurred getting mod pack foreign id.", throwable);
                    } else if (modpack != null) {
                       modpackId = modpack.getModpackId();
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
      // A missing layout throws before any request is sent.
      LayoutTemplate template = RocketClientMod.getInstance().getLayoutRepository().getLayout(RocketClientModConfig.CONFIG.configScreenLayout.get());

      if (template == null) {
         throw new IllegalStateException("Cannot find layout with id " + RocketClientModConfig.CONFIG.configScreenLayout.get());
      }

      // rocketServerId must already be set by the join flow.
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
               // A server is joinable when it is healthy, starting or stopped, and not suspended.
               storage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) && !server.getSuspended());
               storage.store("playerCount", info.getOnlineState().getPlayerCount());
            } else {
               // Without online info the address fields are empty strings, joinable is false, and
               // playerCount is not stored.
               storage.store("serverIp", "");
               storage.store("serverPort", "");
               storage.store("joinable", false);
            }

            ModpackLoadout loadout = server.getLoadout();
            if (loadout != null) {
               storage.store("maxWorldSlots", loadout.getMaxWorldSlots());
            } else {
               // Without a loadout the server counts as having one world slot.
               storage.store("maxWorldSlots", 1);
            }

            PlayerModpackServerWorldsList worlds = server.getWorlds();

            if (worlds != null && worlds.getWorlds() != null) {
               storage.store("worldCount", worlds.getWorlds().size());
            } else {
               storage.store("worldCount", 0);
            }

            storage.store("state", gameServer.getState());

            // Is owner
            boolean isOwner = UUID.fromString(server.getOwnerId()).equals(Minecraft.m_91087_().m_91094_().m_240411_());
            // Get owner name
            GameProfile incompleteProfile = new GameProfile(UUID.fromString(server.getOwnerId()), null);
            incompleteProfile = Minecraft.m_91087_().m_91108_().fillProfileProperties(incompleteProfile, false);
            String ownerName = incompleteProfile.getName() == null ? "Unknown" : incompleteProfile.getName();

            storage.store("isOwner", isOwner);
            storage.store("serverName", (server.getServerName() == null ?
                    Component.m_237110_("rgp_client.gui.worlds_list.server_name", ownerName).getString() :
                    server.getServerName()));
            storage.store("parentScreen", "pause");

            // The callback runs off the render thread, so the screen is set through a render call.
            RenderSystem.recordRenderCall(() -> Minecraft.m_91087_().m_91152_(template.createScreen(storage)));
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
      // The service is asked with the pack metadata id as a string.
      return handler.getModpackFromForeignId(Integer.toString(this.packMetadata.getId()));
   }

   /**
    * Retrieves the logger for the mod.
    *
    * @return the logger for the mod
    */
   public static Logger getLogger() {
      return LOGGER;
   }

   /**
    * Obtains the singleton instance of the FTB Worlds Client Mod.
    *
    * @return the mod instance. Never null
    * @throws IllegalStateException if the instance has not been loaded
    */
   public static RocketClientMod getInstance() {
      if (instance == null) throw new IllegalStateException("RocketClientMod has not been loaded");
      return instance;
   }

   public static boolean isInstanceAvailable() {
      return instance != null;
   }
}
