/*
 * Fetches player profiles through the client's session service and substitutes a placeholder named
 * Unknown when none is found, so name and face helpers get a non-null profile.
 */
package net.renretro.game.client.mod.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import dev.ftb.mods.ftblibrary.icon.FaceIcon;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ProfileUtil {
    public static GameProfile getGameProfile(UUID uuid, boolean secure) {
        // A null fetch result or a result holding a null profile both fall back, though the
        // fallback is built on every call, even when lookup succeeds.
        return Optional.ofNullable(Minecraft.getInstance().getMinecraftSessionService().fetchProfile(uuid, secure))
                .map(ProfileResult::profile)
                .orElse(unknownProfile(uuid));
    }

    public static GameProfile unknownProfile(UUID uuid) {
        return new GameProfile(uuid, "Unknown");
    }

    public static String nameOf(GameProfile profile) {
        return profile.getName() == null ? "Unknown" : profile.getName();
    }

    public static FaceIcon face(GameProfile profile) {
        return FaceIcon.getFace(profile);
    }
}
