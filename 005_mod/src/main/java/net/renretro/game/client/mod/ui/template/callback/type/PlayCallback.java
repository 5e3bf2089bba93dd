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
        if (!variableStorage.contains("gameServerId")) {
            this.handleFailure("Unable to join server: Could not find game server id.", null, new Throwable());
            return;
        }

        String gameServerId = (String) variableStorage.retrieve("gameServerId");
        int versionId = Integer.parseInt((String) variableStorage.retrieve("versionId"));
        RocketClientMod.getInstance().getClientHandler().thenCompose(client -> client.getPlayerServerVersion(gameServerId).whenComplete((playerServer, e) -> {
           if (e != null) {
               this.handleFailure("Unable to join server: An error occurred retrieving the server version.", gameServerId, e);
           } else if (playerServer == null) {
               this.handleFailure("Unable to join server: Failed to retrieve the server version.", gameServerId, new Throwable());
           } else if (!playerServer.getModpackId().equals(RocketClientMod.getInstance().getModpackId())) {
               this.handleFailure("Unable to join server: Invalid modpack! The server is not running the same modpack as you.", gameServerId, new Throwable());
           } else {
               GameServer gameServer = playerServer.getGameServer();
               if (gameServer == null) {
                   this.handleFailure("Unable to join server: Failed to retrieve game server instance.", gameServerId, new Throwable());
                   return;
               }

               OnlineGameServerInfo info = gameServer.getInfo();
               if (info != null) {
                   variableStorage.store("serverIp", info.getIp());
                   variableStorage.store("serverPort", info.getPort());
                   variableStorage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) && !playerServer.getSuspended());
                   variableStorage.store("playerCount", info.getOnlineState().getPlayerCount());
               }

               Screen parentScreen = screen.getMinecraft().screen;
               GameServerState state = gameServer.getState();
               if (state == GameServerState.HEALTHY) {
                  if (!this.processOutdatedServer(gameServerId, playerServer, versionId)) {
                      return;
                  }

                  this.joinServer(gameServerId, UUID.fromString(playerServer.getOwnerId()), variableStorage, parentScreen);
                  return;
               } else if (state == GameServerState.STOPPED) {
                  int serverVersion = Integer.parseInt(playerServer.getVersionId());
                  int clientVersion = RocketClientMod.getInstance().getPackMetadata().getVersion().getId();
                  if (clientVersion < serverVersion) {
                      this.handleFailure("Unable to join server: Client outdated! Please update your client to the latest version to join.", gameServerId, new Throwable());
                      return;
                  }

                  client.startPlayerServer(playerServer.getGameServerId(), Integer.toString(clientVersion)).thenAccept(response -> {
                     if (response == null) {
                         this.handleFailure("Unable to join server: Failed to start the server.", gameServerId, new Throwable());
                         return;
                     }

                     if (!this.processOutdatedServer(gameServerId, response.getServer(), versionId)) {
                         return;
                     }
                  }).whenComplete((ignored, ex) -> {
                    if (ex != null) {
                        this.handleFailure("Unable to join server: An error occurred starting the server.", gameServerId, ex);
                    }
                  });
               }

               if (state == GameServerState.STARTING) {
                  if (!this.processOutdatedServer(gameServerId, playerServer, versionId)) {
                      return;
                  }
               }

               Screen loadingScreen = this.loadingScreen.createScreen(variableStorage);
               if (this.loadingScreen != null) {
                   RenderThreadUtils.run(() -> screen.getMinecraft().setScreen(loadingScreen));
               }

               // Poll the server state while the loading screen is shown and join once it is healthy
               Timer timer = new Timer();
               timer.scheduleAtFixedRate(new TimerTask() {
                   @Override
                   public void run() {
                       if (Minecraft.getInstance().screen != loadingScreen) {
                           timer.cancel();
                           return;
                       }

                       RocketClientMod.getInstance().getClientHandler().thenCompose(client1 -> client1.getPlayerServerState(gameServerId)).whenComplete((playerServer, e) -> {
                          if (e != null) {
                              handleFailure("Unable to join server: An error occurred retrieving the server state.", gameServerId, e);
                          } else if (playerServer == null) {
                              handleFailure("Unable to join server: Failed to retrieve the server state.", gameServerId, new Throwable());
                          } else {
                             GameServer gameServer = playerServer.getGameServer();
                              if (gameServer == null) {
                                  handleFailure("Unable to join server: Failed to retrieve game server instance.", gameServerId, new Throwable());
                                  return;
                              }

                             OnlineGameServerInfo info = gameServer.getInfo();
                             if (info != null) {
                                    variableStorage.store("serverIp", info.getIp());
                                    variableStorage.store("serverPort", info.getPort());
                                    variableStorage.store("joinable", (gameServer.getState() == GameServerState.HEALTHY || gameServer.getState() == GameServerState.STARTING || gameServer.getState() == GameServerState.STOPPED) && !playerServer.getSuspended());
                                    variableStorage.store("playerCount", info.getOnlineState().getPlayerCount());
                                }

                             GameServerState state = gameServer.getState();
                              if (state == GameServerState.HEALTHY) {
                                  joinServer(gameServerId, UUID.fromString(playerServer.getOwnerId()), variableStorage, parentScreen);
                                  timer.cancel();
                              }
                          }
                       }).whenComplete((v, e) -> {
                          if (e != null) {
                              handleFailure("A failure occurred joining the server.", gameServerId, e);
                          }
                       });
                   }
               }, 1000L, 5000L);
           }
        })).exceptionally(e -> {
            this.handleFailure("Unable to join server: An unexpected error occurred when trying to join.", gameServerId, e);
            return null;
        });
    }

    private void joinServer(String gameServerId, UUID ownerId, VariableStorage variableStorage, Screen parentScreen) {
        String address = VariableProcessor.process(this.address, variableStorage);
        RocketClientMod.getInstance().setConnectingToRocketServer(true);
        RocketClientMod.getInstance().setRocketServerId(gameServerId);
        RocketClientMod.getInstance().setRocketServerOwner(ownerId);
        RenderThreadUtils.run(() -> ConnectScreen.startConnecting(parentScreen, Minecraft.getInstance(), ServerAddress.parseString(address), new ServerData(this.name != null ? this.name : address, address, ServerData.Type.OTHER), false, null));
    }

    private void handleFailure(String reason, @Nullable String gameServerId, Throwable exception) {
        RocketClientMod.getLogger().error("An error occurred (gameServerId: {}): {}", gameServerId, reason, exception);
        RenderThreadUtils.run(() -> {
            MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.translatable("rgp_client.gui.button.ftb_worlds"), Component.literal(reason), () -> {
                FTBWorldsButton.openMainScreen(RocketClientMod.getInstance().getClientHandler());
            });
            Minecraft.getInstance().setScreen(errorScreen);
        });
    }

    private boolean processOutdatedServer(String gameServerId, PlayerModpackServer playerServer, int versionId) {
        int serverVersionId = Integer.parseInt(playerServer.getVersionId());
        if (serverVersionId > versionId) {
            this.handleFailure("Unable to join server: Client outdated! Please update your client to the latest version to join. (" + serverVersionId + ")", gameServerId, new Throwable());
            return false;
        } else if (serverVersionId < versionId) {
            if (playerServer.getOwnerId().equals(Minecraft.getInstance().getUser().getProfileId().toString())) {
                this.handleFailure("Unable to join server: Server outdated! Please restart the server in order to update it to the latest version. (" + serverVersionId + ")", gameServerId, new Throwable());
                return false;
            } else {
                this.handleFailure("Unable to join server: Server outdated! Please contact the server owner. Ask them to update their client and restart the server before you join. (" + serverVersionId + ")", gameServerId, new Throwable());
                return false;
            }
        }

        return true;
    }
}
