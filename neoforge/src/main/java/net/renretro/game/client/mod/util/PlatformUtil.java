package net.renretro.game.client.mod.util;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

/**
 * Platform-specific helper functions.
 */
public final class PlatformUtil {
    /**
     * Creates a {@link ResourceLocation} parsed from the provided string.
     *
     * @param location The location of the resource.
     * @return The resource location created.
     */
    public static ResourceLocation resourceLocation(String location) {
        return new ResourceLocation(location);
    }

    /**
     * Creates a {@link ResourceLocation} with both the namespace and path specified.
     *
     * @param namespace The namespace of the resource.
     * @param path      The path of the resource.
     * @return The created resource location.
     */
    public static ResourceLocation resourceLocation(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /**
     * Determines whether a given mod by its unique string identifier is loaded.
     *
     * @param id The unique 'string' identifier of the mod. This usually consists of lowercase alphabetical
     *           letters and underscores.
     * @return Whether the mod is loaded.
     */
    public static boolean isModLoaded(String id) {
        return ModList.get().isLoaded(id);
    }
}
