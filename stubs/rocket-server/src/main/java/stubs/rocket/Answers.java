// Stand-in for the Rocket service (the FTB Worlds backend): the answer of each operation, computed from the data.
package stubs.rocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Answers the root field of each operation in the shape of the client models' getters, for the connection's player.
 * Every method that reads or changes the data holds this object's lock. A failure the menus show comes back in the
 * answer's {@code error} field (the mod shows {@code rgp_client.requests.error.<error lower-cased>}); any other
 * failure is a {@link Fail}, sent as a protocol error whose message is that language key.
 */
final class Answers {
    private static final Gson GSON = new Gson();

    private final Data data;
    private final Path base;
    private final RocketService service;
    private final Map<String, Data.Purchase> purchases = new LinkedHashMap<>();
    private final Map<String, Data.Upload> uploads = new HashMap<>();
    private final Map<String, byte[]> downloads = new HashMap<>();
    private String lastPurchaseId;
    private int counter;

    static final class Fail extends RuntimeException {
        final String detail;

        Fail(String reason, String detail) {
            super("rgp_client.requests.error." + reason);
            this.detail = detail;
        }
    }

    Answers(Data data, Path base, RocketService service) {
        this.data = data;
        this.base = base;
        this.service = service;
    }

    synchronized JsonElement answer(UUID player, String field, JsonObject v) {
        String me = player.toString();
        return switch (field) {
            case "modpackFromForeignId" -> modpackJson(find(data.modpacks, m -> m.foreignId.equals(need(v, "foreignId"))));
            case "modpack" -> modpackJson(modpack(need(v, "modpackId")));
            case "modpackRegions" -> array(data.regions, this::regionJson);
            case "modpackRegion" -> regionJson(region(need(v, "regionId")));
            case "assets" -> {
                if (!(v.get("assetKeys") instanceof JsonArray keys)) throw new Fail("invalid_request", "assetKeys missing");
                JsonArray out = new JsonArray();
                keys.forEach(key -> { if (data.assets.containsKey(key.getAsString())) out.add(asset(key.getAsString())); });
                yield out;
            }
            case "menuConfig" -> {
                int version = integer(v, "menuVersion");
                yield obj("downloadUrls", version == 2 || version == 3 ? menuFiles().stream().map(f -> service.getHttpUrl() + "/menus/" + f).toList() : List.of());
            }
            case "supportedVersion", "startAllPlayerServers" -> {
                Data.Modpack m = modpack(need(v, "modpackId"));
                if (m == null) throw new Fail("not_found", "no modpack " + v.get("modpackId"));
                if (field.equals("startAllPlayerServers")) {
                    Data.Server suspended = find(data.servers, s -> s.ownerId.equals(me) && s.suspended);
                    if (suspended != null) throw new Fail("server_suspended", suspended.gameServerId + " is suspended");
                }
                yield obj("versionSupported", m.supportedVersions.contains(need(v, "versionId")), "clientContext", GSON.toJsonTree(data.clientContext));
            }
            case "allPlayerServers" -> obj("clientContext", GSON.toJsonTree(data.clientContext),
                    "servers", array(data.servers.stream().filter(s -> canView(s, me)).toList(), s -> serverJson(s, me)));
            case "playerServerInfo", "playerServerState", "playerServerVersion", "playerServerWorlds", "playerServerWorldBackups" ->
                    serverJson(server(v, me, false), me);
            case "startPlayerServer" -> obj("server", serverJson(start(server(v, me, false), me, need(v, "clientVersion")), me));
            case "attemptInviteCode" -> attemptInviteCode(me, need(v, "inviteCode"));
            case "listInviteCodes" -> obj("inviteCodes", array(server(v, me, true).inviteCodes, c -> obj("code", c.code, "usesRemaining", c.usesRemaining)));
            case "listInvitedPlayers" -> obj("players", GSON.toJsonTree(server(v, me, true).invitedPlayers));
            case "createPlayerServerWorld" -> {
                Data.Server s = server(v, me, true);
                yield hasSlot(s) ? obj("world", worldJson(newWorld(s, str(v, "worldName"), 0))) : obj("world", null, "error", "NO_WORLD_SLOTS");
            }
            case "deletePlayerServerWorld" -> {
                Data.Server s = server(v, me, true);
                Data.World w = world(s, integer(v, "worldId"));
                if (w == null) yield obj("deleted", false, "error", "WORLD_NOT_FOUND");
                if (Objects.equals(s.selectedWorldId, w.worldId)) yield obj("deleted", false, "error", "WORLD_SELECTED");
                s.worlds.remove(w);
                yield obj("deleted", true);
            }
            case "purchaseModpackAddress" -> obj("url", service.getHttpUrl() + "/billing/checkout/" + purchase(me, v).purchaseId);
            case "customerPortalAddress" -> obj("url", service.getHttpUrl() + "/billing/portal/" + me);
            case "startWorldUpload" -> startUpload(me, v);
            case "worldUploadNewPart" -> {
                Data.Upload u = upload(v, me);
                int index = integer(v, "partIndex");
                if (index < 0 || index >= u.parts.length) throw new Fail("invalid_request", "no part " + index + " in " + u.uploadId);
                yield obj("partUrl", partUrl(u, index, ++counter));
            }
            case "worldUploadProgress" -> {
                Data.Upload u = upload(v, me);
                yield obj("bytesReceived", received(u), "bytesTotal", u.totalBytes, "done", u.worldId != null, "worldId", u.worldId);
            }
            case "downloadWorld" -> download(me, v);
            default -> throw new Fail("unknown_operation", "no operation " + field);
        };
    }

    // ---- Reading the data

    private JsonElement modpackJson(Data.Modpack m) {
        return m == null ? JsonNull.INSTANCE : obj("modpackId", m.modpackId, "displayName", m.displayName, "loadouts", array(m.loadouts, this::loadoutJson));
    }

    private JsonElement loadoutJson(Data.Loadout l) {
        return l == null ? JsonNull.INSTANCE : obj("loadoutId", l.loadoutId, "displayName", l.displayName, "description", l.description,
                "note", l.note, "tier", l.tier, "enabled", l.enabled, "autoSelect", l.autoSelect, "maxWorldSlots", l.maxWorldSlots,
                "iconAsset", asset(l.iconAsset), "prices", array(l.prices, p -> obj("pricingTier", p.pricingTier,
                        "price", obj("price", p.price, "currency", p.currency), "iconAsset", asset(p.iconAsset))));
    }

    private JsonElement regionJson(Data.Region r) {
        return r == null ? JsonNull.INSTANCE : obj("regionId", r.regionId, "displayName", r.displayName,
                "shortDisplayName", r.shortDisplayName, "purchasable", r.purchasable, "iconAsset", asset(r.iconAsset));
    }

    private JsonElement asset(String key) {
        return key == null ? JsonNull.INSTANCE : obj("assetKey", key, "downloadUrl", service.getHttpUrl() + "/assets/" + key + ".png");
    }

    private JsonObject serverJson(Data.Server s, String me) {
        String state = state(s);
        Data.Modpack m = modpack(s.modpackId);
        Data.World selected = s.selectedWorldId == null ? null : world(s, s.selectedWorldId);
        JsonObject online = obj("playerCount", "HEALTHY".equals(state) ? s.onlinePlayers.size() : 0, "maxPlayers", s.maxPlayers);
        return obj("gameServerId", s.gameServerId, "ownerId", s.ownerId, "admin", s.admins.contains(me), "serverName", s.serverName,
                "suspended", s.suspended, "modpackId", s.modpackId, "modpack", modpackJson(m), "versionId", s.versionId,
                "loadoutId", s.loadoutId, "loadout", loadoutJson(loadout(m, s.loadoutId)), "regionId", s.regionId,
                "region", regionJson(region(s.regionId)),
                "gameServer", obj("state", state, "info", obj("ip", s.ip, "port", s.port, "onlineState", online)),
                "selectedWorld", selected == null ? null : worldJson(selected), "worlds", obj("worlds", array(s.worlds, this::worldJson)));
    }

    private JsonObject worldJson(Data.World w) {
        Data.Modpack m = modpack(w.modpackId);
        return obj("worldId", w.worldId, "worldName", w.worldName, "modpackId", w.modpackId,
                "modpack", m == null ? null : obj("modpackId", m.modpackId, "displayName", m.displayName),
                "storage", obj("bytesUsed", w.bytesUsed, "bytesMax", w.bytesMax), "backups", obj("backups", GSON.toJsonTree(w.backups)));
    }

    /** A started server is STARTING until {@code startupMillis} have passed, then HEALTHY. */
    private String state(Data.Server s) {
        if (s.startedAt > 0 && System.currentTimeMillis() - s.startedAt >= data.startupMillis) {
            s.state = "HEALTHY";
            s.startedAt = 0;
        }
        return s.state;
    }

    private Data.Server server(JsonObject v, String me, boolean manage) {
        String id = need(v, "gameServerId");
        Data.Server s = find(data.servers, x -> x.gameServerId.equals(id));
        if (s == null) throw new Fail("not_found", "no game server " + id);
        if (manage ? !canManage(s, me) : !canView(s, me)) throw new Fail("forbidden", me + " may not do this on " + id);
        return s;
    }

    private static boolean canManage(Data.Server s, String me) {
        return s.ownerId.equals(me) || s.admins.contains(me);
    }

    private static boolean canView(Data.Server s, String me) {
        return canManage(s, me) || s.invitedPlayers.stream().anyMatch(i -> i.approved && i.playerId.equals(me));
    }

    private Data.Modpack modpack(String id) {
        return find(data.modpacks, m -> m.modpackId.equals(id));
    }

    private static Data.Loadout loadout(Data.Modpack m, String id) {
        return m == null ? null : find(m.loadouts, l -> l.loadoutId.equals(id));
    }

    private Data.Region region(String id) {
        return find(data.regions, r -> r.regionId.equals(id));
    }

    private static Data.World world(Data.Server s, int id) {
        return find(s.worlds, w -> w.worldId == id);
    }

    // ---- Changing the data

    private Data.Server start(Data.Server s, String me, String clientVersion) {
        Data.Modpack m = modpack(s.modpackId);
        if (s.suspended) throw new Fail("server_suspended", s.gameServerId + " is suspended");
        if (m == null || !m.supportedVersions.contains(clientVersion)) throw new Fail("unsupported_version", "version " + clientVersion);
        if (canManage(s, me) && compareVersions(clientVersion, s.versionId) > 0) s.versionId = clientVersion; // the owner's restart updates it
        if ("STOPPED".equals(state(s))) {
            s.state = "STARTING";
            s.startedAt = System.currentTimeMillis();
        }
        return s;
    }

    private JsonObject attemptInviteCode(String me, String code) {
        for (Data.Server s : data.servers) {
            for (Data.Code c : s.inviteCodes) {
                if (!c.code.equalsIgnoreCase(code)) continue;
                boolean owner = s.ownerId.equals(me), previously = c.usedBy.contains(me);
                boolean found = owner || previously || c.usesRemaining > 0;
                if (found && !owner && !previously) {
                    c.usesRemaining--;
                    c.usedBy.add(me);
                    invite(s, me, true);
                    service.publish(s.ownerId, "inviteRequests", obj("sentFromPlayerId", me, "approved", true));
                }
                return obj("found", found, "owner", owner, "sentPreviously", previously);
            }
        }
        return obj("found", false, "owner", false, "sentPreviously", false);
    }

    private static void invite(Data.Server s, String player, boolean approved) {
        Data.Invited entry = find(s.invitedPlayers, i -> i.playerId.equals(player));
        if (entry == null) s.invitedPlayers.add(new Data.Invited(player, approved));
        else entry.approved |= approved;
    }

    private boolean hasSlot(Data.Server s) {
        Data.Loadout l = loadout(modpack(s.modpackId), s.loadoutId);
        return s.worlds.size() < (l == null ? 1 : l.maxWorldSlots);
    }

    private Data.World newWorld(Data.Server s, String name, long bytes) {
        Data.Loadout l = loadout(modpack(s.modpackId), s.loadoutId);
        Data.World w = new Data.World();
        w.worldId = data.servers.stream().flatMap(x -> x.worlds.stream()).mapToInt(x -> x.worldId).max().orElse(0) + 1;
        w.worldName = name == null || name.isBlank() ? "World " + (s.worlds.size() + 1) : name;
        w.modpackId = s.modpackId;
        w.bytesUsed = bytes;
        w.bytesMax = l != null && l.storageBytesMax > 0 ? l.storageBytesMax : 5L << 30;
        s.worlds.add(w);
        if (s.selectedWorldId == null) s.selectedWorldId = w.worldId;
        return w;
    }

    private Data.Purchase purchase(String me, JsonObject v) {
        Data.Modpack m = modpack(need(v, "modpackId"));
        if (m == null) throw new Fail("not_found", "no modpack " + v.get("modpackId"));
        if (!m.supportedVersions.contains(need(v, "versionId"))) throw new Fail("unsupported_version", "version " + v.get("versionId"));
        Data.Loadout l = loadout(m, need(v, "loadoutId"));
        String tier = need(v, "pricingTier");
        if (l == null || !l.enabled || l.prices.stream().noneMatch(p -> p.pricingTier.equals(tier))) {
            throw new Fail("loadout_unavailable", "loadout " + v.get("loadoutId") + " at " + tier);
        }
        Data.Region r = region(need(v, "regionId"));
        if (r == null || !r.purchasable) throw new Fail("region_unavailable", "region " + v.get("regionId"));
        Data.Purchase p = new Data.Purchase();
        p.gameServerId = str(v, "gameServerId");
        if (p.gameServerId != null) server(v, me, true); // renewing: only the owner or an admin
        p.purchaseId = "purchase-" + ++counter;
        p.playerId = me;
        p.modpackId = m.modpackId;
        p.versionId = need(v, "versionId");
        p.loadoutId = l.loadoutId;
        p.regionId = r.regionId;
        p.pricingTier = tier;
        purchases.put(p.purchaseId, p);
        lastPurchaseId = p.purchaseId;
        return p;
    }

    private JsonObject startUpload(String me, JsonObject v) {
        Data.Server s = server(v, me, true);
        long total = number(v, "totalBytes");
        if (total <= 0) throw new Fail("invalid_request", "totalBytes " + total);
        if (!hasSlot(s)) return obj("uploadId", null, "partUrls", null, "partSize", null, "error", "NO_WORLD_SLOTS");
        Data.Upload u = new Data.Upload();
        u.uploadId = "upload-" + ++counter;
        u.playerId = me;
        u.gameServerId = s.gameServerId;
        u.worldName = str(v, "worldName");
        u.totalBytes = total;
        u.partSize = data.uploadPartSize;
        u.parts = new byte[(int) ((total + u.partSize - 1) / u.partSize)][];
        uploads.put(u.uploadId, u);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < u.parts.length; i++) urls.add(partUrl(u, i, 0));
        return obj("uploadId", u.uploadId, "partUrls", urls, "partSize", u.partSize);
    }

    private String partUrl(Data.Upload u, int index, int attempt) {
        return service.getHttpUrl() + "/uploads/" + u.uploadId + "/" + index + (attempt > 0 ? "?attempt=" + attempt : "");
    }

    private Data.Upload upload(JsonObject v, String me) {
        Data.Upload u = uploads.get(need(v, "uploadId"));
        if (u == null) throw new Fail("not_found", "no upload " + v.get("uploadId"));
        if (!u.playerId.equals(me)) throw new Fail("forbidden", "upload " + u.uploadId + " is not " + me + "'s");
        return u;
    }

    private static long received(Data.Upload u) {
        return Stream.of(u.parts).filter(Objects::nonNull).mapToLong(p -> p.length).sum();
    }

    /** An HTTP PUT of one part; the status to answer. The last part makes the world. */
    synchronized int receivePart(String uploadId, int index, byte[] body) {
        Data.Upload u = uploads.get(uploadId);
        if (u == null) return 404;
        if (index < 0 || index >= u.parts.length || body.length > u.partSize || u.worldId != null) return 400;
        u.parts[index] = body;
        Data.Server s = find(data.servers, x -> x.gameServerId.equals(u.gameServerId));
        if (s != null && Stream.of(u.parts).allMatch(Objects::nonNull)) {
            ByteArrayOutputStream archive = new ByteArrayOutputStream();
            for (byte[] part : u.parts) archive.writeBytes(part);
            Data.World w = newWorld(s, u.worldName == null ? "Uploaded World" : u.worldName, archive.size());
            w.archive = archive.toByteArray();
            u.worldId = w.worldId;
        }
        return 200;
    }

    private JsonObject download(String me, JsonObject v) {
        Data.Server s = server(v, me, true);
        Data.World w = world(s, integer(v, "worldId"));
        if (w == null) throw new Fail("not_found", "no world " + v.get("worldId") + " on " + s.gameServerId);
        String token = UUID.randomUUID().toString();
        downloads.put(token, w.archive != null ? w.archive : zip(worldsDir().resolve(s.gameServerId).resolve(Integer.toString(w.worldId))));
        return obj("url", service.getHttpUrl() + "/worlds/" + token + "/" + s.gameServerId + "-" + w.worldId + ".zip");
    }

    private static byte[] zip(Path dir) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (Files.isDirectory(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                        zip.write(Files.readAllBytes(file));
                        zip.closeEntry();
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ---- Calls of the console, the tests and the other listeners

    synchronized String requestJoin(UUID player, String serverId) {
        Data.Server s = find(data.servers, x -> x.gameServerId.equals(serverId));
        if (s == null) throw new IllegalArgumentException("No game server " + serverId);
        invite(s, player.toString(), false);
        int told = service.publish(s.ownerId, "inviteRequests", obj("sentFromPlayerId", player.toString(), "approved", false));
        return player + " asked to join " + serverId + " of " + s.ownerId + " (told " + told + " subscription(s))";
    }

    /** The owner accepts: pending requests on the owner's servers, else every other connected player, join the first. */
    synchronized String acceptInvite(UUID owner) {
        List<Data.Server> owned = data.servers.stream().filter(s -> s.ownerId.equals(owner.toString())).toList();
        if (owned.isEmpty()) throw new IllegalArgumentException("No game server of " + owner);
        List<String> accepted = new ArrayList<>();
        owned.forEach(s -> s.invitedPlayers.stream().filter(i -> !i.approved).forEach(i -> { i.approved = true; accepted.add(i.playerId); }));
        if (accepted.isEmpty()) {
            service.connectedPlayers().stream().map(UUID::toString).filter(p -> !p.equals(owner.toString())).forEach(p -> {
                invite(owned.get(0), p, true);
                accepted.add(p);
            });
        }
        int told = 0;
        for (String p : accepted) told += service.publish(p, "inviteResponses", obj("ownerPlayerId", owner.toString(), "approved", true));
        return owner + " accepted " + accepted + " (told " + told + " subscription(s))";
    }

    /** Pays a purchase: a renewal lifts the suspension, anything else makes a new server; the buyer is told. */
    synchronized void markPaid(String purchaseId) {
        Data.Purchase p = purchases.get(purchaseId);
        if (p == null) throw new IllegalArgumentException("No purchase " + purchaseId);
        if (p.paid) return;
        p.paid = true;
        Data.Server s = p.gameServerId == null ? null : find(data.servers, x -> x.gameServerId.equals(p.gameServerId));
        if (s == null) {
            s = new Data.Server();
            s.gameServerId = "srv-" + ++counter;
            s.ownerId = p.playerId;
            s.modpackId = p.modpackId;
            s.versionId = p.versionId;
            s.regionId = p.regionId;
            s.maxPlayers = 10;
            s.state = "STARTING";
            s.startedAt = System.currentTimeMillis();
            data.servers.add(s);
            newWorld(s, null, 0);
            service.listen(s);
        }
        s.suspended = false;
        s.loadoutId = p.loadoutId;
        service.publish(p.playerId, "playerModpackServerCreated", obj("gameServerId", s.gameServerId, "playerServer", serverJson(s, p.playerId)));
    }

    synchronized void suspend(String serverId) {
        Data.Server s = find(data.servers, x -> x.gameServerId.equals(serverId));
        if (s == null) throw new IllegalArgumentException("No game server " + serverId);
        s.suspended = true;
    }

    synchronized String lastPurchaseId() {
        return lastPurchaseId;
    }

    /** The server-list status of a running game server, or null when it is not running. */
    synchronized String status(Data.Server s) {
        if (!"HEALTHY".equals(state(s))) return null;
        String text = s.motd != null ? s.motd : s.serverName != null ? s.serverName : "A Rocket stand-in game server";
        return obj("version", obj("name", data.minecraft.name, "protocol", data.minecraft.protocol),
                "players", obj("max", s.maxPlayers, "online", s.onlinePlayers.size(), "sample", GSON.toJsonTree(s.onlinePlayers)),
                "description", obj("text", text)).toString();
    }

    synchronized byte[] downloadArchive(String token) {
        return downloads.get(token);
    }

    synchronized String checkoutPage(String purchaseId) {
        Data.Purchase p = purchases.get(purchaseId);
        if (p == null) return null;
        return page("Checkout " + p.purchaseId, "Loadout " + p.loadoutId + " of " + p.modpackId + " (version " + p.versionId + ") in "
                + p.regionId + ", billed " + p.pricingTier + (p.gameServerId != null ? ", renewing " + p.gameServerId : "") + ".</p><p>"
                + (p.paid ? "This purchase is paid." : "No payment is taken here: the purchase stays unpaid."));
    }

    synchronized String portalPage(String player) {
        StringBuilder rows = new StringBuilder("Purchases of " + player + ":</p><ul>");
        purchases.values().stream().filter(p -> p.playerId.equals(player))
                .forEach(p -> rows.append("<li>").append(p.purchaseId).append(": ").append(p.paid ? "paid" : "unpaid").append("</li>"));
        return page("Customer portal", rows + "</ul><p>Nothing can be paid or changed here.");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<p>This is the Rocket service stand-in, not the real billing service.</p><p>" + body + "</p></body></html>";
    }

    synchronized String assetColor(String key) {
        return data.assets.get(key);
    }

    boolean acceptsTenant(String tenantId) {
        return tenantId != null && !tenantId.isBlank() && (data.tenantId == null || data.tenantId.equals(tenantId));
    }

    Path menusDir() {
        return base.resolve(data.menusDir).normalize();
    }

    private Path worldsDir() {
        return base.resolve(data.worldsDir).normalize();
    }

    /** The menu files, relative to the menus folder; none when it is missing. */
    List<String> menuFiles() {
        Path dir = menusDir();
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(".json"))
                    .map(f -> dir.relativize(f).toString().replace('\\', '/')).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    synchronized List<Data.Server> servers() {
        return List.copyOf(data.servers);
    }

    // ---- Small helpers

    private static <T> T find(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> JsonArray array(Collection<T> items, Function<T, JsonElement> json) {
        JsonArray array = new JsonArray();
        items.forEach(item -> array.add(json.apply(item)));
        return array;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], value instanceof JsonElement e ? e : GSON.toJsonTree(value));
        }
        return o;
    }

    private static String str(JsonObject v, String name) {
        JsonElement e = v.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(JsonObject v, String name) {
        String value = str(v, name);
        if (value == null) throw new Fail("invalid_request", "variable " + name + " missing");
        return value;
    }

    private static long number(JsonObject v, String name) {
        try {
            return Long.parseLong(need(v, name).replaceAll("\\.0+$", ""));
        } catch (NumberFormatException e) {
            throw new Fail("invalid_request", "variable " + name + " is not a number");
        }
    }

    private static int integer(JsonObject v, String name) {
        return Math.toIntExact(number(v, name));
    }

    private static int compareVersions(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
