// Stand-in for Architectury's dev.architectury.platform.Platform: which mod ids are loaded.
package dev.architectury.platform;

import stubs.host.Loaders;

public class Platform {
    public static boolean isModLoaded(String id) { return Loaders.MODS.contains(id); }
}
