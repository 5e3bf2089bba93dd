/*
 * Holds the client's catalog of API calls as shared constants, each built once when the class is
 * first loaded and then reused by callers. Every constant pairs a response class, which fixes the
 * type its result is read into, with the text of a .graphql file under requests/, given together
 * with this class. Two kinds are built: one-shot requests from RocketRequest.builder and
 * subscriptions from RocketRequest.subscriptionBuilder, the latter always with resubOnError set to
 * true. The class keeps no mutable state; every field is static and final and is configured only
 * through its builder chain.
 */
package net.renretro.game.client.mod.client;

import net.renretro.client.api.request.RocketRequest;
import net.renretro.client.api.request.RocketStandaloneRequest;
import net.renretro.client.api.request.RocketSubscription;
import net.renretro.client.generated.AttemptInviteCodeResponse;
import net.renretro.client.generated.CreatePlayerServerWorldResponse;
import net.renretro.client.generated.CustomerPortalAddressResponse;
import net.renretro.client.generated.DeletePlayerServerWorldResponse;
import net.renretro.client.generated.InviteCodesList;
import net.renretro.client.generated.InvitedPlayersList;
import net.renretro.client.generated.IsSupportedVersionResponse;
import net.renretro.client.generated.Modpack;
import net.renretro.client.generated.ModpackAsset;
import net.renretro.client.generated.ModpackConfigAddresses;
import net.renretro.client.generated.ModpackRegion;
import net.renretro.client.generated.PlayerInviteRequest;
import net.renretro.client.generated.PlayerInviteResponse;
import net.renretro.client.generated.PlayerModpackServer;
import net.renretro.client.generated.PlayerModpackServerCreated;
import net.renretro.client.generated.PlayerModpackServersList;
import net.renretro.client.generated.PurchaseModpackAddressResponse;
import net.renretro.client.generated.StartAllPlayerModpackServersResponse;
import net.renretro.client.generated.StartPlayerModpackServerResponse;
import net.renretro.client.generated.StartWorldUploadResponse;
import net.renretro.client.generated.WorldDownloadResponse;
import net.renretro.client.generated.WorldUploadNewPartResponse;
import net.renretro.client.generated.WorldUploadProgressResponse;

/**
 * Final and made only of static fields, so it works as a namespace; a new call is added as a
 * .graphql file under requests/ plus a constant built the same way as the others.
 */
public final class RocketRequests {
    /**
     * All constants are initialized in source order during class initialization; if any builder
     * call throws, Java reports it as an ExceptionInInitializerError on the first access to the
     * class, and none of the constants can be used afterwards.
     */
    public static final RocketStandaloneRequest<ModpackAsset> ASSETS =
            RocketRequest.builder(ModpackAsset.class)
                    .commandFromFile(RocketRequests.class, "requests/assets.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<PlayerModpackServersList> ALL_PLAYER_SERVERS =
            RocketRequest.builder(PlayerModpackServersList.class)
                    .commandFromFile(RocketRequests.class, "requests/all_player_servers.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<AttemptInviteCodeResponse> ATTEMPT_INVITE_CODE =
            RocketRequest.builder(AttemptInviteCodeResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/attempt_invite_code.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<CreatePlayerServerWorldResponse> CREATE_PLAYER_SERVER_WORLD =
            RocketRequest.builder(CreatePlayerServerWorldResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/create_player_server_world.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<CustomerPortalAddressResponse> CUSTOMER_PORTAL_ADDRESS =
            RocketRequest.builder(CustomerPortalAddressResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/customer_portal_address.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<DeletePlayerServerWorldResponse> DELETE_PLAYER_SERVER_WORLD =
            RocketRequest.builder(DeletePlayerServerWorldResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/delete_player_server_world.graphql")
                    .build();
    
    /**
     * First of the subscriptions: it is built with subscriptionBuilder instead of builder, which
     * yields a RocketSubscription rather than a RocketStandaloneRequest, and it sets
     * resubOnError(true), as do the three other subscriptions below; no standalone request here
     * sets that flag.
     */
    public static final RocketSubscription<WorldDownloadResponse> DOWNLOAD_WORLD =
            RocketRequest.subscriptionBuilder(WorldDownloadResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/download_world.graphql")
                    .resubOnError(true)
                    .build();
    
    public static final RocketStandaloneRequest<InvitedPlayersList> LIST_INVITED_PLAYERS =
            RocketRequest.builder(InvitedPlayersList.class)
                    .commandFromFile(RocketRequests.class, "requests/list_invited_players.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<InviteCodesList> LIST_INVITE_CODES =
            RocketRequest.builder(InviteCodesList.class)
                    .commandFromFile(RocketRequests.class, "requests/list_invite_codes.graphql")
                    .build();
    
    /**
     * MODPACK and MODPACK_FROM_FOREIGN_ID share the Modpack response type and differ only in their
     * .graphql file, so a caller holding a Modpack cannot tell from the type which of the two
     * queries produced it.
     */
    public static final RocketStandaloneRequest<Modpack> MODPACK =
            RocketRequest.builder(Modpack.class)
                    .commandFromFile(RocketRequests.class, "requests/modpack.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<Modpack> MODPACK_FROM_FOREIGN_ID =
            RocketRequest.builder(Modpack.class)
                    .commandFromFile(RocketRequests.class, "requests/modpack_from_foreign_id.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<ModpackConfigAddresses> MENU_CONFIG =
            RocketRequest.builder(ModpackConfigAddresses.class)
                    .commandFromFile(RocketRequests.class, "requests/menu_config.graphql")
                    .build();
    
    /**
     * MODPACK_REGION and MODPACK_REGIONS are likewise both typed with ModpackRegion; in this
     * declaration the only difference between the singular and plural constant is the file name.
     */
    public static final RocketStandaloneRequest<ModpackRegion> MODPACK_REGION =
            RocketRequest.builder(ModpackRegion.class)
                    .commandFromFile(RocketRequests.class, "requests/modpack_region.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<ModpackRegion> MODPACK_REGIONS =
            RocketRequest.builder(ModpackRegion.class)
                    .commandFromFile(RocketRequests.class, "requests/modpack_regions.graphql")
                    .build();
    
    /**
     * The constant name drops the list_ prefix that its file name carries, so search for the file
     * name when tracing this request to its query; the same holds for PLAYER_SERVER_WORLDS below.
     */
    public static final RocketStandaloneRequest<PlayerModpackServer> PLAYER_SERVER_WORLD_BACKUPS =
            RocketRequest.builder(PlayerModpackServer.class)
                    .commandFromFile(RocketRequests.class, "requests/list_player_server_world_backups.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<PlayerModpackServer> PLAYER_SERVER_WORLDS =
            RocketRequest.builder(PlayerModpackServer.class)
                    .commandFromFile(RocketRequests.class, "requests/list_player_server_worlds.graphql")
                    .build();
    
    /**
     * The invite pair reads from invite_requests.graphql and invite_responses.graphql; the file
     * names are plural while the constants and their response types are singular.
     */
    public static final RocketSubscription<PlayerInviteRequest> PLAYER_INVITE_REQUEST =
            RocketRequest.subscriptionBuilder(PlayerInviteRequest.class)
                    .commandFromFile(RocketRequests.class, "requests/invite_requests.graphql")
                    .resubOnError(true)
                    .build();
    
    public static final RocketSubscription<PlayerInviteResponse> PLAYER_INVITE_RESPONSE =
            RocketRequest.subscriptionBuilder(PlayerInviteResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/invite_responses.graphql")
                    .resubOnError(true)
                    .build();
    
    public static final RocketSubscription<PlayerModpackServerCreated> PLAYER_MODPACK_SERVER_CREATED =
            RocketRequest.subscriptionBuilder(PlayerModpackServerCreated.class)
                    .commandFromFile(RocketRequests.class, "requests/player_modpack_server_created.graphql")
                    .resubOnError(true)
                    .build();
    
    /**
     * This and the next two requests, along with the two world-listing requests above, all read
     * into PlayerModpackServer; changing the file path of one of them changes the query sent with
     * no compile-time signal, because the declared type stays the same.
     */
    public static final RocketStandaloneRequest<PlayerModpackServer> PLAYER_SERVER_INFO =
            RocketRequest.builder(PlayerModpackServer.class)
                    .commandFromFile(RocketRequests.class, "requests/player_server_info.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<PlayerModpackServer> PLAYER_SERVER_STATE =
            RocketRequest.builder(PlayerModpackServer.class)
                    .commandFromFile(RocketRequests.class, "requests/player_server_state.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<PlayerModpackServer> PLAYER_SERVER_VERSION =
            RocketRequest.builder(PlayerModpackServer.class)
                    .commandFromFile(RocketRequests.class, "requests/player_server_version.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<PurchaseModpackAddressResponse> PURCHASE_MODPACK_ADDRESS =
            RocketRequest.builder(PurchaseModpackAddressResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/purchase_modpack_address.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<StartPlayerModpackServerResponse> START_PLAYER_SERVER =
            RocketRequest.builder(StartPlayerModpackServerResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/start_player_server.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<StartAllPlayerModpackServersResponse> START_ALL_PLAYER_SERVERS =
            RocketRequest.builder(StartAllPlayerModpackServersResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/start_all_player_servers.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<IsSupportedVersionResponse> SUPPORTED_VERSION =
            RocketRequest.builder(IsSupportedVersionResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/supported_version.graphql")
                    .build();
    
    /**
     * The three world-upload entries are all standalone requests; none is built as a subscription,
     * unlike DOWNLOAD_WORLD.
     */
    public static final RocketStandaloneRequest<StartWorldUploadResponse> START_WORLD_UPLOAD =
            RocketRequest.builder(StartWorldUploadResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/start_world_upload.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<WorldUploadProgressResponse> WORLD_UPLOAD_PROGRESS =
            RocketRequest.builder(WorldUploadProgressResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/world_upload_progress.graphql")
                    .build();
    
    public static final RocketStandaloneRequest<WorldUploadNewPartResponse> WORLD_UPLOAD_NEW_PART =
            RocketRequest.builder(WorldUploadNewPartResponse.class)
                    .commandFromFile(RocketRequests.class, "requests/world_upload_new_part.graphql")
                    .build();
}
