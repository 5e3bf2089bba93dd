/*
 * Turns each Rocket request the mod makes into a call on one connected client, passing named
 * variables. create checks the ROCKET_CLIENT_URL environment variable, then builds the client with
 * the config's tenant, an Auth made from the player's key pair and the factory's shared scheduler,
 * and wraps it once that completes. Single-object requests go through execute, and list requests
 * go through executeList, which reads the answer's root field with Gson itself. Both build their
 * variables with variables, which leaves out null values. The client is the only state, and the
 * connection methods at the end pass straight to it.
 */
package net.renretro.game.client.mod.client;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.world.entity.player.ProfileKeyPair;
import net.renretro.client.api.RocketClient;
import net.renretro.client.api.RocketClientFactory;
import net.renretro.client.api.RocketResponse;
import net.renretro.client.api.RocketSubscriptionResponse;
import net.renretro.client.api.auth.Auth;
import net.renretro.client.api.request.RocketRequest;
import net.renretro.client.api.request.RocketStandaloneRequest;
import net.renretro.client.api.request.RocketSubscription;
import net.renretro.client.generated.AttemptInviteCodeResponse;
import net.renretro.client.generated.CustomerPortalAddressResponse;
import net.renretro.client.generated.InviteCodesList;
import net.renretro.client.generated.InvitedPlayersList;
import net.renretro.client.generated.IsSupportedVersionResponse;
import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.ModpackAsset;
import net.renretro.client.generated.ModpackConfigAddresses;
import net.renretro.client.generated.ModpackLoadoutPricingTier;
import net.renretro.client.generated.ModpackRegion;
import net.renretro.client.generated.PlayerInviteRequest;
import net.renretro.client.generated.PlayerInviteResponse;
import net.renretro.client.generated.PlayerModpackServer;
import net.renretro.client.generated.PlayerModpackServersList;
import net.renretro.client.generated.PurchaseModpackAddressResponse;
import net.renretro.client.generated.StartAllPlayerModpackServersResponse;
import net.renretro.client.generated.StartPlayerModpackServerResponse;
import net.renretro.client.generated.StartWorldUploadResponse;
import net.renretro.client.generated.WorldUploadNewPartResponse;
import net.renretro.client.generated.WorldUploadProgressResponse;
import net.renretro.game.client.mod.config.RocketClientModConfig;

/**
 * The mod's side of the Rocket service: one connected client, and a method for each request the mod makes.
 */
public class RocketClientHandler {
    /**
     * Read from the process environment on each create call, not from the mod config.
     */
    public static final String URL_ENV = "ROCKET_CLIENT_URL";

    /**
     * Used only by executeList. One instance is shared because Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private final RocketClient client;

    private RocketClientHandler(RocketClient client) {
        this.client = client;
    }

    /**
     * Connects to the service named by {@code ROCKET_CLIENT_URL}, for the config's tenant, signed with the player's key pair.
     */
    public static CompletableFuture<RocketClientHandler> create(UUID profileId, ProfileKeyPair keyPair) {
        // An unset or blank address fails the returned future at once instead of throwing, so
        // callers handle it in the same place as a connection failure.
        String url = System.getenv(URL_ENV);
        if (url == null || url.isBlank()) {
            return CompletableFuture.failedFuture(new IllegalStateException("The Rocket service address is not set (" + URL_ENV + ")"));
        }
        // The tenant comes from the mod config, and the key pair's private and public keys go into
        // Auth. The client is built on the factory's shared daemon pool, and the handler exists
        // only once the builder's future completes.
        return RocketClient.builder()
                .url(url)
                .tenantId(RocketClientModConfig.CONFIG.tenant.get())
                .auth(new Auth(profileId, keyPair.privateKey(), keyPair.publicKey().data().key()))
                .build(RocketClientFactory.getScheduledThreadPool())
                .thenApply(RocketClientHandler::new);
    }

    /**
     * Takes alternating name and value arguments. The count must be even, or the value lookup runs
     * past the end and throws ArrayIndexOutOfBoundsException, and each name must be a String. A
     * null value is left out, so variables("a", 1, "b", null) gives {a=1} and the request sees b
     * as absent. A repeated name keeps its last value.
     */
    private static Map<String, Object> variables(Object... keysAndValues) {
        Map<String, Object> variables = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                variables.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return variables;
    }

    private <T> CompletableFuture<T> execute(RocketStandaloneRequest<T> request, Object... keysAndValues) {
        return this.client.execute(request, variables(keysAndValues));
    }

    /**
     * Builds the List<T> type from the request's model class at run time, because a generic T
     * cannot be passed to Gson directly.
     */
    private <T> CompletableFuture<List<T>> executeList(RocketStandaloneRequest<T> request, Object... keysAndValues) {
        Type listType = TypeToken.getParameterized(List.class, request.getType()).getType();
        // Reads the root field's JSON text from the raw answer. A missing field comes back from
        // getJson as "null", which Gson turns into null, and that becomes an empty immutable list,
        // so callers never get null.
        return this.client.executeRaw(request, variables(keysAndValues))
                .thenApply(response -> GSON.<List<T>>fromJson(response.getJson(request.getRootField()), listType))
                .thenApply(list -> list == null ? List.of() : list);
    }

    /**
     * These two pass any request and variable map straight to the client. executeRequest gives the
     * raw answer, and executeSubscription returns the subscription response without subscribing
     * it.
     */
    public CompletableFuture<RocketResponse> executeRequest(RocketRequest<?> request, Map<String, Object> variables) {
        return this.client.executeRaw(request, variables);
    }

    public <T> RocketSubscriptionResponse<T> executeSubscription(RocketSubscription<T> subscription, Map<String, Object> variables) {
        return this.client.subscribe(subscription, variables);
    }

    public void listenForInviteRequests(Consumer<PlayerInviteRequest> listener) {
        // Subscribes right away with no variables. The subscription response is neither kept nor
        // returned.
        executeSubscription(RocketRequests.PLAYER_INVITE_REQUEST, Map.of()).subscribe(listener);
    }

    public void listenForInviteResponses(Consumer<PlayerInviteResponse> listener) {
        executeSubscription(RocketRequests.PLAYER_INVITE_RESPONSE, Map.of()).subscribe(listener);
    }

    public CompletableFuture<Modpack> getModpackFromForeignId(String foreignId) {
        return execute(RocketRequests.MODPACK_FROM_FOREIGN_ID, "foreignId", foreignId);
    }

    public CompletableFuture<Modpack> getModpack(String modpackId) {
        return execute(RocketRequests.MODPACK, "modpackId", modpackId);
    }

    public CompletableFuture<ModpackRegion> getModpackRegion(String regionId) {
        return execute(RocketRequests.MODPACK_REGION, "regionId", regionId);
    }

    public CompletableFuture<List<ModpackRegion>> getModpackRegions() {
        // Sends no variables. An answer without the root field gives an empty list.
        return executeList(RocketRequests.MODPACK_REGIONS);
    }

    public CompletableFuture<List<ModpackAsset>> getAssets(List<String> assetKeys) {
        // The list is passed as a single variable. A null list is dropped, so the request is sent
        // without assetKeys.
        return executeList(RocketRequests.ASSETS, "assetKeys", assetKeys);
    }

    public CompletableFuture<ModpackConfigAddresses> getMenuConfigs(int menuVersion) {
        // The int is boxed, so menuVersion is always sent, including 0.
        return execute(RocketRequests.MENU_CONFIG, "menuVersion", menuVersion);
    }

    public CompletableFuture<IsSupportedVersionResponse> checkSupportedVersion(String modpackId, String versionId) {
        return execute(RocketRequests.SUPPORTED_VERSION, "modpackId", modpackId, "versionId", versionId);
    }

    public CompletableFuture<StartAllPlayerModpackServersResponse> startAllPlayerServers(String modpackId, String versionId) {
        return execute(RocketRequests.START_ALL_PLAYER_SERVERS, "modpackId", modpackId, "versionId", versionId);
    }

    public CompletableFuture<PlayerModpackServersList> getAllPlayerServers() {
        return execute(RocketRequests.ALL_PLAYER_SERVERS);
    }

    public CompletableFuture<PlayerModpackServer> getPlayerServerInfo(String gameServerId) {
        return execute(RocketRequests.PLAYER_SERVER_INFO, "gameServerId", gameServerId);
    }

    /**
     * These return the same model as getPlayerServerInfo, each through its own request.
     */
    public CompletableFuture<PlayerModpackServer> getPlayerServerState(String gameServerId) {
        return execute(RocketRequests.PLAYER_SERVER_STATE, "gameServerId", gameServerId);
    }

    public CompletableFuture<PlayerModpackServer> getPlayerServerVersion(String gameServerId) {
        return execute(RocketRequests.PLAYER_SERVER_VERSION, "gameServerId", gameServerId);
    }

    public CompletableFuture<PlayerModpackServer> getPlayerServerWorlds(String gameServerId) {
        return execute(RocketRequests.PLAYER_SERVER_WORLDS, "gameServerId", gameServerId);
    }

    public CompletableFuture<PlayerModpackServer> getPlayerServerWorldBackups(String gameServerId) {
        return execute(RocketRequests.PLAYER_SERVER_WORLD_BACKUPS, "gameServerId", gameServerId);
    }

    public CompletableFuture<StartPlayerModpackServerResponse> startPlayerServer(String gameServerId, String clientVersion) {
        return execute(RocketRequests.START_PLAYER_SERVER, "gameServerId", gameServerId, "clientVersion", clientVersion);
    }

    public CompletableFuture<InviteCodesList> getInviteCodes(String gameServerId) {
        return execute(RocketRequests.LIST_INVITE_CODES, "gameServerId", gameServerId);
    }

    public CompletableFuture<InvitedPlayersList> getInvitedPlayers(String gameServerId) {
        return execute(RocketRequests.LIST_INVITED_PLAYERS, "gameServerId", gameServerId);
    }

    public CompletableFuture<AttemptInviteCodeResponse> attemptInviteCode(String inviteCode) {
        return execute(RocketRequests.ATTEMPT_INVITE_CODE, "inviteCode", inviteCode);
    }

    public CompletableFuture<PurchaseModpackAddressResponse> createPurchaseModpackAddress(String modpackId, String versionId, String loadoutId, String regionId, ModpackLoadoutPricingTier pricingTier, String gameServerId) {
        // The tier is sent by its enum name, such as "MONTHLY", through Objects.toString. A null
        // tier or a null gameServerId is dropped from the variables rather than sent as null.
        return execute(RocketRequests.PURCHASE_MODPACK_ADDRESS, "modpackId", modpackId, "versionId", versionId, "loadoutId", loadoutId,
                "regionId", regionId, "pricingTier", Objects.toString(pricingTier, null), "gameServerId", gameServerId);
    }

    public CompletableFuture<CustomerPortalAddressResponse> getCustomerPortalAddress() {
        return execute(RocketRequests.CUSTOMER_PORTAL_ADDRESS);
    }

    public CompletableFuture<StartWorldUploadResponse> startWorldUpload(String gameServerId, String worldName, long totalBytes) {
        // totalBytes is boxed to a Long and always sent. The uploadId from
        // StartWorldUploadResponse feeds the two calls below.
        return execute(RocketRequests.START_WORLD_UPLOAD, "gameServerId", gameServerId, "worldName", worldName, "totalBytes", totalBytes);
    }

    public CompletableFuture<WorldUploadNewPartResponse> getWorldUploadNewPart(String uploadId, int partIndex) {
        // partIndex is always sent, 0 included.
        return execute(RocketRequests.WORLD_UPLOAD_NEW_PART, "uploadId", uploadId, "partIndex", partIndex);
    }

    public CompletableFuture<WorldUploadProgressResponse> getWorldUploadProgress(String uploadId) {
        return execute(RocketRequests.WORLD_UPLOAD_PROGRESS, "uploadId", uploadId);
    }

    /**
     * State and lifecycle calls pass straight to the client, and the future from unpause is the
     * client's own.
     */
    public boolean isConnected() {
        return this.client.isConnected();
    }

    public void pause() {
        this.client.pause();
    }

    public CompletableFuture<Void> unpause() {
        return this.client.unpause();
    }

    public void disconnect() {
        this.client.disconnect();
    }
}
