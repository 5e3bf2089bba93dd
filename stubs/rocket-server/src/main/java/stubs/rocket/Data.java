// Stand-in for the Rocket service (the FTB Worlds backend): its data, held in memory and seeded from a JSON file.
package stubs.rocket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The stand-in's whole state. The data file has exactly these fields (see {@code data.json} beside the module):
 * asset keys name the generated images the HTTP side serves, {@code clientContext} is sent as written.
 */
final class Data {
    String tenantId;
    long startupMillis = 3000;
    long uploadPartSize = 1024 * 1024;
    String menusDir = "menus";
    String worldsDir = "worlds";
    Status minecraft = new Status();
    List<JsonObject> clientContext = new ArrayList<>();
    Map<String, String> assets = new LinkedHashMap<>();
    List<Modpack> modpacks = new ArrayList<>();
    List<Region> regions = new ArrayList<>();
    List<Server> servers = new ArrayList<>();

    static final class Status {
        String name = "1.20.1";
        int protocol = 763;
    }

    static final class Modpack {
        String modpackId, foreignId, displayName;
        List<String> supportedVersions = new ArrayList<>();
        List<Loadout> loadouts = new ArrayList<>();
    }

    static final class Loadout {
        String loadoutId, displayName, description, note, tier, iconAsset;
        boolean enabled, autoSelect;
        int maxWorldSlots;
        long storageBytesMax;
        List<Price> prices = new ArrayList<>();
    }

    static final class Price {
        String pricingTier, currency, iconAsset;
        int price;
    }

    static final class Region {
        String regionId, displayName, shortDisplayName, iconAsset;
        boolean purchasable;
    }

    static final class Server {
        String gameServerId, ownerId, serverName, modpackId, versionId, loadoutId, regionId, state, ip = "127.0.0.1", motd;
        int port, maxPlayers;
        boolean suspended;
        Integer selectedWorldId;
        List<String> admins = new ArrayList<>();
        List<OnlinePlayer> onlinePlayers = new ArrayList<>();
        List<World> worlds = new ArrayList<>();
        List<Invited> invitedPlayers = new ArrayList<>();
        List<Code> inviteCodes = new ArrayList<>();
        transient long startedAt;
    }

    static final class OnlinePlayer {
        String name, id;
    }

    static final class World {
        int worldId;
        String worldName, modpackId;
        long bytesUsed, bytesMax;
        List<Backup> backups = new ArrayList<>();
        transient byte[] archive;
    }

    static final class Backup {
        String backupId;
        boolean done, doneSuccessfully;
        long takenAt;
    }

    static final class Invited {
        String playerId;
        boolean approved;

        Invited(String playerId, boolean approved) {
            this.playerId = playerId;
            this.approved = approved;
        }
    }

    static final class Code {
        String code;
        int usesRemaining;
        List<String> usedBy = new ArrayList<>();
    }

    /** A checkout the player started; it becomes paid only through {@link RocketService#markPurchasePaid}. */
    static final class Purchase {
        String purchaseId, playerId, modpackId, versionId, loadoutId, regionId, pricingTier, gameServerId;
        boolean paid;
    }

    /** A world upload in progress: one slot per part. */
    static final class Upload {
        String uploadId, playerId, gameServerId, worldName;
        long totalBytes, partSize;
        byte[][] parts;
        Integer worldId;
    }

    static Data load(Path file) throws IOException {
        Data data = new Gson().fromJson(Files.readString(file), Data.class);
        if (data == null) throw new IOException("Empty data file: " + file);
        return data;
    }
}
