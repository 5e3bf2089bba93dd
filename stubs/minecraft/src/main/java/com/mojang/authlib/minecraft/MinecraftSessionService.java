// Stand-in for authlib's com.mojang.authlib.minecraft.MinecraftSessionService: player names come from the game
// directory's usercache.json (a list of {"name", "uuid"}) instead of Mojang's session servers.
package com.mojang.authlib.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public class MinecraftSessionService {
    private final Path userCache;

    public MinecraftSessionService(Path userCache) { this.userCache = userCache; }

    public ProfileResult fetchProfile(UUID id, boolean secure) {
        String name = nameOf(id);
        return name == null ? null : new ProfileResult(new GameProfile(id, name));
    }

    /**
     * Only the cached name is filled in here and no properties such as skin textures are added;
     * authlib's service fetches the profile's properties.
     */
    public GameProfile fillProfileProperties(GameProfile profile, boolean secure) {
        String name = nameOf(profile.getId());
        return name == null ? profile : new GameProfile(profile.getId(), name);
    }

    private String nameOf(UUID id) {
        try {
            if (id == null || !Files.exists(userCache)) return null;
            for (JsonElement e : JsonParser.parseString(Files.readString(userCache)).getAsJsonArray())
                if (id.toString().equals(e.getAsJsonObject().get("uuid").getAsString())) return e.getAsJsonObject().get("name").getAsString();
        } catch (Exception e) { System.err.println("usercache.json: " + e); }
        return null;
    }
}
