package net.renretro.game.client.mod.util;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public final class PlatformUtil {
    public static ResourceLocation resourceLocation(String location) {
        return ResourceLocation.parse(location);
    }

    public static ResourceLocation resourceLocation(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    public static boolean isModLoaded(String id) {
        return ModList.get().isLoaded(id);
    }
}
