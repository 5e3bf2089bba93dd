package net.renretro.game.client.mod.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ProfileUtil {
    public static GameProfile getGameProfile(UUID uuid, boolean secure) {
        return Optional
                .ofNullable(
                        Minecraft.getInstance().getMinecraftSessionService().fetchProfile(uuid, secure)
                )
                .map(ProfileResult::profile)
                .orElse(new GameProfile(uuid, "Unknown"));
    }
}
