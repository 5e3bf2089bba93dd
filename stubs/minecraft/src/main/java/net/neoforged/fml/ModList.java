// Stand-in for NeoForge's net.neoforged.fml.ModList: which mod ids are loaded.
package net.neoforged.fml;

import stubs.host.Loaders;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return Loaders.MODS.contains(modId); }
}
